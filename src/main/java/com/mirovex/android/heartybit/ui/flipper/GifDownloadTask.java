/*
 * Runs OldViewPagerAdapter.setupChannelContent for one content on a background thread, then on the
 * UI thread asks the adapter passed to execute to refresh its pages. The writing flag stays true
 * until that setup returns, and the adapter checks it before reading the GIF file. The playing
 * flag marks the task whose GIF was last decoded, and the static helpers find a task by content id
 * or reset every playing flag.
 */
package com.mirovex.android.heartybit.ui.flipper;

import android.os.AsyncTask;

import com.mirovex.android.heartybit.tool.model.Content;

import java.util.Collection;

public class GifDownloadTask 
	extends AsyncTask<OldViewPagerAdapter, Object, OldViewPagerAdapter> {
	
	private Content content;
	/**
	 * Starts true, so a task that has not yet run still counts as writing.
	 */
	private boolean writing = true;
	
	/**
	 * 用來判斷view的gif影像是否播放中
	 */
	private boolean playing = false;
	
	GifDownloadTask(Content content) {
		this.content = content;
	}
	@Override
	protected OldViewPagerAdapter doInBackground(OldViewPagerAdapter... params) {
		this.writing = true;
		OldViewPagerAdapter.setupChannelContent(content);
		this.writing = false;
		return params[0];
	}
	@Override
	protected void onPostExecute(OldViewPagerAdapter adapter) {
		adapter.notifyDataSetChanged();
	}
	
	public synchronized boolean isWriting() {
		return writing;
	}
	
	boolean isPlaying() {
		return playing;
	}
	void setPlaying(boolean playing) {
		this.playing = playing;
	}
	
	/**
	 * 將collection中的所有task的標記都還原為false
	 * @param collection
	 * @param c 未使用
	 */
	static void clearAllPlaying(Collection<? extends GifDownloadTask> collection, Content c) {
		for (GifDownloadTask gdt : collection) {
			gdt.playing = false;
		}
	}
	
	/**
	 * 從collection找出屬於content的task，
	 * @param collection
	 * @param content
	 */
	static GifDownloadTask getTask(Collection<? extends GifDownloadTask> collection, Content content) {
		for (GifDownloadTask gdt : collection) {
			// Matches on equals of the content ids and returns the first match, or null when none
			// matches.
			if (gdt.content.getContentid().equals(content.getContentid()))
				return gdt;
		}
		return null;
	}
	
	/**
	 * 判斷collection中是否有屬於content的task
	 * @param collection
	 * @param content
	 * @return
	 */
	static boolean hasTask(Collection<? extends GifDownloadTask> collection, Content content) {
		for (GifDownloadTask gdt : collection) {
			if (gdt.content.getContentid().equals(content.getContentid()))
				return true;
		}
		return false;
	}
}
