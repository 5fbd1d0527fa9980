/*
 * Combines a source image with a cover image in a GlueView, then either saves the full composition
 * and opens PaintActivity or saves the cropped area and shares it. onCreate wires the Facebook
 * session and upload callbacks, then initUI builds the top bar actions and init reads the intent
 * extras, loads both images and refills the extras bundle with the keys PaintActivity reads.
 * SaveTask and ShareTask both write the same temporary file dstFile on a background thread,
 * showing the shared loading dialog meanwhile. Each lifecycle callback is forwarded to the
 * Facebook UiLifecycleHelper.
 */
package com.mirovex.android.heartybit.ui.flipper.composite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.fb.FacebookUtil;
import com.mirovex.android.heartybit.tool.Configure;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.sys.ContentFileBox;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.FileBox;
import com.mirovex.android.heartybit.ui.base.UploadPhotoDialog;
import com.mirovex.android.heartybit.ui.flipper.InfoViewFadeController;
import com.mirovex.android.heartybit.ui.flipper.ShareItem;
import com.mirovex.android.heartybit.ui.flipper.SimpleTopBarItemClickListener;
import com.mirovex.android.heartybit.ui.flipper.ViewPageTopBarView;
import com.mirovex.android.heartybit.ui.painter.PaintActivity;
import com.mirovex.android.heartybit.ui.painter.PaintActivity.IntentFrom;
import com.mirovex.android.heartybit.ui.painter.PaintActivity.PaintKey;
import com.mirovex.glueview.GlueView;
import com.mirovex.glueview.OnGlueTouchListener;
import com.mirovex.tool.BitmapKit;
import com.mirovex.tool.DialogKit;
import com.mirovex.tool.ToastKit;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;

import net.londatiga.android.PopAction;

public class CompositeActivity extends Activity implements OnGlueTouchListener{

	private UiLifecycleHelper uiHelper;
	private Bundle mBoundle;
	private GlueView mGlueView;
	private ViewPageTopBarView mTopBar;
	private RelativeLayout mBottomBar;
	private TextView mInfo;
	private Dialog mDialog;
	private File dstFile;
	private Content mContent;
	private GestureDetector mDetector;
	private InfoViewFadeController mInfoViewFadeController = null;
	private PopAction myPop;
	private FacebookUtil facebookUtil;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Configure.init(this);

		super.onConfigurationChanged(newConfig);
		// mGlueView stays null until initUI runs in onCreate, so a configuration change before
		// then has nothing to re-center.
		if(mGlueView == null){
			return;
		}
		// After centering, the cover rect is read again so the croppedRect that SaveTask later
		// passes to PaintActivity matches the current layout rather than the one from init.
		mGlueView.center();
		mBoundle.putParcelable(
				PaintKey.croppedRect.toString(),
				mGlueView.getCoverRect()
				);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		facebookUtil = new FacebookUtil(this);
		uiHelper = new UiLifecycleHelper(this,facebookUtil.getSessionStatusCallback());
		uiHelper.onCreate(savedInstanceState);
		facebookUtil.setOnSessionStatusListener(new FacebookUtil.OnSessionStatusListener() {
			
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// A session that reports opened shows the upload dialog; OPENED_TOKEN_UPDATED is
				// skipped so a token refresh does not open a second dialog.
				if (state.isOpened()) {
		        	if(state == SessionState.OPENED_TOKEN_UPDATED){
		        		return;
		        	}

		            final UploadPhotoDialog uploadPhotoDialog = new UploadPhotoDialog(CompositeActivity.this);
		            uploadPhotoDialog.setOkClickListener(new UploadPhotoDialog.OkClickListener(){

		                @Override
		                public void onClick(String url, String title, UploadPhotoDialog dialog) {
		                	// Uploads whatever dstFile holds at that moment, which is the last
		                	// image a task wrote.
		                	facebookUtil.uploadPhoto(dstFile, title);
		    				dialog.dismiss();
		                }
		            });

		            uploadPhotoDialog.init();
		            uploadPhotoDialog.show();
		        }
			}

		});
		
		facebookUtil.setOnUploadPhotoCallback(new FacebookUtil.OnUploadPhotoListener() {
			
			@Override
			public void success() {
				DialogKit.showAlertDialog(
						CompositeActivity.this,
						R.string.published,
						null
						);
			}

			@Override
			public void failed(FacebookRequestError error) {
				
			}
			
		});

		Configure.init(this);
		Configure.lockOrientation(this);
		// Android requires requestWindowFeature before setContentView, so these two calls cannot
		// swap.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.flipper_composite_activity_main);

		// initUI must run first because init uses mGlueView, which initUI looks up.
		initUI();
		init();

	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		uiHelper.onStop();
		// Logging out on every stop means a session does not carry over once the activity leaves
		// the screen.
		facebookUtil.logOut();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	private void initUI(){

		mGlueView = (GlueView)findViewById(R.id.glueview);
		mInfo = (TextView)findViewById(R.id.info_descrip);
		mTopBar = (ViewPageTopBarView)findViewById(R.id.topbar);
		mBottomBar = (RelativeLayout)findViewById(R.id.bottombar);
		mDialog = DialogKit.createLoadingDialog(this);

		mTopBar.setCompositeGroup();
		mInfo.setText(R.string.hb_adjpho);

		// Gestures reach the detector through OnGlueTouch, and its listener is this controller,
		// which is given the bottom and top bars to show or hide.
		mInfoViewFadeController = new InfoViewFadeController(
				new View[]{mBottomBar, mTopBar}
		);
		mDetector = new GestureDetector(this, mInfoViewFadeController);
		mGlueView.setOnGlueTouchListener(this);

		mTopBar.setOnViewPageTopBarItemClickListener(
				new SimpleTopBarItemClickListener(){

					@Override
					public void onBackButtonClick(View v) { 
						onBackPressed();
					}

					@Override
					public void onEditButtonClick(View v) { 
						// The edit action saves the whole composition, not the crop, and then
						// moves on to PaintActivity.
						new SaveTask().execute();
					}

					@Override
					public void onShareButtonClick(View v) {
	            	    // A new PopAction is built on each tap and kept in myPop so each item's
	            	    // click can dismiss it before its share task starts.
	            	    myPop = new PopAction(v);
	            		String title = getResources().getString(R.string.share_way);
	            		
	            		ShareItem line = new ShareItem("Line", new View.OnClickListener() {
	            			@Override
	            			public void onClick(View v) {
	            				dismissPopAction();
	            				new ShareTask().execute(ShareBy.Line);
	            			}
	            		});
	            		ShareItem facebook = new ShareItem("Facebook", new View.OnClickListener() {
	            			@Override
	            			public void onClick(View v) {
	            				dismissPopAction();
	            				new ShareTask().execute(ShareBy.facebook);
	            			}
	            		});
	            		ShareItem email = new ShareItem("Email", new View.OnClickListener() {
	            			@Override
	            			public void onClick(View v) {
	            				dismissPopAction();
	            				new ShareTask().execute(ShareBy.email);
	            			}
	            		});
	            		ShareItem wechat = new ShareItem(R.string.wechat, new View.OnClickListener() {
	            			@Override
	            			public void onClick(View v) {
	            				dismissPopAction();
	            				new ShareTask().execute(ShareBy.wechat);
	            			}
	            		});
	            		// Buttons appear in the order passed here: Facebook, Email, Line, then
	            		// WeChat.
	            		myPop.addContentView(setPopView(v, title, facebook, email, line, wechat));
	            		myPop.showPop();
	            		
					}

				}
		);
	}

	private void init(){

		FileBox fb = ContextTool.getInstance().getFileBox();
		// The file name is fixed, so each save or share overwrites the previous image.
		dstFile = new File(fb.getTempFile(), "image.png");

		Intent intent = getIntent();
		// getExtras returns null for an intent without extras, so this activity needs its caller
		// to supply the CompositeKey values.
		mBoundle = intent.getExtras();
		long contentId = mBoundle.getLong(CompositeKey.CONTENT_ID.toString());
		mContent = ContextTool.getInstance().getDataStore().getContent(contentId);
		String coverPath = mBoundle.getString(CompositeKey.COVER_PATH.toString());
		coverPath = getRealPath(mContent, coverPath);
		String sourcePath = mBoundle.getString(CompositeKey.SOURCE_PATHS.toString());
		float [] coverMatrix = mBoundle.getFloatArray(CompositeKey.COVER_MATRIX.toString());

		// The source is added at a screen-fitted size computed from its pixel dimensions, not at
		// its raw size.
		float[] dimens = getScaledBitmapSourceDimen(sourcePath);
		mGlueView.addGlueBitmap(sourcePath, (int)dimens[0], (int)dimens[1]);
		mGlueView.setCover(coverPath);
		mGlueView.setCoverMatrix(coverMatrix);
		mGlueView.center();

		//just for PaintActivity
		mBoundle.clear();
		mBoundle.putString(
				PaintKey.From.toString(),
				IntentFrom.Composite.toString()
				);
		mBoundle.putLong(
				PaintKey.contentID.toString(),
				contentId
				);
		// contentURL points at dstFile, which SaveTask fills just before PaintActivity is started.
		mBoundle.putString(
				PaintKey.contentURL.toString(),
				dstFile.getAbsolutePath()
				);
		mBoundle.putParcelable(
				PaintKey.croppedRect.toString(),
				mGlueView.getCoverRect()
				);

	}

	/**
	 * Returns coverPath as given when that file exists; otherwise it makes sure the content file
	 * is fetched and returns the ContentFileBox file, looked up through mContent rather than c,
	 * which init passes as the same object.
	 */
	private String getRealPath(Content c, String coverPath){
		File f = new File(coverPath);
		if (!f.exists()) {
			ContentFileBox cfb = ContextTool.getInstance().getContentFileBox();

			setupChannelContent(c);
			f = cfb.getContentFile(mContent);
		}
		return f.getAbsolutePath();
	}

	/**
	 * Only when the large thumb is missing is the controller asked to update the content file and
	 * large thumb; an exception is printed and ignored, so the caller goes on with whatever file
	 * is present.
	 */
	static void setupChannelContent(Content c){
		ContentFileBox cfb = ContextTool.getInstance().getContentFileBox();
		File lf = cfb.getLargeThumbFile(c);
		if(lf == null || !lf.exists()){
			try {
				ContextTool.getInstance()
				.getMrsController()
				.updateContentFileAndLargeThumb(c.getContentid());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With a 1080x1920 screen, a 4000x3000 image gives max ratio min(0.27, 0.64) = 0.27 and
	 * becomes 1080x810; a 200x300 image gives min ratio max(2.7, 3.2) = 3.2, capped by 5.4, and
	 * becomes 640x960; an 800x1200 image stays at ratio 1.
	 */
	private float[] getScaledBitmapSourceDimen(String path){
		// Reduce to 1/4 size as minimum size
		float MIN_WIDTH = Configure.screenWidth / 2;
		float MIN_HEIGHT = Configure.screenHeight / 2;
		float[] dimens = new float[]{
				MIN_WIDTH, MIN_HEIGHT
		};

		try{
			float w = BitmapKit.getWidth(path);
			float h = BitmapKit.getHeight(path);
			float max_ratioW = Configure.screenWidth / w;
			float max_ratioH = Configure.screenHeight / h;
			float max_ratio = Math.min(max_ratioW, max_ratioH);
			float min_ratioW = MIN_WIDTH / w;
			float min_ratioH = MIN_HEIGHT / h;
			float min_ratio = Math.max(min_ratioW, min_ratioH);
			float ratio = 1.0f;

			if(max_ratio < 1){ // has over size image, should reduce size
				ratio = max_ratio;
			}else if(min_ratio > 1){ // has under size image, should enlarge size
				ratio = Math.min(max_ratio, min_ratio);
			}

			dimens[0] = w * ratio;
			dimens[1] = h * ratio;
		}catch(Exception e){
			e.printStackTrace();
		}

		return dimens;
	}

	@Override
	public void OnGlueTouch(MotionEvent ev) {
		mDetector.onTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
		// Runs after the helper's onDestroy; the GlueView is not used after this.
		mGlueView.recycle();
	}

	@Override
	public void onBackPressed() {
		// The activity finishes only on the confirm button; the other button does nothing.
		DialogKit.showConfirmDialog(
				this,
				R.string.hb_exit_alert,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish(); 
					}
				},
				null
				);
	}

	private enum ShareBy{
		email, facebook, Line, wechat
	}

	class ShareTask extends AsyncTask<ShareBy,Void, ShareBy>{

		@Override
		protected void onPreExecute() {
			mDialog.show();
		}

		@Override
		protected ShareBy doInBackground(ShareBy... params) {
			// Sharing writes only the cropped area, while SaveTask writes the whole composition to
			// the same file.
			mGlueView.saveCroppedAsPNG(dstFile);
			// Each caller here passes exactly one value; email is only a default for a null array.
			return params == null? ShareBy.email: params[0];
		}

		@Override
		protected void onPostExecute(ShareBy shareBy) {
			mDialog.dismiss();
			switch(shareBy){
			case email:
				ContextTool.getTool(CompositeActivity.this).shareByGmail(mContent, dstFile);
				break;
			case Line:
				UploadLineer uLineer = new UploadLineer(CompositeActivity.this, dstFile);
				uLineer.start();
				break;
			case facebook:
				// When this returns false no dialog is shown here; the session listener set in
				// onCreate shows the same dialog once a session reports opened.
				if (facebookUtil.ensureOpenSession() ) {
					
					final UploadPhotoDialog uploadPhotoDialog = new UploadPhotoDialog(CompositeActivity.this);
					uploadPhotoDialog.setOkClickListener(new UploadPhotoDialog.OkClickListener(){
						
						@Override
						public void onClick(String url, String title, UploadPhotoDialog dialog) {
							facebookUtil.uploadPhoto(dstFile, title);
							dialog.dismiss();
						}
					});
					
					uploadPhotoDialog.init();
					uploadPhotoDialog.show();
				}
				break;
			case wechat:
				sendToWeChat(mContent, dstFile);
				break;
			}
		}

	}

	class SaveTask extends AsyncTask<Void,Void, Void>{

		@Override
		protected void onPreExecute() {
			mDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mGlueView.saveAsPNG(dstFile);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mDialog.dismiss();

			Intent intent = new Intent();
			intent.setClass(CompositeActivity.this, PaintActivity.class);
			// The no-animation flag and overridePendingTransition(0,0) together suppress both
			// transition animations, and finish removes this activity so back from the painter
			// does not return here.
			intent.putExtras(mBoundle);
			int _intentFlag = Intent.FLAG_ACTIVITY_NO_ANIMATION;
			intent.addFlags(_intentFlag);
			startActivity(intent);
			overridePendingTransition(0,0);
			finish();
		}
	}

	private Button createShareButton(View parentView, ShareItem item){
		// The pop_button layout's root must be a Button or this cast throws.
		Button button = (Button) View.inflate(parentView.getContext(), R.layout.pop_button, null);
		button.setText(item.getName());
		button.setOnClickListener(item.getListener());
		return button;
	}

	private View setPopView(View parentView, String title, ShareItem... items) {
		View v =View.inflate(parentView.getContext(), R.layout.flipper_pop_view, null);
		((TextView)v.findViewById(R.id.title)).setText(title);
		LinearLayout item_container = (LinearLayout)v.findViewById(R.id.item_container);
		for(ShareItem item : items){
			item_container.addView(createShareButton(v, item));
		}
		return v;
	}

	private void dismissPopAction() {
		if(myPop != null && myPop.isShowing())
			myPop.dismiss();
	}

	private void sendToWeChat(Content content, File dstFile){

		// Without WeChat installed nothing is sent and nothing is shown.
		if(ContextTool.getTool(this).isWeChatAPPExist() == false){
			return;
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		WXMediaMessage msg = new WXMediaMessage();

		FileCategoryEnum fc = content.getFilecategory();
		File imageFile = null;
		Bitmap bmp = null;

		// Only the image category gets a media object and thumbnail; any other category shows a
		// toast, yet the request below is still built and sent.
		switch(fc){
		case image:
			imageFile = dstFile;
			bmp = BitmapKit.decodeFile(imageFile.getPath());
			WXImageObject imgObj = new WXImageObject(bmp);
			msg.mediaObject = imgObj;

			// The thumbnail is fitted into 150x150 before compression, and both bitmaps are
			// recycled once the thumbnail bytes exist.
			Bitmap thumb = BitmapKit.fitBitmap(bmp, 150, 150);
			bmp.recycle();
			byte[] thumbData = BitmapKit.compress(thumb, 80, 32 * 1000);
			msg.thumbData = thumbData;
			thumb.recycle();
			break;
		default:
			ToastKit.showToast(this, R.string.unspportive_file_alert, 0);
			break;
		}

		// The transaction id is the category name followed by the current millisecond time, such
		// as "image" plus that number.
		req.transaction = buildTransaction(fc.name());
		msg.title = content.getName();
		msg.description = content.getDescription();
		req.message = msg;
		// WXSceneSession sends to a chat rather than to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		IWXAPI api = ContextTool.getInstance().regToWx();
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// A null type yields the millisecond time alone.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
