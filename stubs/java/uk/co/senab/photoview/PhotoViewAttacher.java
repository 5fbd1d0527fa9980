/*
 * Small working replacement for PhotoView's attacher as the app modified it (the served 1.2.4
 * lacks zoomTo and setOnTouchListener): pinch to zoom, drag to pan and zoom to a box, on the
 * ImageView's matrix. Each touch also goes to the listener set with setOnTouchListener.
 */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

	private static final float MAX_SCALE = 4f;

	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private View.OnTouchListener onTouchListener;
	private float lastX, lastY;
	private float baseScale = 1f;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				float factor = Math.max(baseScale / scale, Math.min(detector.getScaleFactor(), MAX_SCALE * baseScale / scale));
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		onTouchListener = listener;
	}

	/** Fits the picture, centred, inside a width x height box in the middle of the view. */
	public void zoomTo(int width, int height) {
		Drawable d = imageView.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0) return;
		float vw = imageView.getWidth() > 0 ? imageView.getWidth() : width;
		float vh = imageView.getHeight() > 0 ? imageView.getHeight() : height;
		RectF box = new RectF((vw - width) / 2, (vh - height) / 2, (vw + width) / 2, (vh + height) / 2);
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), box, Matrix.ScaleToFit.CENTER);
		baseScale = currentScale();
		apply();
	}

	private float currentScale() {
		float[] v = new float[9];
		matrix.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	private void apply() {
		imageView.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (onTouchListener != null) onTouchListener.onTouch(v, event);
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && currentScale() > baseScale) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				apply();
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		return true;
	}
}
