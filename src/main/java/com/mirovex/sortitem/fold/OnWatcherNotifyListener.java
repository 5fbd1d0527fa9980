/*
 * Receives the adapter's watcher with the action that just happened.
 */
package com.mirovex.sortitem.fold;

public interface OnWatcherNotifyListener {

	void onWatcherNotify(FoldWatcher watcher, FoldAction action);
}
