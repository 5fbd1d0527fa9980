/*
 * A FrameLayout that draws a stack of GlueBitmap layers with an optional cover on top. It lets the
 * user drag, pinch and twist the touched layer, and can flatten everything into one bitmap or
 * file. dispatchTouchEvent picks the topmost layer under the first finger and raises it to the
 * top. It sends moves to translate, or to scale plus rotate, which share the last-touch, radius
 * and angle fields. drawView paints both the screen and combine's bitmap.
 */
package com.mirovex.glueview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mirovex.tool.BitmapKit;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GlueView extends FrameLayout {
	public static final String TAG = GlueView.class.getSimpleName();
	/**
	 * Draw order is list order: the last element is painted on top and is checked first for hits.
	 */
	private ArrayList<GlueBitmap> mGlues = new ArrayList<GlueBitmap>();
	private Matrix mCoverMatrix;
	private Bitmap mCover;
	private Paint mPaint;
	/**
	 * The layer moved by the current gesture; null when the touch began on empty space or a finger
	 * was lifted.
	 */
	private GlueBitmap mTarget;
	private OnGlueTouchListener mListener;

	/**
	 * Last single-finger position, used to turn each move into a pixel delta.
	 */
	private int mLastTouchX = 0;
	private int mLastTouchY = 0;
	/**
	 * Pointer spacing and angle from the previous step, first set when a second finger lands.
	 */
	private double mLastRadius = 0;
	private float mLastDegree = 0;
	private int mCoverTop, mCoverLeft;

	/**
	 * Scaling runs only while half the finger spacing exceeds this many pixels.
	 */
	private int mRadiusThreshold = 60; // the threshold of triggering scale 
	/**
	 * Largest angle change, in degrees, taken from one move event.
	 */
	private int mRotateThreshold = 60; // the threshold of triggering rotate
	/**
	 * Each move that widens or narrows the pinch multiplies the scale by 1+rate or 1-rate, however
	 * far the fingers moved.
	 */
	private float mScaleRate = 0.025f;
	/**
	 * Fraction of the capped angle change applied to the layer.
	 */
	private float mRotateFriction = 0.1f; 
	/**
	 * Angle changes of this size or less are ignored.
	 */
	private int mDegreeThreshold = 0; // the threshold of working rotate 

	private DisplayMetrics dm;
	// default start and show cover
	private boolean mShowCover = true;
	
	private static final int RADIUS_THRESHOLD = 60;
	private static final int ROTATE_THRESHOLD = 60;
	private static final float SCALE_RATE = 0.025f; // rate of percent
	private static final float ROTATE_FRICTION = 0.1f; // rate of percent
	private static final int DEGREE_THRESHOLD = 0;
	
	public GlueView(Context context) {
		super(context);
		init();
	}
	
	public GlueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs);
		init();
	}
	
	public GlueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs);
		init();
	}
	
	/**
	 * dm is read by every method that centers on the display; all three constructors call init.
	 */
	public void init () {
		dm = getResources().getDisplayMetrics();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
	}
	
	private void initAttrs (AttributeSet attrs) {
		// Missing attributes fall back to the constants; values pass through the setters, so
		// out-of-range ones leave the field defaults.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.glueView);
		setRadiusThreshold(typedArray.getInt(R.styleable.glueView_radius_threshold, RADIUS_THRESHOLD));
		setRotateThreshold(typedArray.getInt(R.styleable.glueView_rotate_threshold, ROTATE_THRESHOLD));
		setScaleRate(typedArray.getFloat(R.styleable.glueView_scale_rate, SCALE_RATE));
		setRotateFirction(typedArray.getFloat(R.styleable.glueView_rotate_friction, ROTATE_FRICTION));
		setDegreeThreshold(typedArray.getInt(R.styleable.glueView_degree_threshold, DEGREE_THRESHOLD));
		typedArray.recycle();
	}
	
	public void setRotateThreshold (int rotateThreshold) {
		if (rotateThreshold >= 0) {
			mRotateThreshold = rotateThreshold;
		}
	}
	
	public void setDegreeThreshold (int degreeThreshold) {
		if (degreeThreshold >= 0) {
			mDegreeThreshold = degreeThreshold;
		}
	}
	/**
	 * Unlike the other setters this accepts any value, and a negative threshold lets scaling run
	 * at any finger spacing.
	 */
	public void setRadiusThreshold (int radiusThreshold) {
		mRadiusThreshold = radiusThreshold;
	}
	
	/**
	 * A rate of 0 turns pinch scaling off.
	 */
	public void setScaleRate (float rate) {
		if (rate >= 0 && rate <=1) {
			mScaleRate = rate;
		}
	}
	
	/**
	 * Zero is rejected, so rotation can be slowed here but not switched off.
	 */
	public void setRotateFirction (float firction) {
		if (firction > 0 && firction <= 1) {
			mRotateFriction = firction;
		}
	}
	
	public void setCover (int resId) {
		// On OutOfMemoryError the previous cover stays and the error is only logged.
		try {
			mCover = BitmapKit.decodeScaledBitmap(getResources(), resId);
			// The centered offset is used by drawView only when no cover matrix is set.
			mCoverLeft = (dm.widthPixels-mCover.getWidth())/2;
			mCoverTop = (dm.heightPixels-mCover.getHeight())/2;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	public void setCover (int resId, int width, int height) {
		try {
			mCover = BitmapKit.decodeScaledBitmap(getResources(), resId, width, height);
			mCoverLeft = (dm.widthPixels-mCover.getWidth())/2;
			mCoverTop = (dm.heightPixels-mCover.getHeight())/2;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	public void setCover (String pathName) {
		try {
			mCover = BitmapKit.decodeScaledBitmap(pathName);
			mCoverLeft = (dm.widthPixels-mCover.getWidth())/2;
			mCoverTop = (dm.heightPixels-mCover.getHeight())/2;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	public void setCover (String pathName, int width, int height) {
		try {
			mCover = BitmapKit.decodeScaledBitmap(pathName, width, height);
			mCoverLeft = (dm.widthPixels-mCover.getWidth())/2;
			mCoverTop = (dm.heightPixels-mCover.getHeight())/2;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	public void setCover (Bitmap bitmap) {
		mCover = bitmap;
		mCoverLeft = (dm.widthPixels-mCover.getWidth())/2;
		mCoverTop = (dm.heightPixels-mCover.getHeight())/2;
	}
	
	public void showCover() {
	    mShowCover = true;
	    invalidate();
	}
	
	public void hideCover() {
	    mShowCover = false;
	    invalidate();
	}
	
	public void setCoverMatrix (Matrix matrix) {
		mCoverMatrix = matrix;
		invalidate();
	}
	
	/**
	 * Takes nine values in Matrix.setValues order; null clears the matrix so the cover returns to
	 * its centered offset.
	 */
	public void setCoverMatrix (float[] matrixArray) {
		if (matrixArray != null) {
			mCoverMatrix = new Matrix();
			mCoverMatrix.setValues(matrixArray);
		} else {
			mCoverMatrix = null;
		}
		invalidate();
	}
	
	/**
	 * Recycles as well as drops the bitmap, so a bitmap given to setCover(Bitmap) must not be used
	 * elsewhere afterwards.
	 */
	public void removeCover() {
        if (mCover != null && !mCover.isRecycled()){
            mCover.recycle();	       
        }
	    mCover = null;
		mCoverTop=0;
		mCoverLeft=0;
	}
	
	/**
	 * Empty when there is no cover. With a cover matrix the box comes from the matrix alone,
	 * matching how drawView places the cover.
	 */
	public RectF getCoverRect() {
	    RectF result = new RectF();
	    if (mCover != null) {
	        result.set(mCoverLeft, mCoverTop, mCoverLeft+mCover.getWidth(), mCoverTop+mCover.getHeight());	        
	        if (mCoverMatrix != null) {
	            RectF tmp = new RectF(0, 0, mCover.getWidth(), mCover.getHeight());
	            result = new RectF();
	            mCoverMatrix.mapRect(result, tmp);
	        }
	    }
	    return result;
	}
	
	/**
	 * Neither the layer nor the view is invalidated here, so the new layer appears at the next
	 * redraw.
	 */
	public void addGlueBitmap (GlueBitmap glue) {
		if (glue != null) {
			mGlues.add(glue);
		}
	}
	
	public void addGlueBitmap (int resId) {
		try {
			Bitmap bitmap = BitmapKit.decodeScaledBitmap(getResources(), resId);
			// The display-metrics constructor centers the new layer; on OutOfMemoryError the list
			// is unchanged.
			mGlues.add(new GlueBitmap(bitmap, dm));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	public void addGlueBitmap (int resId, int width, int height) {
		try {
			Bitmap bitmap = BitmapKit.decodeScaledBitmap(getResources(), resId, width, height);
			mGlues.add(new GlueBitmap(bitmap, dm));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	public void addGlueBitmap (String pathName) {
		try {
			Bitmap bitmap = BitmapKit.decodeScaledBitmap(pathName);
			mGlues.add(new GlueBitmap(bitmap, dm));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	public void addGlueBitmap (String pathName, int width, int height) {
		try {
			Bitmap bitmap = BitmapKit.decodeScaledBitmap(pathName, width, height);
			mGlues.add(new GlueBitmap(bitmap, dm));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			e.printStackTrace();
		}
	}
	
	/**
	 * Indexes follow draw order, which changes whenever a touch raises a layer.
	 */
	public GlueBitmap removeGlueBitmap (int index) {
		return mGlues.remove(index);
	}
	
	public boolean removeGlueBitmap (GlueBitmap glue) {
		return mGlues.remove(glue);
	}
	
	public int size () {
		return mGlues.size();
	}
	
	/**
	 * Each layer is removed before it is recycled, so the list never holds a recycled layer; the
	 * cover goes last.
	 */
	public void recycle () {
	    while (mGlues.size() != 0) {
	        GlueBitmap glue = mGlues.remove(0);
	        glue.recycle();
	    }
	    removeCover();
	}
	
	public void setOnGlueTouchListener (OnGlueTouchListener listener) {
		mListener = listener;
	}
	
	public void saveCroppedAsJPEG (File f, int quality) {
		save(f, Bitmap.CompressFormat.JPEG, quality, true);
	}
	
	public void saveCroppedAsPNG (File f) {
	    save(f, Bitmap.CompressFormat.PNG, 0, true);
	}
	
	public void saveAsJPEG (File f, int quality) {
		save(f, Bitmap.CompressFormat.JPEG, quality, false);
	}
	
	public void saveAsPNG (File f) {
	    save(f, Bitmap.CompressFormat.PNG, 0, false);
	}
	
	/**
	 * Only translation is replaced by setTranXY, so each layer keeps its scale and rotation.
	 */
	public void center() {
	    int parentWidth = dm.widthPixels;
	    int parentHeight = dm.heightPixels;
	    
	    for (GlueBitmap glue : mGlues) {
	        int newX = (parentWidth - glue.getBitmap().getWidth()) / 2;
	        int newY = (parentHeight - glue.getBitmap().getHeight()) / 2;
	        glue.setTranXY(newX, newY);
	    }
	    
	    if (mCover != null) {
	        mCoverLeft = (parentWidth - mCover.getWidth()) / 2;
	        mCoverTop = (parentHeight - mCover.getHeight()) / 2;
	        if (mCoverMatrix != null) {
	            // Rebuilds the cover matrix from its x and y scale (entries 0 and 4), pivoted on
	            // the cover center, then moves it to the centered offset; rotation, skew and the
	            // old translation are dropped.
	            float[] v = new float[9];
	            mCoverMatrix.getValues(v);
	            Matrix m = new Matrix();
	            m.setScale(v[0], v[4], mCover.getWidth()/2, mCover.getHeight()/2);
	            m.postTranslate(mCoverLeft, mCoverTop);
	            mCoverMatrix = m;
	        }
	    }	    
	}

	/**
	 * Example: a cover box at (-20, 100) sized 500x400 in a 480x800 view crops from (0, 100) with
	 * width min(480, 500) = 480 and height min(700, 400) = 400. Without a cover, or on
	 * OutOfMemoryError, the full image is returned.
	 */
	public Bitmap combineCropped () {
	    Bitmap result = combine();
	    
	    if (mCover != null) {
            try {
                RectF coverRect = getCoverRect();
                int cropLeft = (int) Math.max(0, coverRect.left);
                int cropTop = (int) Math.max(0, coverRect.top);
                result = Bitmap.createBitmap(result,
                        cropLeft, cropTop,
                        (int) Math.min(result.getWidth() - cropLeft, coverRect.width()), (int) Math.min(result.getHeight() - cropTop, coverRect.height()));
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
	    }
	    return result;
	}
	
	public Bitmap combine () {
	    // Uses the view's current size, so it needs a laid-out view; createBitmap rejects a zero
	    // width or height.
	    Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(result);
	    drawView(canvas);
	    return result;
	}
	
	/**
	 * Replaces FrameLayout's child drawing, so child views are not drawn.
	 */
	@Override
	protected void dispatchDraw (Canvas canvas) {
		drawView(canvas);
	}
	
	private void drawView(Canvas canvas) {
        // Drawing the background here puts it into bitmaps made by combine.
        Drawable bg = getBackground();
        if (bg != null) {
            bg.draw(canvas);
        }
		for (GlueBitmap glue : mGlues) {
			canvas.drawBitmap(glue.getBitmap(), glue.getMatrix(), mPaint);
		}
		
		// The cover is always above the layers; while hidden it is also left out of saved images.
		if (mCover != null && mShowCover) {
			if (mCoverMatrix != null) {
				canvas.drawBitmap(mCover, mCoverMatrix, mPaint);
			} else {
				canvas.drawBitmap(mCover, mCoverLeft, mCoverTop, mPaint);
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent (MotionEvent ev) {
		// The target is chosen only on the first finger down; later pointers act on the same
		// layer.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mTarget = getGlueBitmap(ev.getX(), ev.getY());
		}
		if (mTarget != null) {
			int count = ev.getPointerCount();
			// Masking strips the pointer index so a second finger's down and up events match the
			// POINTER cases.
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mLastTouchX = (int) ev.getX();
				mLastTouchY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture, and the remaining finger does nothing until
				// a new ACTION_DOWN.
				mTarget = null;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Gives the first two-finger move a baseline from this gesture rather than an
				// earlier one.
				mLastRadius = getRadius(ev);
				mLastDegree = getDegree(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (count == 1) {
					translate(ev, mTarget);	
				} else if (count == 2) {
					scale(ev, mTarget);
					rotate(ev, mTarget);
				}
				// Keeps the layer's box center inside the rectangle from getLeft, getTop, getRight
				// and getBottom, then requests a redraw.
				mTarget.invalidate(getLeft(), getTop(), getRight(), getBottom());
				invalidate();
				break;
			default :
				break;
			}
		}
		if (mListener != null) {
			mListener.OnGlueTouch(ev);
		}
		
		// Every event is consumed, even touches that miss all layers, so child views never receive
		// them.
		return true;
	}
	
	private GlueBitmap getGlueBitmap (float x, float y) {		
		// Searches from the top down, so overlapping layers resolve to the one drawn last; the hit
		// moves to the list end, above the others.
		for (int i = mGlues.size()-1; i >= 0; i--) {
			GlueBitmap glue = mGlues.get(i);
			if (glue.contains(x, y) ) {
				mGlues.remove(glue);
				mGlues.add(glue);
				return glue;
			}
		}
		return null;
	}
	
	private void translate (MotionEvent ev, GlueBitmap glue) {
		if (glue != null) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// Deltas are whole pixels because positions are cast to int first.
			glue.updateTranX(x-mLastTouchX);
			glue.updateTranY(y-mLastTouchY);
			mLastTouchX = x;
			mLastTouchY = y;
		}
	}
	
	private void scale (MotionEvent ev, GlueBitmap glue) {
		if (glue != null) {
			// Only the direction of change counts. mLastRadius updates only above the threshold,
			// so a pinch starting below it compares against the last stored spacing.
			double radius = getRadius(ev);
			if (radius > mRadiusThreshold) {
				if (radius > mLastRadius) {
					glue.updateScale(mScaleRate+1);
				} else if (radius < mLastRadius) {
					glue.updateScale(1-mScaleRate);
				}
				mLastRadius = radius;
			}
		}
	}
	
	private void rotate (MotionEvent ev, GlueBitmap glue) {
		if (glue != null) {
			// mLastDegree is not updated here, so the change is measured from the angle recorded
			// when the second finger landed. With defaults, 90 degrees is capped to 60 and applied
			// as 6. The cap also limits the jump when atan2 wraps between 180 and -180.
			float degree = getDegree(ev) - mLastDegree;
			if (degree > mRotateThreshold) {
				degree = mRotateThreshold;
			} else if (degree < -mRotateThreshold) {
				degree = -mRotateThreshold;
			}
			if (Math.abs(degree) > mDegreeThreshold) {
				glue.updateRotate(mRotateFriction*degree);
			}
		}
	}
	
	/**
	 * Fingers at (100,100) and (400,500) are 500 pixels apart, giving 250.
	 */
	private double getRadius (MotionEvent ev) {
        double diameterX = ev.getX(0) - ev.getX(1);
        double diameterY = ev.getY(0) - ev.getY(1);;
        double diameter = Math.sqrt(Math.pow(diameterX,2) + Math.pow(diameterY,2));
        return diameter / 2;
        
	}
	
    /**
     * Angle from pointer 1 to pointer 0, from -180 to 180 degrees, with y growing downward.
     */
    private float getDegree (MotionEvent event) {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        double radians = Math.atan2(dy, dx);
        return (float) Math.toDegrees(radians);
    }
    
    /**
     * A null bitmap gives an empty array, so an empty file is written; PNG ignores quality.
     */
    private byte[] getBitmapBytes (Bitmap bitmap,  Bitmap.CompressFormat format, int quality) {
    	if (bitmap == null) {
    		return new byte[0];
    	} else {
	    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    	bitmap.compress(format, quality, stream);
	    	return stream.toByteArray();
    	}
    }
    
    /**
     * Open and write errors are only logged; finally closes whatever stream was opened.
     */
    private void save (File file, Bitmap.CompressFormat format, int quality, boolean isCropped) {
        Bitmap bitmap;
        if (isCropped) {
            bitmap = combineCropped();
        } else {
            bitmap = combine();
        }
    	byte[] bytes = getBitmapBytes(bitmap, format, quality);
    	BufferedOutputStream outputStream = null;
    	try {
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			outputStream.write(bytes);
			outputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
		    e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
}
