/*
 * Finger-drawing ImageView that paints strokes over an optional source bitmap and overlays
 * snapshots of EditTexts. Touch events extend one smoothed Path in mPath. A color or width change,
 * or an export, freezes that path with its paint into mDraws, and combine re-renders every stored
 * stroke into the off-screen mDrawBitmap. onDraw layers the source bitmap (placed by mSrcMatrix),
 * mDrawBitmap, the live path and the EditText drawing caches. Touch drawing is suspended while
 * mTexting is set. getBitmap captures the view plus text, optionally cropped, for PNG or JPEG
 * compression.
 */
package com.mirovex.painter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirovex.tool.BitmapKit;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawImageView extends ImageView{
	private static final String			TAG					= DrawImageView.class.getSimpleName();

	/**
	 * Keys into mColors; BG_COLOR holds the background rather than a stroke color.
	 */
	public static final int				COLOR_YELLOW		= 1;
	public static final int				COLOR_RED			= 2;
	public static final int				COLOR_BLUE			= 3;
	public static final int				COLOR_GREEN			= 4;
	public static final int				BG_COLOR			= 5;

	public static final float			STROKE_THICK		= 17;
	public static final float			STROKE_MEDIUM		= 10;
	public static final float			STROKE_THIN			= 5;

	/**
	 * Color.TRANSPARENT here turns new paints into erasers and switches onDraw to its eraser
	 * branch.
	 */
	private int							mPaintColor			= Color.WHITE;
	private float						mPaintWidth			= STROKE_THIN;
	private boolean						mTexting			= false;

	public SparseIntArray				mColors;

	private Bitmap						mSrcBitmap			= null;
	/**
	 * View-sized layer holding committed strokes, transparent elsewhere; built by combine.
	 */
	private Bitmap						mDrawBitmap			= null;
	private Rect						mScreenRect;

	private int							mBgColor			= Color.WHITE;
	private Canvas						mCanvas				= null;
	private Path						mPath;
	private Paint						mBmpPaint;
	private Paint						mPaint;
	private DrawPath dp;
	private List<DrawPath>				mDraws				= new ArrayList<DrawPath>();
	private ArrayList<EditText>			mEditTexts			= new ArrayList<EditText>();

	private float						mX;
	private float						mY;
	private float						mCurveEndX;
	private float						mCurveEndY;
	private final Rect					mInvalidRect		= new Rect();
	/**
	 * Pixels of padding around each touched point when computing the dirty rectangle.
	 */
	private int							mInvalidateExtraBorder	= 10;

	private Matrix						mSrcMatrix;
	/**
	 * Set when genDefaultMatrix runs before the view has a size, so the layout listener retries
	 * it.
	 */
	private boolean						mGenDefaultMatrix	= false;
	/**
	 * Region in view pixels that getBitmap crops its result to; null means no crop.
	 */
	private RectF						mCroppedRect;

	private static final boolean		DITHER_FLAG			= true;
	private static final boolean		GESTURE_RENDERING_ANTIALIAS	= true;

	private DisplayMetrics				dm;

	public DrawImageView(Context context){
		super(context);
		init();
	}

	public DrawImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	public DrawImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}

	/********************************************************************************************/

	private void init(){
		initColor();
		setWillNotDraw(false);
		dm = getContext().getResources().getDisplayMetrics();

		mBmpPaint = new Paint();
		mBmpPaint.setAntiAlias(DITHER_FLAG);
		mBmpPaint.setDither(DITHER_FLAG);

		resetPath();
		resetPaint();

		setBackgroundColor(mBgColor);
		setAdjustViewBounds(true);
		setDrawingCacheEnabled(true);
		// Retries a deferred default matrix once layout has given the view a nonzero size, then
		// clears the flag so it runs once per request.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout(){
				if (mGenDefaultMatrix){
					genDefaultMatrix();
					mGenDefaultMatrix = false;
				}
			}
		});
	}

	private void initColor(){
		mColors = new SparseIntArray(6);
		mColors.put(COLOR_YELLOW, 0xFFF9ED25);
		mColors.put(COLOR_RED, 0xFFEF5840);
		mColors.put(COLOR_BLUE, 0xFF4079EF);
		mColors.put(COLOR_GREEN, 0xFF45DD74);
		mColors.put(BG_COLOR, 0xFFFAFAFA);

		mPaintColor = mColors.get(COLOR_RED);
		mBgColor = mColors.get(BG_COLOR);
	}

	/********************************************************************************************/

	private class DrawPath{
		public Path path;
		public Paint paint;

		public DrawPath(Path path, Paint paint){
			this.path = path;
			this.paint = paint;
		}
	}

	/********************************************************************************************/
	
	private void cacheDrawing(){
		// The stored DrawPath keeps the current Path and Paint objects. Fresh ones are created
		// next so the following stroke uses the latest color and width without altering recorded
		// strokes, which is why callers update mPaintColor or mPaintWidth before calling this.
		dp = new DrawPath(mPath, mPaint);
		mDraws.add(dp);
		resetPaint();
		resetPath();
		combine();
	}

	private void resetPath(){
		mPath = new Path();
		mPath.reset();
	}

	private void resetPaint(){
		mPaint = new Paint();
		mPaint.setAntiAlias(GESTURE_RENDERING_ANTIALIAS);
		mPaint.setDither(DITHER_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(mPaintColor);
		mPaint.setStrokeWidth(mPaintWidth);

		// Eraser: with source alpha 0, DST_IN multiplies destination pixels by 0 and clears them
		// under the stroke, and the width doubles, e.g. 5 becomes 10.
		if (mPaintColor == Color.TRANSPARENT){
			mPaint.setAlpha(0);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			mPaint.setStrokeWidth(mPaintWidth * 2);
		}
	}

	/**
	 * Reuses mDrawBitmap after clearing it, or allocates one at the view size. The view must have
	 * a nonzero size, as Bitmap.createBitmap rejects zero dimensions.
	 */
	private void combine(){
		if (mDrawBitmap != null){
			mDrawBitmap.eraseColor(Color.TRANSPARENT);
		}else{
			try{
				mDrawBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			}catch (OutOfMemoryError oom){
				oom.printStackTrace();
				recycle(mDrawBitmap);

				mDrawBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			}
		}

		// A new canvas is bound each time; onDraw's eraser branch draws into it.
		mCanvas = new Canvas(mDrawBitmap);
		Iterator<DrawPath> iter = mDraws.iterator();
		while (iter.hasNext()){
			DrawPath drawPath = iter.next();
			mCanvas.drawPath(drawPath.path, drawPath.paint);
		}
		
		postInvalidate();
	}

	/********************************************************************************************/

	@Override
	protected void onDraw(Canvas canvas){
		// Size is captured on the first draw and not refreshed afterwards.
		if (mScreenRect == null){
			mScreenRect = new Rect(0, 0, getWidth(), getHeight());
		}

		if (mSrcBitmap != null){
			if (mSrcMatrix != null){
				canvas.drawBitmap(mSrcBitmap, mSrcMatrix, mBmpPaint);
			}else{
				canvas.drawBitmap(mSrcBitmap, 0, 0, mBmpPaint);
			}
		}

		// The live eraser path is drawn into mDrawBitmap rather than the screen, so it clears
		// committed strokes without touching the source bitmap drawn beneath.
		if (mPaintColor == Color.TRANSPARENT && mCanvas != null){
			mCanvas.drawPath(mPath, mPaint);
			canvas.drawBitmap(mDrawBitmap, null, mScreenRect, mBmpPaint);
			
			if (!isTexting()){
				drawTextOnCanvas(canvas);
			}
			
		}else{
			if (mDrawBitmap != null){
				canvas.drawBitmap(mDrawBitmap, null, mScreenRect, mBmpPaint);
			}

			if (!isTexting()){
				canvas.drawPath(mPath, mPaint);
			}

			if (!isTexting()){
				drawTextOnCanvas(canvas);
			}
		}
	}
	
	/**
	 * Forces black text and draws each EditText's drawing cache at its left and top, treated as
	 * coordinates of this view. A null cache makes drawBitmap throw, and that EditText is then
	 * skipped.
	 */
	private void drawTextOnCanvas(Canvas canvas){
		if (mEditTexts != null){
			for (int i = 0; i < mEditTexts.size(); i++){
				EditText et = mEditTexts.get(i);
				if (et != null){
					et.setTextColor(Color.BLACK);
					et.setDrawingCacheEnabled(true);
					try{
						canvas.drawBitmap(et.getDrawingCache(true), et.getLeft(), et.getTop(), null);
					}catch (NullPointerException e){}
					et.setDrawingCacheEnabled(false);
				}
			}
		}
	}

	/**
	 * Returns an empty array when getBitmap yields null, for example after an OutOfMemoryError.
	 */
	private byte[] getImageBytes(Bitmap.CompressFormat format, int quality){
		byte[] bs;
		Bitmap bmp = getBitmap();
		if (bmp == null){
			bs = new byte[0];
		}else{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			getBitmap().compress(format, quality, stream);
			bs = stream.toByteArray();
		}
		return bs;
	}

	/********************************************************************************************/

	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		// Always returns true, so every event is consumed. The path is not stored on ACTION_UP;
		// strokes accumulate in mPath until cacheDrawing runs.
		if (!mTexting){
			// getAction is not masked, so secondary-pointer actions match no case.
			switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					touchDown(event);
					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					Rect rect = touchMove(event);
					if (rect != null){
						invalidate(rect);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					invalidate();
					break;
			}
		}
		return true;
	}

	private Rect touchMove(MotionEvent event){
		final float x = event.getX();
		final float y = event.getY();
		final float previousX = mX;
		final float previousY = mY;
		final Rect areaToRefresh = mInvalidRect;
		final int border = mInvalidateExtraBorder;

		// Dirty area spans the previous curve end, the previous touch point and the new curve end,
		// each padded by border. With all three at (100,100) and a touch at (120,110), the new end
		// is (110,105) and the rect becomes (90,90)-(120,115).
		areaToRefresh.set((int) mCurveEndX - border, (int) mCurveEndY - border, (int) mCurveEndX + border, (int) mCurveEndY + border);

		final float cX = mCurveEndX = (x + previousX) / 2;
		final float cY = mCurveEndY = (y + previousY) / 2;

		// The previous touch point is the control point and the midpoint to the new touch is the
		// endpoint, which smooths the line.
		mPath.quadTo(previousX, previousY, cX, cY);

		areaToRefresh.union((int) previousX - border, (int) previousY - border, (int) previousX + border, (int) previousY + border);
		areaToRefresh.union((int) cX - border, (int) cY - border, (int) cX + border, (int) cY + border);

		mX = x;
		mY = y;
		return areaToRefresh;
	}

	private void touchDown(MotionEvent event){
		final float x = event.getX();
		final float y = event.getY();

		mX = x;
		mY = y;
		mPath.moveTo(x, y);

		final int border = mInvalidateExtraBorder;
		mInvalidRect.set((int) mX - border, (int) mY - border, (int) mX + border, (int) mY + border);

		mCurveEndX = x;
		mCurveEndY = y;

		// Because mX equals x here, the curve runs from (x,y) to (x+0.5,y+0.5), e.g. (50,50) to
		// (50.5,50.5), so a tap leaves a round-capped dot.
		float cX = mCurveEndX = (x + 1 + mX) / 2;
		float cY = mCurveEndY = (y + 1 + mY) / 2;

		mPath.quadTo(mX, mY, cX, cY);

		mInvalidRect.union((int) mX - border, (int) mY - border, (int) mX + border, (int) mY + border);
		mInvalidRect.union((int) cX - border, (int) cY - border, (int) cX + border, (int) cY + border);

		mX = x;
		mY = y;
	}

	/********************************************************************************************/

	private void recycle(Bitmap... bmps){
		for (Bitmap bmp : bmps){
			if (bmp != null && !bmp.isRecycled()){
				bmp.recycle();
			}
		}
	}

    /*********************************************************************************************/
    /*                                        Public Methods                                     */ 
    /*********************************************************************************************/
    
	public void setColors(SparseIntArray colors){
		// SparseIntArray.get returns 0 for a missing key, which equals Color.TRANSPARENT and
		// enables eraser mode. The pending paint is recolored in place, so the uncommitted path
		// changes color too.
		mColors = colors;
		mPaintColor = colors.get(COLOR_RED);
		mBgColor = colors.get(BG_COLOR);
		mPaint.setColor(mPaintColor);
		setBackgroundColor(mBgColor);
	}
	
	/**
	 * Commits the pending path with its old paint before new strokes use the new color.
	 */
	public void setColor(int color){
		mPaintColor = color;
		cacheDrawing();
		invalidate();
	}
	
	public int getColor(int key){
		return mColors.get(key);
	}
	
	public void recycle(){
		recycle(mSrcBitmap, mDrawBitmap);
	}

	public void setData(ArrayList<EditText> dataIn){
		mEditTexts = dataIn;
		postInvalidate();
	}
	public void clearData(){
		mEditTexts = new ArrayList<EditText>();
		postInvalidate();
	}
	
	/**
	 * combine then redraws an empty list, leaving mDrawBitmap transparent; it needs a laid-out
	 * view.
	 */
	public void clear(){
		mCanvas = null;
		mDraws.clear();
		mPath.rewind();
		combine();
		invalidate();
	}
	
	public boolean isCleanCanvas(){
		if (mEditTexts.size() == 0 && mDraws.isEmpty() && mPath.isEmpty()){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isTexting(){
		return mTexting;
	}

	public void setIsTexting(boolean mTexting){
		this.mTexting = mTexting;
	}

	public void setPaintWidth(float width){
		mPaintWidth = width;
		cacheDrawing();
		invalidate();
	}

	public float getPaintWidth(){
		// Reads the pending paint, so in eraser mode this is double the set width.
		return mPaint.getStrokeWidth();
	}

	public void setMatrix(Matrix matrix){
		mSrcMatrix = matrix;
	}

	public void setSource(String bmpPath, Matrix matrix){
		setSource(bmpPath, matrix, null);
	}

	/**
	 * If decoding throws, the previous mSrcBitmap is kept, and a default matrix is built only when
	 * no matrix was supplied.
	 */
	public void setSource(String bmpPath, Matrix matrix, RectF croppedRect){
		try{
			mSrcBitmap = BitmapKit.decodeScaledBitmap(bmpPath);
		}catch (OutOfMemoryError oom){
			oom.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}

		mSrcMatrix = matrix;
		mCroppedRect = croppedRect;

		if (mSrcBitmap != null && mSrcMatrix == null){
			genDefaultMatrix();
		}
	}

	/**
	 * Scales down only, never up, with aspect kept. For a 1000x800 view and a 2000x1000 bitmap the
	 * scale is min(0.5,0.8)=0.5 about (1000,500), then a translation of (-500,-100) moves that
	 * center to (500,400).
	 */
	public void genDefaultMatrix(){
		int w = getWidth(), h = getHeight();
		if (w != 0 && h != 0){
			if (mSrcBitmap != null){
				mSrcMatrix = new Matrix();
				int bw = mSrcBitmap.getWidth(), bh = mSrcBitmap.getHeight();
				float ratioX = 1, ratioY = 1, scale;
				if (bw > w){
					ratioX = w / (float) bw;
				}
				if (bh > h){
					ratioY = h / (float) bh;
				}
				scale = Math.min(ratioX, ratioY);
				mSrcMatrix.setScale(scale, scale, bw / 2, bh / 2);

				int cx = (w - bw) / 2, cy = (h - bh) / 2;
				mSrcMatrix.postTranslate(cx, cy);
			}
		}else{
			mGenDefaultMatrix = true;
		}
	}

	/**
	 * Commits the pending stroke and rebuilds the drawing cache so the copy includes it. The crop
	 * is clamped to the view: in a 1000-wide view, left 800 and width 400 give width 200. An
	 * OutOfMemoryError leaves null or the uncropped bitmap.
	 */
	public Bitmap getBitmap(){
		cacheDrawing();
		destroyDrawingCache();
		buildDrawingCache(true);
		Bitmap bmp = null;
		try{
			bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas tC = new Canvas(bmp);
			tC.drawBitmap(getDrawingCache(true), 0, 0, null);
			drawTextOnCanvas(tC);
			if (mCroppedRect != null){
				bmp = Bitmap.createBitmap(bmp, (int) Math.max(0, mCroppedRect.left), (int) Math.max(0, mCroppedRect.top),
						(int) Math.min(getWidth() - Math.max(0, mCroppedRect.left), mCroppedRect.width()),
						(int) Math.min(getHeight() - Math.max(0, mCroppedRect.top), mCroppedRect.height()));
			}
		}catch (OutOfMemoryError oom){
			oom.printStackTrace();
		}
		return bmp;
	}

	public byte[] getImagePNG(){
		// PNG is lossless, so the quality argument is ignored.
		return getImageBytes(Bitmap.CompressFormat.PNG, 0);
	}

	public byte[] getImageJPEG(int quality){
		return getImageBytes(Bitmap.CompressFormat.JPEG, quality);
	}
	
	@Override
	public void setBackgroundColor(int color){
		mBgColor = color;
		super.setBackgroundColor(color);
	}
}
