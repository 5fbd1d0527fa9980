/*
 * Drives a crop screen that a subclass shows and hides. Entering crop mode loads a bitmap from the
 * subclass into a CropImageView and posts the creation of a default centered crop rectangle. A
 * long press or long click makes this controller the activity's drag-drop handler. When a drag
 * starts, the cropped region is cut out and kept in saveBitmap. On drop, createContent saves it as
 * a new Content on a background executor and flips the mode back. Subclasses supply the views and
 * the bitmap, and can fill in the Content through setupContent.
 */
package com.mirovex.android.heartybit.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.ui.cropimage.CropImageView;
import com.mirovex.android.heartybit.ui.cropimage.HighlightView;
import com.mirovex.android.heartybit.ui.index.MainActivity;
import com.mirovex.android.heartybit.ui.index.SimpleDragDropHandler;
import com.mirovex.android.heartybit.ui.index.SlidingItemActivity;
import com.mirovex.android.heartybit.ui.painter.PaintActivity;
import com.mirovex.android.heartybit.ui.webview.OnLongPressListener;
import com.mirovex.sortitem.fold.FoldData;
import com.mirovex.tool.DialogKit;
import com.mirovex.tool.Tooler;
import com.slidingmenu.lib.SlidingMenu;

import java.util.concurrent.Executor;

public abstract class CropImageController extends SimpleDragDropHandler
		implements OnLongPressListener, View.OnLongClickListener, View.OnTouchListener {
	private CropImageView cropImageView;
	private ProgresBuilder mProgresBuilder;
	private SlidingItemActivity activity;
	
	/**
	 * The single highlight picked after the default crop area is set up. It stays null until the
	 * posted runnable has run, and while it is null getCroppedBitmap returns null.
	 */
	private HighlightView mCrop;
	
	/**
	 * When true the cropped bitmap gets an alpha channel and its corners outside the inscribed
	 * circle are cleared.
	 */
	private boolean mCircleCrop = false;
	private Matrix mImageMatrix;
	private Bitmap mBitmap = null;
	private Bitmap saveBitmap = null;
	/**
	 * If either aspect value is zero, the crop box is free-form; if both are non-zero, makeDefault
	 * and the highlight keep their ratio.
	 */
	private int mAspectX;
	private int mAspectY;
	
	public CropImageController(SlidingItemActivity activity, CropImageView cropImageView) {
		this.activity = activity;
		this.cropImageView = cropImageView;
		this.mProgresBuilder = new ProgresBuilder(cropImageView.getContext());
	}
	public boolean isCrop(){
		return (cropImageView.getVisibility() == CropImageView.VISIBLE);
	}
	/**
	 * The crop view's visibility is the mode flag that isCrop reads, so it is set here together
	 * with the subclass's own view switching.
	 */
	public void toggleMode(){
		if(cropImageView.getVisibility() == CropImageView.VISIBLE){
			showMainView();
			cropImageView.setVisibility(CropImageView.GONE);
		}
		else{
			cropImageView.setVisibility(CropImageView.VISIBLE);
			showCropView();

			// A fresh bitmap is requested from the subclass on every entry into crop mode; it must
			// be non-null because makeDefault reads its size.
			mBitmap = getCropBitmap();
			cropImageView.setImageBitmapResetBase(mBitmap, true);
			cropImageView.setOnLongPressListener(this);
			// The matrix is read after the bitmap is set so that it reflects the fitted image, and
			// the highlight maps between image and screen space with it.
			mImageMatrix = cropImageView.getImageMatrix();
			
			// Set up the default crop area once the view has been laid out.
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {
		        public void run() {
					makeDefault(mBitmap);
					cropImageView.invalidate();
					// makeDefault clears the list and adds exactly one highlight, so this normally
					// picks that one and gives it focus for dragging its edges.
					if(cropImageView.mHighlightViews.size() == 1) {
					    mCrop = cropImageView.mHighlightViews.get(0);
					    mCrop.setFocus(true);
					}
		        }
		    });
			
		}
	}
	/**
	 * Worked example for a 1000x600 bitmap: min 600 times 4/5 gives 480, so with no aspect the box
	 * is 480x480 at x=260, y=60. With aspect 4:3 the height becomes 480*3/4=360 and the box sits
	 * at y=120. With aspect 3:4 the width becomes 360 instead.
	 */
	private void makeDefault(Bitmap mBitmap) {
        HighlightView hv = new HighlightView(cropImageView);
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();

        Rect imageRect = new Rect(0, 0, width, height);

        // Make the default size about 4/5 of the width or height
        int cropWidth = Math.min(width, height) * 4 / 5;
        
        int cropWidth2 = cropWidth, cropHeight = cropWidth;
        if (mAspectX != 0 && mAspectY != 0) {
            if (mAspectX > mAspectY) {
            	cropHeight = cropWidth2 * mAspectY / mAspectX;
            } else {
            	cropWidth = cropHeight * mAspectX / mAspectY;
            }
        }
        
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;

        RectF cropRect = new RectF(x, y, x+cropWidth, y+cropHeight);
        hv.setup(mImageMatrix, imageRect, cropRect, mCircleCrop,
                mAspectX != 0 && mAspectY != 0);
        // Clearing first keeps a single highlight even when crop mode is entered again.
        cropImageView.mHighlightViews.clear();
        cropImageView.add(hv);
    }
	
	/**
	 * Runs when a drag starts. The result is cached in saveBitmap because createContent saves that
	 * field later, so a drop saves whatever the last drag start produced.
	 */
	@Override
	public Bitmap getSourceBitmap(MotionEvent ev) {
		saveBitmap = getCroppedBitmap(); 
		return saveBitmap;
	}
	
	public Bitmap getCroppedBitmap(){
        Bitmap croppedImage;
        if (mCrop == null){
        	croppedImage = null;
        }else{
            // Map the rectangle in image space (which can be displayed in a scaled
            // image space) into cropped bitmap space (which is the raw bitmap in
            // memory) so we know which portion of the image to load into memory.
            Rect r = mCrop.getCropRect();

            int width = r.width();
            int height = r.height();

            // RGB_565 has no alpha, so ARGB_8888 is needed only when the circle corners must
            // become transparent.
            croppedImage = Bitmap.createBitmap(width, height, mCircleCrop ?
                    Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(croppedImage);
            Rect dstRect = new Rect(0, 0, width, height);
            canvas.drawBitmap(mBitmap, r, dstRect, null);

            if (mCircleCrop) {
                // Clear everything outside the circle so the corners stay transparent.
                Canvas c = new Canvas(croppedImage);

                Path p = new Path();
                p.addCircle(width / 2F, height / 2F, width / 2F, Path.Direction.CW);
                c.clipPath(p, Region.Op.DIFFERENCE);
                c.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            }
        }
        return croppedImage;
        
	}
	/**
	 * After this, the activity routes drag and drop through the SimpleDragDropHandler callbacks
	 * below.
	 */
	private void cropToDrag() {
		//將DragDropHandler設為此控制器
		activity.setDragDropHandler(this);
	}
	
	

	@Override
	public void init(ImageView iv) {
		// CENTER_CROP fills the drag preview without distortion and trims whatever overflows.
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public void onLongPress() {
		cropToDrag();
	}
	
	@Override
	public boolean isDrag() {
		// While dragging, onTouch consumes every event on the crop view, so the highlight cannot
		// be moved. onDropFinish removes the listener again.
		cropImageView.setOnTouchListener(this);
		return true;
	}
	
	@Override
	public boolean createContent(final ContentStore cs, final Long ffdId, final int pointPos, final int openPos) {
		// The loading dialog is shown on the calling thread. Creating, naming and storing the
		// Content happens on the shared thread pool.
		final Dialog dialog = DialogKit.showLoadingDialog(cropImageView.getContext(), null);
		
		// 使用子執行緒丟到背景處理
		Executor executor = Tooler.getInstance().getThreadPoolBuilder().getExecutor();
		executor.execute(new Runnable() {
			public void run() {
				// 建立內容並以裁切後的圖片存檔
				Content c = new Content();
				c.setName(ContextTool.getInstance().getResources().getString(R.string.untitled));

				// The subclass hook runs on the executor thread before the save, so it can set
				// fields such as the folder or positions.
				setupContent(c, ffdId, pointPos, openPos);

				cs.createOrUpdate(c, saveBitmap);
				
				dialog.dismiss();
				
				// Only when the host is a PaintActivity does it close itself and reopen
				// MainActivity, passing request key 1 and the fold positions it dropped at.
				if (activity.getClass() == PaintActivity.class) {
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					intent.setClass(activity, MainActivity.class);
					bundle.putInt("RequestKey", 1);
					bundle.putInt(FoldData.FoldKey.pointPos.toString(), pointPos);
					bundle.putInt(FoldData.FoldKey.openPos.toString(), openPos);
					intent.putExtras(bundle);
					activity.finish();
					activity.startActivity(intent);
					
				} 
			}
		});

		// This flips the mode at once without waiting for the background save; when called in crop
		// mode it returns to the main view.
		toggleMode();
		
		return false;
	}
	
	protected void setupContent(Content c, Long ffdId, int pointPos, int openPos) {
	}
	
	@Override
	public void onDropFinish(SlidingMenu slidingMenu) {
		// Removing the listener restores normal touch handling on the crop view, and the sliding
		// menu is closed back to the content.
		cropImageView.setOnTouchListener(null);
		slidingMenu.forceShowContent();
	}
	abstract public void showCropView();
	abstract public void showMainView();
	/**
	 * Supplies the image shown each time crop mode is entered.
	 */
	abstract public Bitmap getCropBitmap();
	@Override
	public boolean onLongClick(View v) {
		cropToDrag();
		// Returning false leaves the long click unconsumed.
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
