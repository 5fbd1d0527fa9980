/*
 * Builds log requests for device checks, page views, category, subcategory and content changes,
 * and error reports. Each request is a POST Setting with a parameter map and an endpoint from
 * LogServiceUrl, handed to postLog. postLog sends the request when the network controller reports
 * a connection, and otherwise stores it with OfflineLog. Device fields are read once when the
 * class loads, so ContextTool must already be usable by then.
 */
package com.mirovex.android.heartybit.network;

import android.os.Build;
import android.provider.Settings;

import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.NetWorkController;
import com.mirovex.nextep.backend.bone.AQueryLogFeeder;
import com.mirovex.nextep.backend.bone.BackendUtil;
import com.mirovex.nextep.backend.bone.Response;
import com.mirovex.nextep.backend.bone.Setting;
import com.mirovex.nextep.backend.resp.ErrorRO;
import com.mirovex.tool.Tooler;

import java.util.HashMap;

/**
 * A log service that collect tablet data and store in log server.
 * <p>When post log will check networkController.isConnected , if network can't connect will 
 * store log in SharedPreferences(see {@code OfflineLog}). After a log is posted successfully,
 * one stored offline log is taken from SharedPreferences and posted again.
 */
public class LogService {
	
	private static String TAG = LogService.class.getSimpleName();
	private static String DEVICE_ID;
	private static String DEVICE_NAME;
	private static String OS_VERSION;
	private static String APP_VERSION;
	/**
	 * Stays an empty string, as it is set only in the static block.
	 */
	private static String PUSH_TOKEN;
	private static LogService logService = null;
	private NetWorkController netWorkController;

	
	static {
		
		//Get DeviceId
		DEVICE_ID = Settings.System.getString(ContextTool.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		//Get DeviceName
		DEVICE_NAME = "Android";
		//Get OSVersion
		OS_VERSION = String.valueOf(Build.VERSION.SDK_INT);
		//Get APPVersion
		APP_VERSION = ContextTool.getInstance().getPackageInfo().versionName;
		//Get PushToken
		PUSH_TOKEN = "";
	}
	
	private LogService() {
		netWorkController = ContextTool.getInstance().getNetWorkController();
	}
	
	/**
	 * The first call creates the instance, which takes its network controller from ContextTool at
	 * that moment; later calls reuse it.
	 */
	public static LogService getInstance() {
		
		if (logService == null) {
			logService = new LogService();
		}
		
		return logService;
	}
	
	/**
	 * Each successful send pops one stored log and posts it through this same method, so the
	 * stored queue drains one entry per successful response. For example, with three stored logs
	 * and a working connection, four responses empty it.
	 */
	private void postLog(Setting setting) {
		
		// OfflineLog only wraps shared preferences, so a fresh instance sees every log stored
		// earlier.
		final OfflineLog offlineLog = new OfflineLog();
		
		if (netWorkController.isConnected()) {
			
			LogServiceTask.LogServiceListener logServiceListener = new LogServiceTask.LogServiceListener() {
				
				
				// Errors and exceptions are ignored, so the stored queue is left as is until a
				// later send succeeds.
				public void onLogServiceException(Exception e) {
				}
				
				public void onLogServiceError(ErrorRO err) {
				}
				
				public void onLogServiceCallback(Response resp) {
					
					if (!offlineLog.isEmpty()) {
						postLog(offlineLog.pop());
					}
				}
			};
			
			LogServiceTask task = new LogServiceTask(setting, logServiceListener);
			// The send is handed to BackendUtil with a log feeder; the outcome arrives through the
			// listener above.
			BackendUtil.getInstance().doFeed(task, new AQueryLogFeeder());
			
		} else {
			offlineLog.put(setting);
		}

	}
	
	/**
	 * Milliseconds since the epoch as decimal text, taken when the log is built, so a stored log
	 * keeps its creation time rather than its send time.
	 */
	private String getTime() {
		
		return String.valueOf(System.currentTimeMillis());
	}
	
	
	
	/**
	 * 1.DeviceCheck (/deviceCheck)
	 */
	public void deviceCheck() {
		// Identifies the device and app version; location comes from Tooler and language is the
		// display name of the current locale.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId",		DEVICE_ID);
		params.put("deviceName",	DEVICE_NAME);
		params.put("osVersion",		OS_VERSION);
		params.put("appVersion",	APP_VERSION);
		params.put("pushToken",		PUSH_TOKEN);
		params.put("location", 		Tooler.getInstance().getLocaleString());
		params.put("language", 		ContextTool.getInstance().getLocale().getDisplayLanguage());
		
		// newSetting supplies the base Setting; the params, POST method and endpoint are filled in
		// here.
		Setting setting = ContextTool.getInstance().newSetting();
		setting.setParams(params);
		setting.setHttpMethod(Setting.HttpMethod.POST);
		setting.setUrl(LogServiceUrl.deviceCheck.getUrl());
		
		postLog(setting);
	}
	
	
	/**
	 * Page types sent with viewPage logs
	 */
	public enum LogPageType {
		
		/**
		 * getTypeNumber sends these as text, so Camera is sent as "5".
		 */
		ViewPage		(1),
		OrgPage			(2),
		Album			(3),
		Photos			(4),
		Camera			(5),
		DropBox			(6),
		Webview			(7),
		Note			(8),
		VideoTutorail	(9),
		ViewTutorail	(10),
		CategoryEditTutorail	(11),
		ToolBarTutorail	(12),
		NoteTutorail	(13),
		ReadEditView	(14),
		ChannelView		(15);
		
		private int typeNumber;
		
		LogPageType(int number) {
			this.typeNumber = number;
		}
		
		public String getTypeNumber() {
			return String.valueOf(typeNumber);
		}
	}
	
	public enum LogPageAction {
		
		/**
		 * Sent as isEnteringPage, so Enter becomes "1" and Leave "0".
		 */
		Enter	(1),
		Leave	(0);
		
		private int actionNumber;
		
		LogPageAction(int number) {
			this.actionNumber = number;
		}
		
		public String getActionNumber() {
			return String.valueOf(actionNumber);
		}
	}
	
	public void viewPage(LogPageType pageType, LogPageAction action) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId",		DEVICE_ID);
		// Unlike language, locale is the Locale object itself rather than a string.
		params.put("locale", 		ContextTool.getInstance().getLocale());
		params.put("pageType",		pageType.getTypeNumber());
		params.put("isEnteringPage",action.getActionNumber());
		params.put("time",			getTime());
		params.put("location", 		Tooler.getInstance().getLocaleString());
		params.put("language", 		ContextTool.getInstance().getLocale().getDisplayLanguage());
		
		Setting setting = ContextTool.getInstance().newSetting();
		setting.setParams(params);
		setting.setHttpMethod(Setting.HttpMethod.POST);
		setting.setUrl(LogServiceUrl.viewPage.getUrl());
		
		postLog(setting);
	}
	
	
	/**
	 * 2 ModifyCategory
	 * Include Insert,Edit,Delete 
	 */
	public enum LogModifyAction {
		
		/**
		 * Shared by category, subcategory and content logs and sent as action text, so Delete
		 * becomes "3".
		 */
		Insert			(1), 
		Edit			(2), 
		Delete			(3), 
		View			(4), 
		Download		(5), 
		Subscribe		(6),
		VersionBackup	(7),
		VersionRestore	(8);
		private int actionNumber;
		
		LogModifyAction(int action) {
			this.actionNumber = action;
		}
		
		public String getActionNumber() {
			return String.valueOf(actionNumber);
		}
	}
	
	public void modifyCategory(Category category,LogModifyAction action) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId",		DEVICE_ID);
		// Concatenating with an empty string turns the id into text, whatever its type.
		params.put("categoryId",	""+category.getCategoryid());
		params.put("name",			category.getName());
		params.put("time",			getTime());
		params.put("action",		action.getActionNumber());
		params.put("location", 		Tooler.getInstance().getLocaleString());
		params.put("language", 		ContextTool.getInstance().getLocale().getDisplayLanguage());
		
		Setting setting = ContextTool.getInstance().newSetting();
		setting.setParams(params);
		setting.setHttpMethod(Setting.HttpMethod.POST);
		setting.setUrl(LogServiceUrl.modifyCategory.getUrl());	

		postLog(setting);
	}
	
	
	/**
	 * 3.ModifySubCategory
	 * Include Insert,Edit,Delete 
	 */
	public void modifySubCategory(Category subCategory,LogModifyAction action) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId",		DEVICE_ID);
		params.put("subcategoryId",	""+subCategory.getCategoryid());
		// The parent's id comes from getCategory, so a subcategory needs its parent set.
		params.put("categoryId",	""+subCategory.getCategory().getCategoryid());
		params.put("name",			subCategory.getName());
		params.put("time",			getTime());
		params.put("action",		action.getActionNumber());
		params.put("location", 		Tooler.getInstance().getLocaleString());
		params.put("language", 		ContextTool.getInstance().getLocale().getDisplayLanguage());
		
		Setting setting = ContextTool.getInstance().newSetting();
		setting.setParams(params);
		setting.setHttpMethod(Setting.HttpMethod.POST);
		setting.setUrl(LogServiceUrl.modifySubCategory.getUrl());	

		postLog(setting);
	}
	
	
	/**
	 * 4.ModifyContent (/modifyContent)
	 * <li>action : Insert , Edit , Delete , View・Download
     * <li>source : Album , Camera , Drop box , Note , Open in , Org View , Web View Toolbar Dot ,Web View Toolbar Scissors ,Web View web picture, Painter
	 */
	public enum LogFileFrom {
		
		/**
		 * Sent as the source of a content log; a null source in modifyContent sends an empty
		 * string.
		 */
		Album			(1), 
		Camera			(2), 
		DropBox			(3), 
		Note			(4), 
		OpenIn			(5), 
		OrgView			(6), 
		WebViewToolbarDot		(7), 
		WebViewToolbarScissor	(8), 
		WebViewWebPicture	(9),
		Painter			(10);
		
		
		private int actionNumber;
		LogFileFrom(int number) {
			this.actionNumber = number;
		}
		public String getTypeNumber() {
			return String.valueOf(actionNumber);
		}
	}
	
	public void modifyContent(Content content,LogFileFrom from,LogModifyAction action) {
		HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId",       	DEVICE_ID);
        params.put("contentId",        	""+content.getContentid());
        // The content's category is treated as a subcategory: its parent gives categoryId and its
        // own id gives subcategoryId.
        params.put("categoryId",      	""+content.getCategory().getCategory().getCategoryid());
        params.put("subcategoryId",     ""+content.getCategory().getCategoryid());
        params.put("name",          	content.getName());
        params.put("source",          	from != null ? from.getTypeNumber() : "");
        params.put("size",          	""+content.getFileSize());
        params.put("file_type",         content.getFilecategory().toString());
        // description is sent empty for every content log.
        params.put("description",     	"");
        params.put("time",           	getTime());
        params.put("action",           	action.getActionNumber());
        params.put("location", 			Tooler.getInstance().getLocaleString());
		params.put("language", 			ContextTool.getInstance().getLocale().getDisplayLanguage());
        
		Setting setting = ContextTool.getInstance().newSetting();
		setting.setParams(params);
		setting.setHttpMethod(Setting.HttpMethod.POST);
		setting.setUrl(LogServiceUrl.modifyContent.getUrl());	

		postLog(setting);
	}
	
	
	/**
	 * ErrorReport (/error)
	 */
	public void error(String msg) {
		
		// Error reports carry only the device, message and time, without location or language.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId",		DEVICE_ID);
		params.put("message",		msg);
		params.put("time",			getTime());
		
		Setting setting = ContextTool.getInstance().newSetting();
		setting.setParams(params);
		setting.setHttpMethod(Setting.HttpMethod.POST);
		setting.setUrl(LogServiceUrl.error.getUrl());
		
		postLog(setting);
	}
}
