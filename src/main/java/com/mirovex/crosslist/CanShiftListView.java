package com.mirovex.crosslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A ListView that gives up a gesture once the drag is judged horizontal, so horizontally scrolling
 * content inside a row receives it.
 */
public class CanShiftListView extends ListView {
	
	private float firstPointX;
	private float firstPointY;
	private float secondPointX;
	private float secondPointY;
	
	private float firstTouchY;
	
	private final int HEAD_SPACE = 200;
	private final int FOOT_SPACE = 200;
	
	private boolean xGreaterThanY = false;
	private int movePos = 0;
	
	public CanShiftListView(Context context) {
		super(context);
		init();
	}

	public CanShiftListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CanShiftListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstPointX = ev.getX();
			firstPointY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			xGreaterThanY = false;
			break;
		case MotionEvent.ACTION_MOVE:
			secondPointX = ev.getX();
			secondPointY = ev.getY();
			float val_x = (firstPointX - secondPointX);
			float val_y = (firstPointY - secondPointY);
			
			// A mostly horizontal drag is left to the child views
			if(val_x != 0 || val_y!= 0) {
				// Once set, the flag stays true until ACTION_UP or ACTION_CANCEL, so vertical movement later in the
				// same gesture is not reclaimed. Equal horizontal and vertical distance counts as
				// horizontal.
				if(!xGreaterThanY) xGreaterThanY = (Math.abs(val_x) >= Math.abs(val_y));
				if(xGreaterThanY) return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Each call adds one more footer. The padding is replaced, not added to, so it stays at -200
	 * top and bottom.
	 */
	public void setFooterView() {
		ImageView v = new ImageView(this.getContext());
		v.setMinimumHeight(FOOT_SPACE);
		this.addFooterView(v);
		this.setPadding(0, -HEAD_SPACE, 0, -FOOT_SPACE);
	}
}
