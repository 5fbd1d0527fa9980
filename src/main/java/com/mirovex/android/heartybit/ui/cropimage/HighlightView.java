package com.mirovex.android.heartybit.ui.cropimage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop box over a CropImageView. It is kept in bitmap coordinates and drawn through the
 * view's image matrix; it can be moved and its edges dragged, always inside the image.
 */
public class HighlightView {

	/** Where a touch lies: bits for the edges it grows, or MOVE inside, or NONE outside. */
	public static final int NONE = 0, GROW_LEFT = 1, GROW_RIGHT = 2, GROW_TOP = 4, GROW_BOTTOM = 8, MOVE = 32;

	private static final float HYSTERESIS = 20f;

	private final View mContext;
	private Matrix mMatrix;
	private Rect mImageRect;
	private RectF mCropRect;
	private boolean mCircle;
	private boolean mMaintainAspect;
	private float mAspectRatio;
	private boolean mFocused;
	private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mShadePaint = new Paint();

	public HighlightView(View owner) {
		mContext = owner;
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(3f);
		mShadePaint.setColor(0x88000000);
	}

	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspect) {
		mMatrix = new Matrix(m);
		mImageRect = new Rect(imageRect);
		mCropRect = new RectF(cropRect);
		mCircle = circle;
		mMaintainAspect = maintainAspect;
		mAspectRatio = cropRect.width() / cropRect.height();
	}

	public void setMatrix(Matrix m) {
		mMatrix = new Matrix(m);
	}

	public void setFocus(boolean focus) {
		mFocused = focus;
		mContext.invalidate();
	}

	/** The crop box in bitmap coordinates. */
	public Rect getCropRect() {
		return new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
	}

	/** The crop box on screen. */
	public RectF getDrawRect() {
		RectF r = new RectF(mCropRect);
		mMatrix.mapRect(r);
		return r;
	}

	public void draw(Canvas canvas) {
		RectF r = getDrawRect();
		Path path = new Path();
		if (mCircle) {
			path.addCircle(r.centerX(), r.centerY(), r.width() / 2, Path.Direction.CW);
		} else {
			path.addRect(r, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipOutPath(path);
		canvas.drawPaint(mShadePaint);
		canvas.restore();
		mOutlinePaint.setColor(mFocused ? Color.rgb(255, 136, 0) : Color.WHITE);
		canvas.drawPath(path, mOutlinePaint);
	}

	/** What a touch at the screen point would do. */
	public int getHit(float x, float y) {
		RectF r = getDrawRect();
		boolean vertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
		boolean horizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
		int edges = NONE;
		if (vertical && Math.abs(x - r.left) < HYSTERESIS) edges |= GROW_LEFT;
		if (vertical && Math.abs(x - r.right) < HYSTERESIS) edges |= GROW_RIGHT;
		if (horizontal && Math.abs(y - r.top) < HYSTERESIS) edges |= GROW_TOP;
		if (horizontal && Math.abs(y - r.bottom) < HYSTERESIS) edges |= GROW_BOTTOM;
		if (edges == NONE && r.contains(x, y)) edges = MOVE;
		return edges;
	}

	/** Moves or grows the box by a screen distance, as getHit said. */
	public void handleMotion(int edge, float dx, float dy) {
		float[] d = { dx, dy };
		Matrix inverse = new Matrix();
		mMatrix.invert(inverse);
		inverse.mapVectors(d);
		if (edge == MOVE) {
			mCropRect.offset(d[0], d[1]);
			mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left), Math.max(0, mImageRect.top - mCropRect.top));
			mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right), Math.min(0, mImageRect.bottom - mCropRect.bottom));
		} else if (edge != NONE) {
			if ((edge & GROW_LEFT) != 0) mCropRect.left += d[0];
			if ((edge & GROW_RIGHT) != 0) mCropRect.right += d[0];
			if ((edge & GROW_TOP) != 0) mCropRect.top += d[1];
			if ((edge & GROW_BOTTOM) != 0) mCropRect.bottom += d[1];
			if (mMaintainAspect) {
				if ((edge & (GROW_LEFT | GROW_RIGHT)) == 0) {
					mCropRect.right = mCropRect.left + mCropRect.height() * mAspectRatio;
				} else if ((edge & GROW_TOP) != 0) {
					mCropRect.top = mCropRect.bottom - mCropRect.width() / mAspectRatio;
				} else {
					mCropRect.bottom = mCropRect.top + mCropRect.width() / mAspectRatio;
				}
			}
			mCropRect.sort();
			mCropRect.intersect(mImageRect.left, mImageRect.top, mImageRect.right, mImageRect.bottom);
		}
		mContext.invalidate();
	}
}
