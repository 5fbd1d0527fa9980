/*
 * Holds one process-wide ContextTool, built from the InitApplication, and hands out helpers that
 * need the application context. initInstance must run first: it creates the instance and builds
 * the ServerToken at once. Until then getInstance returns null. DataStore, FileBox,
 * ContentFileBox, NetWorkController, MRSController and ServerToken are each created on first
 * request, then cached and reused, and all share initApplication. The inner Tool class binds a
 * caller's Context for toasts, dialogs and share intents. It calls back into the enclosing
 * instance for resources, network state and the IWXAPI registration.
 */
package com.mirovex.android.heartybit.tool.sys;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.data.StoreInjecter;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.server.MRSController;
import com.mirovex.android.heartybit.tool.thumbnail.Thumbnail;
import com.mirovex.android.heartybit.ui.account.ServerToken;
import com.mirovex.gmapview.GPSTracker;
import com.mirovex.nextep.backend.bone.Setting;
import com.mirovex.tool.ToastKit;
import com.mirovex.tool.Tooler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

public class ContextTool {
	
	private InitApplication initApplication = null;
	private DataStore dataStore = null;
	private FileBox fileBox = null;
	private ContentFileBox contentFileBox;
	private NetWorkController netWorkController = null;
	private GPSTracker gpsTracker = null;
	private MRSController mrsController = null;
	
	private ServerToken serverToken;
	
	/**
	 * Set only by initInstance and null until then; getInstance and getTool read it directly.
	 */
	private static ContextTool instance = null;
	
	private ContextTool(InitApplication context) {
		initApplication = context;
	}

	/**
	 * Built on the first call and cached. getCategoryServiceUtil is called on the new
	 * StoreInjecter before it is passed to DataStore; later calls return the cached object without
	 * touching an injecter.
	 */
	public DataStore getDataStore() {
		if (null == dataStore) {
			StoreInjecter injecter = new StoreInjecter(initApplication);
			injecter.getCategoryServiceUtil();
			dataStore = new DataStore(injecter);
		}
		return dataStore;
	}
	
	/**
	 * Reads versionName through the base context's PackageManager. If the lookup throws
	 * NameNotFoundException, the trace is printed and the default "N/A" is returned.
	 */
	public String getAppVersion() {
		String version = "N/A";
		
		Context ctx = initApplication.getBaseContext();
    	try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return version;
	}
	
	/**
	 * For MainCategory.
	 * @return
	 */
	public FileBox getFileBox() {
		if (null == fileBox) {
			fileBox = new FileBox(initApplication);
		}
		return fileBox;
	}
	
	public GPSTracker getGPSTracker() {
		return gpsTracker;
	}

	/**
	 * No lazy creation backs this field, so getGPSTracker returns null until some caller supplies
	 * a tracker here.
	 */
	public void setGPSTracker(GPSTracker tracker) {
		this.gpsTracker = tracker;
	}
	
	/**
	 * For MainCategory
	 * @return
	 */
	public ContentFileBox getContentFileBox() {
		if (null == contentFileBox) {
			contentFileBox = new ContentFileBox(initApplication);
		}
		return contentFileBox;
	}
	
	/**
	 * Every call opens the application's private preferences file with the given name, so equal
	 * names share one file.
	 */
	public SharedPreferences getSharedPreferences(String name) {
		return initApplication.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	public InitApplication getInitApplication() {
		return initApplication;
	}
	
	public ContentResolver getContentResolver() {
		return initApplication.getContentResolver();
	}
	
	public ServerToken getServerToken() {
		if (null == serverToken) {
			serverToken = new ServerToken(initApplication);
		}
		return serverToken;
	}
	
	public Locale getLocale() {
		// Takes the locale from the application's resources configuration, not from any Activity.
		return getResources().getConfiguration().locale;
	}
	
	public MRSController getMrsController() {
		if (null == mrsController) {
			mrsController = new MRSController(initApplication);
		}
		return mrsController;
	}
	
	/**
	 * @return Setting
	 */
	public Setting newSetting() {
		// Unlike the cached getters, this builds a new Setting on every call.
		return new Setting(initApplication);
	}
	
	/**
	 * Get <code>PackageInfo</code>
	 * @return PackageInfo, or null if the package name is not found
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			pi = initApplication.getPackageManager().getPackageInfo(initApplication.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ContextTool", "Package name not found", e);
			e.printStackTrace();
		}
		return pi;
	}
	
	public Resources getResources() {
		return getInitApplication().getResources();
	}
	
	/**
	 * A non-static inner subclass, so every Thumbnailer is created through an enclosing
	 * ContextTool, as getThumbnailer does.
	 */
	public class Thumbnailer extends Thumbnail{
		protected Thumbnailer(FileExtensionEnum fileExtension, Object target) {
			super(fileExtension, target);
		}
	}
	
	public Thumbnailer getThumbnailer(FileExtensionEnum fileExtension, Object target) {
		return new Thumbnailer(fileExtension, target);
	}
	
	public int getLargeThumbnailWidth() {
		// getDimension returns a float in pixels for the current density, and the cast truncates
		// it, so 120.75 becomes 120. The other three thumbnail sizes are computed the same way.
		return (int)getResources().getDimension(R.dimen.thumbnailLargeWidth);
	}

	public int getLargeThumbnailHeight() {
		return (int)getResources().getDimension(R.dimen.thumbnailLargeHeight);
	}

	public int getSmallThumbnailWidth() {
		return (int)getResources().getDimension(R.dimen.thumbnailSmallWidth);
	}

	public int getSmallThumbnailHeight() {
		return (int)getResources().getDimension(R.dimen.thumbnailSmallHeight);
	}

	/**
	 * Get a file path from a Uri. For "content" Uris the _data column is
	 * queried; for "file" Uris the path is returned directly.
	 * 
	 * @param uri
	 *            The Uri to query.
	 * @return The path, or null if it cannot be resolved.
	 */
	public String getPath(Uri uri) throws URISyntaxException {
		// The scheme checks ignore case, so "CONTENT" also takes the query branch. Any scheme
		// other than content or file falls through to null.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;

			try {
				ContentResolver resolver = initApplication.getContentResolver();
				// A null cursor or a missing _data column throws inside the try, and the catch
				// turns that into a null return. The finally block still closes any cursor that
				// was opened.
				cursor = resolver.query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				// Only the first row is read, and an empty result skips the return and ends in
				// null.
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				// Eat it
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		return null;
	}

	/**
	 * Returns InputStream of raw file.
	 * 
	 * @param resId
	 *            Resource ID
	 * @return InputStream
	 */
	public InputStream getRawStream(int resId) {
		return getResources().openRawResource(resId);
	}

	/**
	 * Reads the raw file and returns it as a string in the platform's
	 * default charset.
	 * 
	 * @param resId
	 *            Resource ID
	 * @return Content of the raw file
	 */
	public String getRawString(int resId) {
		InputStream in = getRawStream(resId);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Copies one byte at a time until read returns -1. If an IOException stops the copy,
			// the bytes already collected are still converted and returned.
			for (int i = in.read(); i != -1; i = in.read()) {
				out.write(i);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toString();
	}
	
	/**
	 * Inits when {@code InitApplication} is launched.
	 * Must be invoked before <code>getInstance()</code>.
	 * @param context Global context.
	 */
	static void initInstance(InitApplication context) {
		// Building the token here makes it exist from startup. A second call replaces the
		// instance, so every cached helper is created again on next use.
		instance = new ContextTool(context);
		instance.getServerToken();
	}
	
	public static ContextTool getInstance() {
		return instance;
	}
	
	/**
	 * Provide methods for various components of Android, for example: Activity,
	 * FragmentActivity, and Fragment.
	 * 
	 * @param context
	 *            Anything related Android context.
	 * @return Tool that provides common methods.
	 */
	public static Tool getTool(Context context) {
		// Requires initInstance to have run: with a null instance, the inner-class creation throws
		// NullPointerException. Each call makes a new Tool for the given context.
		ContextTool contextTool = getInstance();
		Tool tool = contextTool.new Tool(context);
		return tool;
	}

	public Bitmap getThumbitmap(Content c, boolean isLarge) {
		return getContentFileBox().getThumbitmap(c, isLarge);
	}
	
	public NetWorkController getNetWorkController() {
		if (null == netWorkController) {
			netWorkController = new NetWorkController(initApplication);
		}
		return netWorkController;
	}
	
	private IWXAPI iwxapi;
	/**
	 * Read through GlobalMethod.getProperty when this ContextTool is constructed. The same value
	 * is used both to create and to register the IWXAPI.
	 */
	private final String WeChat_APP_ID = GlobalMethod.getProperty("WeChat_APP_ID");
	public IWXAPI regToWx() {
		// Registration happens when no API object is held. un_regToWx clears iwxapi, so a
		// later call creates and registers a new one.
		if (iwxapi == null) {
			iwxapi = WXAPIFactory.createWXAPI(initApplication, WeChat_APP_ID, true);
			iwxapi.registerApp(WeChat_APP_ID);
		}
	    return iwxapi;
	}
	
	public void un_regToWx() {
		// Does nothing when nothing is held. Otherwise it unregisters and drops the object so
		// regToWx can build a fresh one.
		if (iwxapi != null) {
			iwxapi.unregisterApp();
			iwxapi = null;
		}
	}
	
	/**
	 * Inner class tied to the singleton. Toasts, dialogs and startActivity calls use the bound
	 * context, while the not-found toasts of intentToGmail and shareToLine use the application.
	 */
	public class Tool {
		private Context context = null;

		Tool(Context context) {
			this.context = context;
		}

		public void showToast(int resId) {
			// The string comes from the application resources, then shows as a long toast on the
			// bound context.
			showToast(getResources().getString(resId));
		}

		public void showToast(String resString) {
			Toast.makeText(context, resString, Toast.LENGTH_LONG).show();
		}

		public InputMethodManager getInputMethodManager() {
			return (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		public void shareByGmail(Content content, File mailFile) {
			// The subject is hb_from, a space, Build.MODEL, a space and hb_greeting. With a model
			// "M1" it reads "<hb_from> M1 <hb_greeting>".
			StringBuilder subject = new StringBuilder(context.getString(R.string.hb_from));
			subject.append(" ").append(Build.MODEL).append(" ");
			subject.append(context.getString(R.string.hb_greeting));
			
			StringBuilder body = new StringBuilder(context.getString(R.string.hb_pubmsg));
			// The description follows hb_pubmsg with no separator, and the signature is added
			// after a "<br>".
			body.append(content.getDescription());

			String href = "<a href=\"http://203.0.113.10:8080/MobileReportServer/APIServlet/DirectionPage?direction_type=HeartyBit\">Heartybit</a>";
			// The anchor string is the format argument of nt_email_signature.
			body.append("<br>").append(context.getResources().getString(R.string.nt_email_signature, href));
			
			intentToGmail(null, subject.toString(), body.toString(), mailFile);
		}
		
		public void intentToGmail(String mailto, String subject, String body, File mailFile) {
			Intent intent = Tooler.getInstance().getGmailIntent(mailto, subject, body, mailFile);
			// The activity starts only when at least one activity resolves, which avoids the
			// ActivityNotFoundException that startActivity throws otherwise. Without one, a short
			// toast appears. shareToLine and intentToNextep follow the same pattern.
			List<ResolveInfo> lists = context.getPackageManager().queryIntentActivities(intent, 0);
			if (!lists.isEmpty()) {
				context.startActivity(intent);
			} else {
				Toast.makeText(getInitApplication(), getResources().getString(R.string.cannot_find_gmail), Toast.LENGTH_SHORT).show();
			}
		}

		public void shareToLine(File mailFile) {
			Intent intent = Tooler.getInstance().getLineIntent(mailFile);
			List<ResolveInfo> lists = context.getPackageManager().queryIntentActivities(intent, 0);
			if (!lists.isEmpty()) {
				context.startActivity(intent);
			} else {
				Toast.makeText(getInitApplication(), getResources().getString(R.string.cannot_find_line), Toast.LENGTH_SHORT).show();
			}
		}
		
		public void intentToNextep() {
			Intent intent = Tooler.getInstance().getNextepIntent();
			List<ResolveInfo> lists = context.getPackageManager().queryIntentActivities(intent, 0);
			if (!lists.isEmpty()) {
				context.startActivity(intent);
			} else {
				// Here the fallback is a dialog on the bound context rather than a toast.
				DialogManager.showNoNextepAppDialog(context);
			}
		}
		
		public boolean isWeChatAPPExist() {
			boolean result = true;
	        // Network comes first: when disconnected, the no-network dialog is shown and false is
	        // returned without calling regToWx. When connected, regToWx registers on first use,
	        // and a missing app gives a long toast and false.
	        if(getNetWorkController().isConnected()) {
	        	if (regToWx().isWXAppInstalled()) {
	        		result = true;
	        	} else {
	        		ToastKit.showToast(context, getResources().getString(R.string.cannot_find_wechat), Toast.LENGTH_LONG);
	        		result = false;
	        	}
	        } else {
	        	DialogManager.showNoNetWorkDialog(context);
	        	result = false;
	        }
			return result;
		}
	}

}
