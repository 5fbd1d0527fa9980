/*
 * Adapts the shared crop-image controller to the web page screen: the image to crop is a snapshot
 * of the WebView, and showing the crop or main view switches the activity between its crop and web
 * modes. Saved content takes the current page URL as both link and description. The fake menu
 * button is shown when a drag starts in init and hidden once the drop finishes, and a click on a
 * view this listens to toggles the mode.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.ui.base.CropImageController;
import com.mirovex.android.heartybit.ui.cropimage.CropImageView;
import com.slidingmenu.lib.SlidingMenu;

public class CropWebController extends CropImageController implements
		OnLongPressListener,View.OnLongClickListener,View.OnClickListener{

	private MyWebActivity me;
	private ImageView iv_fake_menu;
	CropWebController(MyWebActivity me) {
		super(me, (CropImageView)me.findViewById(R.id.cropImageView));
		this.me = me;
		this.iv_fake_menu = (ImageView)me.findViewById(R.id.fake_menu_button);
	}

	@Override
	public Bitmap getCropBitmap() {
		return me.getWebViewBitmap();
	}

	@Override
	public void showCropView() {
		me.toggleToCropMode();
	}

	@Override
	public void showMainView() {
		me.toggleToWebMode();
	}

	@Override
	protected void setupContent(Content c, Long ffdId, int pointPos, int openPos) {
		c.setLink(me.getUrl());
		c.setDescription(me.getUrl());
	}

	@Override
	public void onDropFinish(SlidingMenu slidingMenu) {
		super.onDropFinish(slidingMenu);
		iv_fake_menu.setVisibility(View.GONE);
	}

	@Override
	public void init(ImageView iv) {
		iv_fake_menu.setVisibility(View.VISIBLE);
		super.init(iv);
	}

	@Override
	public void onClick(View v) {
		toggleMode();
	}	
}
