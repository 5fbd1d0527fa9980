/*
 * A full-screen image viewer that pages through the contents of one subcategory and lets the user
 * edit, combine or share the picture on screen. onCreate loads and sorts the contents through
 * getData, then setupViews builds the pager, the top and bottom bars and the gesture handling that
 * fades them. The top bar's buttons open PopAction panels, and only one panel is referenced at a
 * time through mPop. Camera and album picks come back through onActivityResult, and a chosen
 * Facebook friend's picture comes back through downloadAndCompositePicTask; all three end in
 * startCompositeActivity. Each Activity lifecycle callback is also forwarded to the Facebook
 * UiLifecycleHelper.
 */
package com.mirovex.android.heartybit.ui.flipper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookCheat;
import com.facebook.UiLifecycleHelper;
import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.fb.FacebookUtil;
import com.mirovex.android.heartybit.fb.FbFriendView;
import com.mirovex.android.heartybit.fb.UserKeys;
import com.mirovex.android.heartybit.fb.UserObject;
import com.mirovex.android.heartybit.tool.Configure;
import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.model.enum_key.BundleKey;
import com.mirovex.android.heartybit.tool.sys.ContentFileBox;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.FileBox;
import com.mirovex.android.heartybit.ui.flipper.composite.CompositeActivity;
import com.mirovex.android.heartybit.ui.flipper.composite.CompositeKey;
import com.mirovex.android.heartybit.ui.index.MainActivity;
import com.mirovex.android.heartybit.ui.painter.PaintActivity;
import com.mirovex.mreportapi.AssignObject;
import com.mirovex.mreportapi.ReportColumn;
import com.mirovex.mreportapi.ReportFileColumn;
import com.mirovex.tool.BitmapKit;
import com.mirovex.tool.DialogKit;
import com.mirovex.tool.ToastKit;
import com.mirovex.tool.Tooler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.londatiga.android.PopAction;

/**
 * Listens for touches on the pages so they can feed the gesture detector, and for clicks in the
 * Facebook friend list shown by showFBPopWindow.
 */
public class ViewPagerActivity extends FragmentActivity implements View.OnTouchListener, AdapterView.OnItemClickListener{
	/**
	 * The TAG that represent the class.
	 */
	private final String TAG = ViewPagerActivity.class.getSimpleName();
	/**
	 * The mContents array list is used in ViewPager Adapter.
	 */
	private ArrayList<Content> mContents;
	/**
	 * The mContentPosition is recorded content id and position.
	 */
	private HashMap<Long, Integer> mContentPosition = new HashMap<Long, Integer>();
	/**
	 * The mResource is application's resources.
	 */
	private Resources mResource;
	/**
	 * mViewPager is used to display all images.
	 */
	private MyViewPager mViewPager;
	/**
	 * mDetector is the gesture detector that processes touch events on the pages.
	 */
	private GestureDetector mDetector;
	/**
	 * The mViewPageTopBarView is used to manage top bar panel.
	 */
	private ViewPageTopBarView mViewPageTopBarView;
	/**
	 * The mCurrentContent is current content.
	 */
	private Content mCurrentContent;
	/**
	 * The mCameraFile is temp image which is taken from camera.
	 */
	private File mCameraFile;
	/**
	 * The mSourceFile is temp image which is taken from image source.
	 */
	private File mSourceFile;
	/**
	 * The mViewPagerAdapter is ViewPager's adapter.
	 */
	private OldViewPagerAdapter mViewPagerAdapter;
	/**
	 * The mDescriptionTextView is used to display image's description.
	 */
	private TextView mDescriptionTextView;
	/**
	 * The mContext will record this activity.
	 */
	private Context mContext;
	/**
	 * The mPop is used to display share way panel.
	 */
	private PopAction mPop;
	/**
	 * The mFbView is used to display Facebook's friend image list.
	 */
	private FbFriendView mFbView;
	/**
	 * Gives the stored file for a content; it supplies the cover image in startCompositeActivity.
	 */
	private ContentFileBox mContentFileBox = null;
	/**
	 * Gives the temp directory that holds the camera, download and share copies.
	 */
	private FileBox mFileBox = null;
	
	/**
	 * This variable is used to record top bar and bottom bar fading.
	 */
	private InfoViewFadeController mInfoViewFadeController = null;
	
	/**
	 * Receives every lifecycle callback and activity result so that the Facebook session stays in
	 * step with this activity.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Created before uiHelper because the helper needs its session status callback.
	 */
	private FacebookUtil facebookUtil;
	
	/* 
	 * Override finish() to recycle ViewPager's parameter.
	 */
	@Override
	public void finish(){
		//程序結束前回收ViewPager的所有參數
		if(((OldViewPagerAdapter)mViewPager.getAdapter()) != null){
			((OldViewPagerAdapter)mViewPager.getAdapter()).clear();
		}
		// Detaching the adapter before super.finish lets the pager drop its pages. When onCreate
		// finishes early because there are no contents, no adapter has been set yet, so the null
		// check above skips the clear.
		mViewPager.setAdapter(null);
		super.finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Refreshes the device configuration values, such as Configure.isTablet, for the new
		// orientation or size.
		Configure.init(this);

		// An open panel is dismissed on rotation, and any Facebook login dialog it started is
		// cancelled with it.
		if(mPop != null && mPop.isShowing()){
			mPop.dismiss();
			FacebookCheat.cancelLoginDialog();
		}	
		
		super.onConfigurationChanged(newConfig);
		
		// Runs after super so that each page's photo zoom handler is rebuilt for the new screen
		// size.
		mViewPagerAdapter.resetAllPhotoAttacher();
	}
	 
	/* 
	 * Override onCreate to init views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		facebookUtil = new FacebookUtil(this);
		// The helper is built and given savedInstanceState before anything else, so a restored
		// Facebook session is ready before the views exist.
		uiHelper = new UiLifecycleHelper(this,facebookUtil.getSessionStatusCallback());
		uiHelper.onCreate(savedInstanceState);
		
		Configure.init(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flipper_viewpager_activity_main);
		
		//初始化Component
		mViewPager = (MyViewPager) findViewById(R.id.viewpager);
		mDescriptionTextView = (TextView) findViewById(R.id.info_descrip);
		mViewPageTopBarView = (ViewPageTopBarView) findViewById(R.id.topbar);
		mViewPagerAdapter = new OldViewPagerAdapter(this);
		mResource = getResources();
		mContext = this;
		mContentFileBox = ContextTool.getInstance().getContentFileBox();
		mFileBox = ContextTool.getInstance().getFileBox();
		// The camera writes its shot to this fixed temp path, and onActivityResult reads it back
		// for request code 2.
		mCameraFile = new File(mFileBox.getTempFile(),"cameraPic.png");
		// downloadAndCompositePicTask saves the friend's picture here, overwriting the previous
		// one.
		mSourceFile = new File(mFileBox.getTempFile(),"sourcePic.png");
		
		// Fills mContents and mContentPosition. An empty list finishes the activity right away,
		// because viewPagerSetting reads item 0.
		Long contentId = getData();
		if(mContents.isEmpty()){
			finish();
			return;
		}
		
		//初始化畫面配置
		setupViews(contentId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mFbView stays null until a Facebook panel has been opened once.
		if(mFbView != null)
			mFbView.onResume();
		
		uiHelper.onResume();
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    uiHelper.onStop();
	}	

	@Override
	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    uiHelper.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}
	
	/**
	 * Get data from intent
	 * @return Long | content id.
	 */
	private Long getData(){
		// A missing extra reads as 0, because Bundle.getLong defaults to 0.
		Bundle bundle = getIntent().getExtras();
		
		Long subCategoryId = bundle.getLong(BundleKey.SubcategoryID.toString());
		long contentId = bundle.getLong(BundleKey.ContentID.toString());
		ContentStore cs = ContextTool.getInstance().getDataStore().getContentStore(subCategoryId);
		// A missing store or content list surfaces here as a NullPointerException, and the
		// activity then gets an empty list, which makes onCreate finish.
		try{
			mContents = new ArrayList<Content>(cs.getContents());
		}catch(NullPointerException np){
			mContents = new ArrayList<Content>();
		}
		// The page order is the comparator's order. The position map below is built from that
		// sorted list, so ids map to page indexes. For sorted ids 7, 3, 9 the map is {7:0, 3:1,
		// 9:2}.
		Collections.sort(mContents, GlobalMethod.getInstance().getCompareContent());
		int i=0;
		for(Content c:mContents)
			mContentPosition.put(c.getContentid(),i++);
		
		return contentId;
	}
		
	/**
	 * Initialize views.
	 * @param contentId | This variable is used to set current content position.
	 */
	private void setupViews(long contentId){
		mViewPagerAdapter.setContents(mContents);
		mViewPagerAdapter.setOnTouchListener(this);
		
		//Setting ViewPager
		viewPagerSetting();		
		mViewPager.setAdapter(mViewPagerAdapter);
		// The content id must be one of the loaded ids, because its page index comes from the map
		// built in getData. When that index is not 0, the page change listener registered earlier
		// fires and refreshes both bars for that page.
		mViewPager.setCurrentItem(mContentPosition.get(contentId));
		
		//Setting Top and Bottom Panel fading
		mInfoViewFadeController = new InfoViewFadeController(new View[]{findViewById(R.id.bottombar),mViewPageTopBarView});
		// The controller serves as both the gesture and the double-tap listener, so taps on a page
		// can fade both bars in and out.
		mDetector = new GestureDetector(this, mInfoViewFadeController);
		mDetector.setOnDoubleTapListener(mInfoViewFadeController);	
	}
	
	/**
	 * Initialize view pager.
	 */
	private void viewPagerSetting(){
		// Shows the first content's name and description before the adapter is attached;
		// onPageSelected replaces them when the pager starts on a later page.
		mCurrentContent = mContents.get(0);
		mViewPageTopBarView.setContent(mCurrentContent);
		setBottomBar(mCurrentContent);
		
		mViewPageTopBarView.setOnViewPageTopBarItemClickListener(new OnViewPageTopBarItemClickListener() {
			@Override
			public void onShareButtonClick(final View view) {
				// Closes the share panel first, because showFBPopWindow puts a new panel into
				// mPop.
				ShareItem facebook = new ShareItem("Facebook", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPop.dismiss();
						showFBPopWindow(view);
					}
				});
				ShareItem email = new ShareItem("Email", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shares a temp copy named after the content rather than the stored file
						// itself.
						File file = getContentFile(mCurrentContent);
						ContextTool.getTool(ViewPagerActivity.this).shareByGmail(mCurrentContent, file);
						mPop.dismiss();
					}

				});
				ShareItem wechat = new ShareItem(R.string.wechat, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sendToWeChat(mCurrentContent);
						dismissPopAction();
					}
				});
				// Each click builds a fresh panel anchored on the share button, with the buttons
				// in the order Facebook, Email, WeChat.
				mPop = new PopAction(view);
				String title = getResources().getString(R.string.share_way);
				mPop.setContainerView(setPopView(view, title, facebook, email, wechat));
				mPop.showPop();
			}

			@Override
			public void onEditButtonClick(View v) {
				//紀錄目前ViewPager上圖片的座標位置
				Matrix mtx = mViewPagerAdapter.getImageMatrix();
				String path = mViewPagerAdapter.getImageCachePath(mCurrentContent);
				Intent intent = new Intent();
				intent.setClass(mContext, PaintActivity.class);
				
				float[] values = new float[9];
				mtx.getValues(values);
				Bundle bundle = new Bundle();
				bundle.putString(PaintActivity.PaintKey.From.toString(), PaintActivity.IntentFrom.View.toString());
				bundle.putFloatArray(PaintActivity.PaintKey.matrix.toString(), values);
				bundle.putLong(PaintActivity.PaintKey.contentID.toString(), mCurrentContent.getContentid());
				bundle.putString(PaintActivity.PaintKey.contentURL.toString(), path);
				
				//將圖片裁切的範圍寫入
				bundle.putParcelable(PaintActivity.PaintKey.croppedRect.toString(), mViewPagerAdapter.getImageRect());
				
				intent.putExtras(bundle);
				// Suppresses the transition animation, together with overridePendingTransition(0,
				// 0), so the editor seems to open in place.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				
				startActivity(intent);
				overridePendingTransition(0, 0);
			}

			@Override
			public void onCombineButtonClick(final View view) {
				mPop = new PopAction(view);
				
				String title = mResource.getString(R.string.choose_source);
				String cameraString = mResource.getString(R.string.camera);
				ShareItem camera = new ShareItem(cameraString, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPop.dismiss();
						Intent intent = Tooler.getInstance().getCameraIntent(mCameraFile);
						// Request code 2 means the camera; onActivityResult then reads
						// mCameraFile.
						startActivityForResult(intent, 2);
					}

				});
				
				String albumString = mResource.getString(R.string.album);
				ShareItem album = new ShareItem(albumString, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPop.dismiss();
						String title = getResources().getString(R.string.mr_select_image);
						Intent intent = Tooler.getInstance().getPickImageIntent(title);
						// Request code 3 means the album; onActivityResult then turns the returned
						// URI into a file path.
						startActivityForResult(intent, 3);
					}
				});
				ShareItem facebook = new ShareItem("Facebook", new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						mPop.dismiss();
						// In this panel the Facebook choice composites a friend's picture instead
						// of posting the content, because onItemClick downloads the picture for
						// non-GIF contents.
						showFBPopWindow(view);
					}	
				});
				mPop.setContainerView(setPopView(view, title, camera, album, facebook));
				mPop.showPop();
			}

			@Override
			public void onBackButtonClick(View v) {
				// Returns by starting the main screen explicitly, then removes this activity.
				startActivity(new Intent(ViewPagerActivity.this,MainActivity.class));
				finish();
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int pos) {
				mCurrentContent = mContents.get(pos);
				mViewPageTopBarView.setContent(mCurrentContent);
				setBottomBar(mCurrentContent);
				
				if(mInfoViewFadeController != null){
					// Hides the bars on each page change so the new picture is shown without the
					// overlay.
					mInfoViewFadeController.setShowInfoView(false);
				}
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
		});
	}
	
	private void showFBPopWindow(View anchorView){
		// The friend list reports clicks to onItemClick and dismisses the panel through its cancel
		// button.
		mFbView = new FbFriendView(this, facebookUtil, -1, -1, false);
		mFbView.setOnItemClickListener(this);
		
		mFbView.setOnCancelClickListener(new FbFriendView.OnCancelClickListener() {
			@Override
			public void onClick() {
				mPop.dismiss();
			}
		});
		
		mFbView.setFbViewTitle(mResource.getString(R.string.fb_facebook));
		mFbView.onResume();
		
		// On a tablet the list sits inside an anchored panel. On a phone it fills the panel, and
		// the orientation stays locked until the panel is dismissed, so a rotation cannot rebuild
		// the activity under the open list.
		if(Configure.isTablet){
			mPop = new PopAction(anchorView);
			mPop.setContainerView(mFbView);
		}else{
			mPop = new PopAction(anchorView,true);
			
			mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					Configure.unlockOrientation(ViewPagerActivity.this);
				}
			});
			
			mPop.setContentView(mFbView);
			Configure.lockOrientation(this);
		}
		
		mPop.showPop();
	}
	
	/**
	 * Set description on bottom bar.
	 */
	private void setBottomBar(Content content){
		mDescriptionTextView.setText(content.getDescription());
		// Selecting the view is what lets a TextView with marquee ellipsizing scroll a long
		// description.
		mDescriptionTextView.setSelected(true);
	}
	
	/*
	 * Override onActivityResult to composite two image.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Facebook results are passed on first; only request codes 2 and 3 are handled here.
		uiHelper.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 2 && resultCode == RESULT_OK){
			startCompositeActivity(mCameraFile);//take photo and get data;
		}else if(requestCode == 3 && resultCode == RESULT_OK){
			try{
				//Get the path name from "data";
				String path = getRealPathFromURI(data.getData());				
				File file = new File(path);
				
				if(file.exists()){
					startCompositeActivity(file);
				}else{
					// The toast includes the resolved path, so the user can see which file could
					// not be found.
					Toast.makeText(ViewPagerActivity.this, getString(R.string.mr_cannot_find_image)+": \""+path+"\"", Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(ViewPagerActivity.this, getString(R.string.mr_cannot_find_image), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Covert object server data to Facebook object data and publish it with the feed dialog.
	 * @param content | data info.
	 * @param uid | Facebook user id.
	 * @return | Facebook Bundle object.
	 */
	private Bundle covertServerDataToFbBundle(Content content, String uid){
		// With a null content the returned bundle is empty and no feed dialog is opened.
		Bundle params = new Bundle(); 
		
		if(content != null){
			AssignObject<ReportColumn> data = content.getServerData();
			AssignObject<ReportFileColumn> cjo = data.getAssignObject(ReportColumn.content);
			AssignObject<ReportFileColumn> tjo = data.getAssignObject(ReportColumn.thumbnail);
			
			String name = data.optString(ReportColumn.name);
			String description = data.optString(ReportColumn.description);
			String picture = tjo.optString(ReportFileColumn.url).replace("\\", "");
			String caption = cjo.optString(ReportFileColumn.url).replace("\\", "");
			String link = cjo.optString(ReportFileColumn.url).replace("\\", "");
			
			params.putString("name",name);
			params.putString("caption", caption);
			params.putString("description",description);
			params.putString("link", link);
			params.putString("picture",picture);
			
			// The feed dialog is opened with the same values that were put into the bundle, aimed
			// at the given user id.
			mFbView.getUtil().publishFeedWithDialog(uid, name, caption, description, link, picture);
		}
		return params;
	}
	
	/**
	 * Use content uri to get image file path.
	 * @param contentUri - image's content uri.
	 * @return String | image file path
	 */
	private String getRealPathFromURI(Uri contentUri) {
	    String res = null;
	    Cursor cursor = null;
	    
	    try{
		    String[] proj = { MediaStore.Images.Media.DATA };
		    // Asks the media store for the DATA column, which holds the file path of a gallery
		    // image.
		    cursor = getContentResolver().query(contentUri, proj, null, null, null);
		    // With no matching row the result stays null.
		    if(cursor.moveToFirst()){;
		        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        res = cursor.getString(column_index);
		    }
		    cursor.close();
	    }catch(Exception e){
	    	if(cursor != null) cursor.close();
	    	// Any failure, such as a null cursor or a missing column, falls back to the path part
	    	// of the URI itself.
	    	res = contentUri.getPath();
	    }
	    
	    return res;
	}
	
	/**
	 * start composite activity with the current content as cover.
	 * @param sourceFile
	 */
	private void startCompositeActivity(File sourceFile){
		// The current page's stored file is the cover, and the picked or downloaded file is the
		// source placed under it.
		File coverFile = mContentFileBox.getContentFile(mCurrentContent);		
		
		// On a tablet the Facebook list panel can still be open when a download finishes, so it is
		// closed here.
		if(mPop != null && mPop.isShowing() && Configure.isTablet){
			mPop.dismiss();
		}
		
		// If there is no cover file or the source format is unsupported, nothing happens and no
		// message is shown.
		if(coverFile!=null && isSourceFileValid(sourceFile)){
			//紀錄目前ViewPager上圖片的座標位置
			Matrix mtx = mViewPagerAdapter.getImageMatrix();
			String path = mViewPagerAdapter.getImageCachePath(mCurrentContent); 
			
			float[] values = new float[9];
			mtx.getValues(values);
			
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putFloatArray(CompositeKey.COVER_MATRIX.toString(), values);
			bundle.putLong(CompositeKey.CONTENT_ID.toString(), mCurrentContent.getContentid());
			bundle.putString(CompositeKey.COVER_PATH.toString(), path);
			// Only one source path is passed, as a string, under the SOURCE_PATHS key.
			bundle.putString(CompositeKey.SOURCE_PATHS.toString(), sourceFile.getAbsolutePath());
			intent.putExtras(bundle);
			intent.setClass(mContext,CompositeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}
	
	/**
	 * Check the input source file's format is supported.
	 * @param file
	 * @return boolean ,if file format is supported return true,others return false.
	 */
	private boolean isSourceFileValid(File file){
		// The pattern splits only at the last dot. "photo.tar.png" becomes ["photo.tar", "png"]; a
		// name with no dot stays whole and is passed on as the extension.
		String[] fileArray = file.getName().split("\\.(?=[^\\.]+$)");
		FileExtensionEnum fe = FileExtensionEnum.getExtension(fileArray[fileArray.length-1]);
		switch(fe.getFileCategory()){
		case image:
			// Only the image category is accepted; every other category falls through to false.
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 mDetector.onTouchEvent(event);
		 // Returns false so the page's own touch handling, such as zoom and paging, still gets the
		 // event after the detector sees it.
		 return false;
	}
	
	//Build button on PopAction's Content View.
	private Button createShareButton(View parentView, ShareItem item){
		// Each button is inflated from the pop_button layout and takes its label and click action
		// from the ShareItem.
		Button button = (Button) View.inflate(parentView.getContext(), R.layout.pop_button, null);
		button.setText(item.getName());
		button.setOnClickListener(item.getListener());
		return button;
	}
	
	//Build PopAction's Content View and set share ways.
	private View setPopView(View parentView, String title, ShareItem... items){
		View v = View.inflate(parentView.getContext(), R.layout.flipper_pop_view , null);
		
		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setText(title);
			
		LinearLayout item_container = (LinearLayout) v.findViewById(R.id.item_container);
		// Buttons are added in the order the items are given.
		for(ShareItem item:items){
			item_container.addView(createShareButton(v, item));
		}
		
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's user gives both the Facebook uid and the picture URL.
		UserObject ub = mFbView.getItem(position);
		long uid = ub.get(UserKeys.uid);
		
		// GIF contents are posted to the friend's feed; any other content is combined with the
		// friend's large square picture.
		if(mCurrentContent.getFileextension() == FileExtensionEnum.gif){
			covertServerDataToFbBundle(mCurrentContent, String.valueOf(uid));
			
		}else{
			URL url = ub.get(UserKeys.pic_square_large);
			new downloadAndCompositePicTask().execute(url);
		}
	}
	
	/**
	 * Downloads one picture into mSourceFile while a loading dialog is shown, then opens the
	 * composite screen or offers a retry.
	 */
	class downloadAndCompositePicTask extends AsyncTask<URL, Void, Boolean>{
		private Dialog dialog;
		private URL url;

		@Override
		protected void onPreExecute() {
			dialog = DialogKit.showLoadingDialog(ViewPagerActivity.this);
		}
		
		@Override
		protected Boolean doInBackground(URL... urls) {
			try{
				// The URL is kept in a field so the retry dialog in onPostExecute can start a new
				// task with it.
				url = urls[0];
				Tooler.getInstance().save(mSourceFile, url);
				return true;
				
			}catch(IOException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			// Any exception during the save yields false, which leads to the retry prompt instead
			// of the composite screen.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			dialog.dismiss();

			if(success){
				startCompositeActivity(mSourceFile);
			}else{
				DialogKit.showConfirmDialog(ViewPagerActivity.this,
						R.string.connect_retry_alert,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A task can run only once, so each retry starts a new task with
								// the same URL.
								new downloadAndCompositePicTask().execute(url);
							}
						}, null);
			}
		}	
	}

	private void sendToWeChat(Content content) {
		// Nothing is sent when the WeChat app is not installed.
		if (ContextTool.getTool(this).isWeChatAPPExist()) {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			WXMediaMessage msg = new WXMediaMessage();
			FileExtensionEnum fe = content.getFileextension();
			switch (fe) {
				case gif:
					WXEmojiObject emojiObject = new WXEmojiObject();
					File gif_file = getContentFile(content);
					// A GIF is sent as an emoji that points at the temp copy made by
					// getContentFile.
					emojiObject.emojiPath = gif_file.getAbsolutePath();
					msg.mediaObject = emojiObject;
					File thumb_file = ContextTool.getInstance().getContentFileBox().getSmallThumbFile(content);
					// A content opened by the launch screen's link before it was stored has no small thumbnail yet; the GIF serves.
					if (thumb_file == null) thumb_file = gif_file;
					// The thumbnail is decoded to fit within 150 by 150, then compressed with
					// quality 80 and the 32000 limit passed to BitmapKit.compress.
					Bitmap thumb = BitmapKit.decodeFitBitmap(thumb_file.getAbsolutePath(), 150, 150);
					byte[] thumbData = BitmapKit.compress(thumb, 80, 32000);
					thumb.recycle();
					msg.thumbData = thumbData;
					thumb.recycle();
					break;
				default:
					ToastKit.showToast(this, R.string.unspportive_file_alert, Toast.LENGTH_SHORT);
			}
			// The transaction tag is the extension name followed by the current time in
			// milliseconds, for example "gif" then the millis.
			req.transaction = buildTransaction(fe.name());
			msg.title = content.getName();
			msg.description = content.getDescription();
			req.message = msg;
			// WXSceneSession sends the message to a chat session.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			IWXAPI api = ContextTool.getInstance().regToWx();
			api.sendReq(req);
		}
	}

	private void dismissPopAction() {
		// Guards against a panel that was never created or is already closed.
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	private String buildTransaction(final String type) {
		// A null type gives only the millisecond value as the tag.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private File getContentFile(Content content) {
		// Copies the stored file into the temp directory under the content's own name, so whatever
		// receives it sees a readable file name.
		File srcFile = ContextTool.getInstance().getContentFileBox().getContentFile(content);
		FileBox fileBox = ContextTool.getInstance().getFileBox();
		String file_path = fileBox.getTempFile().getAbsolutePath();
		File dstFile;
		if (content.getFileextension() == FileExtensionEnum.webImage) {
			// Web images get a .png name; every other content uses the extension enum's string
			// form.
			dstFile = new File(file_path, content.getName() + ".png");
		} else {
			dstFile = new File(file_path, content.getName() + "." + content.getFileextension());
		}
		try {
			Tooler.getInstance().copyfile(srcFile, dstFile);
		} catch (IOException e) {
			// A failed copy is only logged, and the destination is returned anyway, so callers can
			// receive a path that was never written.
			e.printStackTrace();
		}
		return dstFile;
	}
}
