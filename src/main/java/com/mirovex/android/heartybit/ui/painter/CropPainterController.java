/*
 * Adapts the shared crop controller to the paint screen. The bitmap to crop is the activity's
 * snapshot, and the crop and main views are switched by toggleCrop, with false for crop and true
 * for main. A fake menu button is shown when init runs and hidden once the sliding menu's drop
 * finishes.
 */
package com.mirovex.android.heartybit.ui.painter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.ui.base.CropImageController;
import com.mirovex.android.heartybit.ui.cropimage.CropImageView;
import com.slidingmenu.lib.SlidingMenu;

public class CropPainterController extends CropImageController{
	private PaintActivity activity;
	private ImageView iv_fake_menu;
	
	public CropPainterController(PaintActivity activity) {
		// Both views are looked up in the activity, so its layout must be set before this
		// constructor runs.
		super(activity,(CropImageView) activity.findViewById(R.id.cutview));
		this.activity = activity;
		iv_fake_menu = (ImageView) activity.findViewById(R.id.fake_menu_button);
	}
	
	@Override
	public Bitmap getCropBitmap() {
		return activity.getSnapShot();
	}

	@Override
	public void showCropView() {
		activity.toggleCrop(false);
	}

	@Override
	public void showMainView() {
		activity.toggleCrop(true);
	}

	@Override
	public void init(ImageView iv) {
		iv_fake_menu.setVisibility(View.VISIBLE);
		super.init(iv);
	}

	@Override
	public void onDropFinish(SlidingMenu slidingMenu) {
		super.onDropFinish(slidingMenu);
		iv_fake_menu.setVisibility(View.GONE);
	}
}
