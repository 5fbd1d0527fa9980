/*
 * Default DragDropHandler that does nothing for drags: it reports no drag, supplies no bitmaps and
 * creates no content. Its only effects are center-crop scaling, forcing the menu to show content
 * when a drop finishes, and posting the finished callback.
 */
package com.mirovex.android.heartybit.ui.index;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class SimpleDragDropHandler implements DragDropHandler{
	@Override
	public Bitmap getSourceBitmap(MotionEvent event){
		return null;
	}
	@Override
	public ArrayList<Bitmap> getSourceBitmaps(MotionEvent event){
		return null;
	}
	@Override
	public boolean bind(ImageView imageView) {
		return false;
	}
	@Override
	public boolean createContent(ContentStore dropContentStore,Long paddingCategoryId, int content_per_category_count, int showed_category_count){
		return false;
	};
	@Override
	public void init(ImageView imageView){
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	@Override
	public void init(MotionEvent event){};
	@Override
	public void onDropFinish(SlidingMenu mMenu){
		mMenu.forceShowContent();
	};
	@Override
	public void onDragCancel(MotionEvent event){}
	@Override
	public void onDrop(Runnable finished, Runnable failed){
		// Bound to the calling thread's Looper, so finished runs later on that thread; the failed
		// runnable is never run.
		Handler h = new Handler();
		h.removeCallbacks(finished);
		h.post(finished);
	}
	@Override
	public boolean isDrag() {
		return false;
	}
}
