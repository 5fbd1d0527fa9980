package com.mirovex.android.heartybit.ui.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mirovex.android.heartybit.ui.webview.OnLongPressListener;

import java.util.ArrayList;

/**
 * Shows a bitmap fitted to the view with crop boxes (HighlightViews) over it; a touch moves or
 * grows the box it hits, a long press goes to the OnLongPressListener.
 */
public class CropImageView extends ImageView {

	public ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();

	private HighlightView mMotionHighlightView;
	private int mMotionEdge;
	private float mLastX, mLastY;
	private Bitmap mBitmap;
	private OnLongPressListener mOnLongPressListener;
	private final GestureDetector mGestureDetector;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				if (mOnLongPressListener != null) mOnLongPressListener.onLongPress();
			}
		});
	}

	public void setOnLongPressListener(OnLongPressListener listener) {
		mOnLongPressListener = listener;
	}

	public void add(HighlightView hv) {
		mHighlightViews.add(hv);
		invalidate();
	}

	/** Shows the bitmap fitted and centred in the view; resetSupp clears the crop boxes too. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		if (resetSupp) mHighlightViews.clear();
		fit();
	}

	private void fit() {
		if (mBitmap == null || getWidth() == 0) return;
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(m);
		for (HighlightView hv : mHighlightViews) hv.setMatrix(m);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (HighlightView hv : mHighlightViews) hv.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (HighlightView hv : mHighlightViews) {
				int edge = hv.getHit(event.getX(), event.getY());
				if (edge != HighlightView.NONE) {
					mMotionHighlightView = hv;
					mMotionEdge = edge;
					mLastX = event.getX();
					mLastY = event.getY();
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMotionHighlightView != null) {
				mMotionHighlightView.handleMotion(mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMotionHighlightView = null;
			break;
		}
		return true;
	}
}
