/*
 * Holds one movable bitmap and its pose. Translation, scale and rotation are kept as plain fields
 * and become a Matrix only in invalidate, which also maps the bitmap bounds into mDstRect, the
 * axis-aligned box used for hit tests. The update methods change the fields by deltas without
 * rebuilding anything, so callers must call invalidate afterwards; the set methods rebuild at
 * once. The bounded invalidate also shifts the bitmap so its box center stays inside a given
 * rectangle.
 */
package com.mirovex.glueview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public class GlueBitmap {

	private Bitmap mBitmap;
	private Matrix mMatrix;
	/**
	 * mSrcRect stays the bitmap's own bounds; mDstRect is that rectangle after the current matrix,
	 * and contains and getRect read it.
	 */
	private RectF mSrcRect, mDstRect;
	private int mTranX = 0, mTranY = 0;
	private float mScale = 1.0f;
	private float mDegree = 0;
    /**
     * Set only by the display-metrics constructor; reset uses it to re-center the bitmap.
     */
    private DisplayMetrics dm;
	public GlueBitmap (Bitmap bitmap) {
		mBitmap = bitmap;
		mMatrix = new Matrix();
		mSrcRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		mDstRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}
	
	public GlueBitmap (Bitmap bitmap, Matrix matrix) {
		mBitmap = bitmap;
		mMatrix = matrix;
		mSrcRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		mDstRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The hit box starts as the bitmap bounds mapped through the given matrix. Translation,
		// scale and degree still keep their defaults.
		mMatrix.mapRect(mDstRect, mSrcRect);
	}
	
	public GlueBitmap (Bitmap bitmap, DisplayMetrics displayMetrics) {
		mBitmap = bitmap;
		mMatrix = new Matrix();
		mSrcRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		mDstRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		dm = displayMetrics;
		// Centers the bitmap on the display: a 1080-pixel-wide screen and a 200-pixel bitmap give
		// defaultX = (1080-200)/2 = 440, and integer division drops any half pixel.
		int defaultX = (dm.widthPixels-bitmap.getWidth())/2;
		int defaultY = (dm.heightPixels-bitmap.getHeight())/2;
		this.updateTranXY(defaultX, defaultY);
		invalidate();
	}
	
	public Bitmap getBitmap () {
		return mBitmap;
	}
	
	public Matrix getMatrix () {
		return mMatrix;
	}
	
	public RectF getRect () {
		return mDstRect;
	}
	
	/**
	 * The matrix and hit box keep the old pose until invalidate runs.
	 */
	public void updateTranX (int x) {
		mTranX += x;
	}
	
	public void updateTranY (int y) {
		mTranY += y;
	}
	
	public void updateTranXY (int x, int y) {
		mTranX += x;
		mTranY += y;
	}
	
	public void updateScale (float scale) {
		// Scale multiplies, so two calls with 1.025 give about 1.0506.
		mScale *= scale;
	}
	
	public void updateRotate (float degree) {
		mDegree += degree;
	}
	
	public void setTranXY (int x, int y) {
		mTranX = x;
		mTranY = y;
		invalidate();
	}
	public void setScale (float scale) {
		mScale = scale;
		invalidate();
	}
	
	public void setRotate (float degree) {
		mDegree = degree;
		invalidate();
	}

	public void reset () {
		this.mMatrix = new Matrix();
		this.mTranX = 0;
		this.mTranY = 0;
		this.mScale = 1.0f;
		this.mDegree = 0;
		// Without display metrics the bitmap goes back to the origin; with them it is re-centered
		// as in the constructor.
		if (dm != null) {
		    int defaultX = (dm.widthPixels-mBitmap.getWidth())/2;
		    int defaultY = (dm.heightPixels-mBitmap.getHeight())/2;
		    this.updateTranXY(defaultX, defaultY);
		    invalidate();
		}
		invalidate();
	}
	
	public boolean contains (float x, float y) {
		return mDstRect.contains(x, y);
	}
	
	public void invalidate () {
		// Rotation and scale both pivot on the bitmap center before translation, so the
		// translation is in screen pixels and is not scaled by mScale. setRotate replaces the
		// whole matrix, so any values a passed-in matrix held are discarded here.
		mMatrix.setRotate(mDegree, mBitmap.getWidth()/2, mBitmap.getHeight()/2);
		mMatrix.postScale(mScale, mScale,  mBitmap.getWidth()/2, mBitmap.getHeight()/2);
		mMatrix.postTranslate(mTranX, mTranY);
		// mapRect gives the bounding box of the rotated image, so at 45 degrees the hit box is
		// larger than the visible bitmap.
		mMatrix.mapRect(mDstRect, mSrcRect);
	}
	
	public void invalidate (int left, int top, int right, int bottom) {
		invalidate();
		float centerX = mDstRect.centerX();
		float centerY = mDstRect.centerY();
		float x = 0;
		float y = 0;
		// Keep the center inside the given bounds
		if (centerX < left) {
			x = left- centerX;
		} else if (centerX > right) {
			x = right - centerX;
		}
		
		if (centerY < top) {
			y = top - centerY;
		} else if (centerY > bottom) {
			y = bottom - centerY;
		}
		if (x != 0 || y != 0) {
			updateTranXY((int) x, (int) y);
			invalidate();
		}
		
	}
	
	public void recycle() {
	    // Nulling the reference makes a second call do nothing.
	    if (mBitmap != null && !mBitmap.isRecycled()){
	        mBitmap.recycle();
	        mBitmap = null;
	    }
	}
}
