/*
 * Shared base for the web page drag-and-drop handlers: it keeps the activity and the dragged URL,
 * sizes the drag image, and turns a drop into a background save. Subclasses supply the
 * two-argument createContent that fills and stores the Content. The fake menu button is shown in
 * init and hidden in onDropFinish, which also clears the screen lock and returns to the content
 * view.
 */
package com.mirovex.android.heartybit.ui.webview;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.ui.index.SimpleDragDropHandler;
import com.mirovex.tool.DialogKit;
import com.mirovex.tool.Tooler;
import com.slidingmenu.lib.SlidingMenu;

/**
 * 實做，影像、影片、檔案類型
 * 的實做共同行為，<br>
 * 同時開啟 progress 動畫。
 * 
 *
 */
public abstract class DragDropHandlerImpl extends SimpleDragDropHandler{

	private Resources res = ContextTool.getInstance().getResources();
	
	private MyWebActivity me;

	private String downloadUrl;
	private ImageView iv_fake_menu;

	DragDropHandlerImpl(MyWebActivity myWebActivity, String url) {
		me = myWebActivity;
		downloadUrl=url;
		iv_fake_menu = (ImageView)me.findViewById(R.id.fake_menu_button);

	}

	public MyWebActivity getMe() {
		return me;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	@Override
	public boolean isDrag(){
		return true;
	};
	
	@Override
	public void init(ImageView iv) {
		iv_fake_menu.setVisibility(View.VISIBLE);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		iv.getLayoutParams().width= (int)res.getDimension(R.dimen.dragImageWidth);
		iv.getLayoutParams().height= (int)res.getDimension(R.dimen.dragImageHeight);
	}
	
	/**
	 * Returns false at once while the save runs on the shared thread pool behind a loading dialog.
	 * The Content is prefilled with the untitled name and the dragged URL as description and link,
	 * which the subclass call may overwrite, and the dialog is dismissed only after that call
	 * returns.
	 */
	@Override
	public boolean createContent(final ContentStore cs,final Long ffdId,
			int pointPos, int openPos) {
		
		final Dialog dialog=DialogKit.showLoadingDialog(me, null);
		
		Tooler.getInstance().getThreadPoolBuilder().getExecutor().
		execute(new Runnable() {
			
			@Override
			public void run() {
				
				Content c = new Content();
				c.setName(ContextTool.getInstance().getResources().getString(R.string.untitled));
				c.setDescription(getDownloadUrl());
				c.setLink(getDownloadUrl());
				createContent(cs, c);
				dialog.dismiss();
			}
		});
			
		
		return false;
		
		
		
	}
	
	public abstract void createContent(ContentStore cs,Content c);

	@Override
	public void onDropFinish(SlidingMenu slidingMenu) {
		super.onDropFinish(slidingMenu);	
		iv_fake_menu.setVisibility(View.GONE);
		me.setScreenLock(false);
		me.showContent();
	}

}
