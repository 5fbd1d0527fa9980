/*
 * Hosts the app's entry screen on top of the sliding-menu base activity. onCreate logs the page
 * entry, places a ChannelCrossFragment in the container and shows a disclaimer on first run. Each
 * onResume wires a fresh MainActivityEvent to the menu and the EditItemView. Camera and
 * picked-image results become file paths passed to PaintActivity, and leaving takes two back
 * presses within two seconds.
 */
package com.mirovex.android.heartybit.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.Toast;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.network.LogService;
import com.mirovex.android.heartybit.tool.Configure;
import com.mirovex.android.heartybit.tool.sys.DialogManager;
import com.mirovex.android.heartybit.tool.sys.InitApplication;
import com.mirovex.android.heartybit.ui.painter.PaintActivity;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.lang.ref.WeakReference;

public class MainActivity extends SlidingItemActivity implements
		AllItemView.OnRefreshCompleteListener {
	/**
	 * Tag of the fragment in R.id.fragment_container; MainActivityEvent looks the fragment up by
	 * this tag to act on menu clicks.
	 */
	public static final String CURRENT_FRAGMENT = "CURRENT_FRAGMENT";
	private ChannelCrossFragment channelFragment = null;
	private FragmentManager fm;
	private File imageFile;
	/**
	 * Time in milliseconds of the last back press made while the menu was closed; being static, it
	 * is shared by every instance in the process and starts at 0.
	 */
	private static long back_pressed;
	private MainActivityEvent event = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Configure.init(this);
		LogService.getInstance().viewPage(LogService.LogPageType.ViewPage,
				LogService.LogPageAction.Enter);
		// Set before initFragment, because changeFragment begins its transaction on this manager.
		fm = getSupportFragmentManager();
		setContentView(R.layout.fragment_container);
		initFragment(new ChannelCrossFragment());

		// Show Main Disclaimer Dialog
		if (((InitApplication) getApplication()).isFirstRun()) {
			DialogManager.showGeneralDisclaimerDialog(MainActivity.this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the menu listeners are replaced each time with a new
		// MainActivityEvent bound to this activity.
		initUIEvent();
	}

	private void initUIEvent() {
		event = new MainActivityEvent(this);
		SlidingMenu sm = getSlidingMenu();

		sm.setBehindWidthRes(R.dimen.slidingMenuBehindWidth);
		sm.setShadowDrawable(R.drawable.loading);
		sm.setFadeDegree(0.35f);
		sm.setSlidingEnabled(false);
		sm.setOnOpenedListener(event);
		sm.setOnClosedListener(event);

		EditItemView ev = getEditItemView();
		ev.setOnMenuItemClickListener(event);
	}

	public void openSlidingMenu() {
	}

	public void closeSlidingMenu() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera branch ignores the returned intent and reads the photo path from the camera
		// file held by the EditItemView.
		if (requestCode == RequestCode.CAMERA && resultCode == Activity.RESULT_OK) {
			Bundle paintBundle = new Bundle();
			paintBundle.putString(PaintActivity.PaintKey.contentURL.toString(), getEditItemView().getCameraFile().getPath());
			paintBundle.putString(PaintActivity.PaintKey.From.toString(), PaintActivity.IntentFrom.Camera.toString());
			Intent paintIntent = new Intent();
			paintIntent.setClass(MainActivity.this, PaintActivity.class);
			paintIntent.putExtras(paintBundle);
			startActivity(paintIntent);
        } else if (requestCode == RequestCode.LOCAL_FILE && resultCode == Activity.RESULT_OK) {
        	try {
        		Bundle paintBundle = new Bundle();
        		// A null intent throws here and is handled by the catch below with the generic
        		// not-found message.
        		String filePath = getRealPathFromURI(data.getData());
        		File destImageFile = new File(filePath);
        		if (destImageFile.exists()){
        			paintBundle.putString(PaintActivity.PaintKey.contentURL.toString(), destImageFile.getAbsolutePath());
        			paintBundle.putString(PaintActivity.PaintKey.From.toString(), PaintActivity.IntentFrom.Camera.toString());
        			Intent paintIntent = new Intent();
        			paintIntent.setClass(MainActivity.this, PaintActivity.class);
        			paintIntent.putExtras(paintBundle);
        			startActivity(paintIntent);
        		} else {
        			Toast.makeText(this, getString(R.string.mr_cannot_find_image) + ": \"" + filePath + "\"", Toast.LENGTH_LONG).show();
    			}
        	}
        	catch (Exception e) {
        		e.printStackTrace();
        		Toast.makeText(this, getString(R.string.mr_cannot_find_image), Toast.LENGTH_LONG).show();
        	}
        }
	}

	/**
	 * Returns the MediaStore DATA column of the first row, or null when the query has no rows; any
	 * exception, including one from a null cursor, falls back to the URI's own path.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String res = null;
        try {
        	String[] proj = {MediaStore.Images.Media.DATA};
	        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
	        try {
	        if (cursor.moveToFirst()) {
	        	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            res = cursor.getString(column_index);
	        }
	        } finally {
	        cursor.close();
	        }
        }
        catch(Exception e) {
        	res = contentUri.getPath();
        }
        return res;
    }

	@Override
	public void onBackPressed() {
		if (getSlidingMenu().isMenuShowing()) {
			getSlidingMenu().showContent();
		}
		else {
			// Exits only if the previous press was under 2000 ms ago: with a press stored at 10000
			// and a new one at 11500, 12000 > 11500 and the activity finishes; at 12500 the toast
			// shows instead.
			if (back_pressed + 2000 > System.currentTimeMillis()) {
				super.onBackPressed();
			}
			else {
				Toast.makeText(getBaseContext(), getString(R.string.mr_backpress_again_exit), Toast.LENGTH_SHORT).show();
			}
			
			back_pressed = System.currentTimeMillis();
		}
	}
        
	@Override
	public void onRefreshComplete() {
	}

	public void initFragment(Fragment channelCrossFragment) {
		changeFragment(channelCrossFragment, true);
	}

	/**
	 * Replaces whatever is in the container and tags the new fragment CURRENT_FRAGMENT; commit
	 * schedules the change rather than applying it at once.
	 */
	private void changeFragment(Fragment obj, boolean init) {
		FragmentTransaction ft = fm.beginTransaction();
		WeakReference<Fragment> wrf = new WeakReference<Fragment>(obj);
		ft.replace(R.id.fragment_container, wrf.get(), CURRENT_FRAGMENT);
		ft.commit();
	}
}
