/*
 * Declares the steps of a drag-and-drop flow: setup from a touch event or a drag image, source
 * bitmaps read from a touch, a drag check, content creation in a store at an id with offsets, a
 * drop with success and fail callbacks, cancel, and finishing against a SlidingMenu.
 */
package com.mirovex.android.heartybit.ui.index;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public interface DragDropHandler {
	void init(MotionEvent motionEvent);
	
	void init(ImageView dragView);

	Bitmap getSourceBitmap(MotionEvent motionEvent);
	ArrayList<Bitmap> getSourceBitmaps(MotionEvent motionEvent);

	boolean isDrag();

	boolean createContent(ContentStore cs, Long scId, int dx, int dy);

	void onDrop(Runnable success, Runnable fail);

	boolean bind(ImageView dragImg);

	void onDragCancel(MotionEvent motionEvent);

    void onDropFinish(SlidingMenu menu);

}
