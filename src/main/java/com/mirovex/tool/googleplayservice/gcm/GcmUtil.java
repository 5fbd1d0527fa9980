package com.mirovex.tool.googleplayservice.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.Constants;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mirovex.tool.R;
import com.mirovex.tool.Tooler;
import com.mirovex.tool.googleplayservice.Util;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmUtil {
	private final String TAG = GcmUtil.class.getSimpleName();
	private final String PREFERENCE_NAME = "GoogleCloudMessage";
	private final String PREF_KEY_REG_ID = "registration_id";
	private final String PREF_KEY_APP_VERSION = "appVersion";
	private final String SEVER_URL = Tooler.getInstance().getProperty("push_server");
	private final String PUSH_METHOD_LOGIN = "/rest/android_device";
	private final String PUSH_METHOD_NOT_LOGIN = "/rest/public/android_device";
	private GoogleCloudMessaging gcm;
	private Context mContext;
	private String regid;
	
	public GcmUtil(Context ctx) {
		this.mContext = ctx;
	}
	
	private enum ToServerParam {
		device_id,
		device_name,
		push_token,
		location,
		language,
		app_version,
		os_version,
		token
	}
	
	private enum DeviceName {
		PAD,
		PHONE
	}
	
	public boolean register(Activity activity, String senderID) {
		// Check device for Play Services APK. If check succeeds, proceed with GCM registration.
		mContext = activity;
		if (Util.checkPlayServices(activity)) {
			gcm = GoogleCloudMessaging.getInstance(mContext);
			regid = getRegistrationId();
			// Register only when no valid registration ID is stored.
			if (regid.isEmpty()) {
				registerInBackground(senderID);
			}
			return true;
		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
			return false;
		}
	}
	
	public String getRegistrationId() {
		final SharedPreferences prefs = getGCMPreferences();
		String registrationId = prefs.getString(PREF_KEY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID since the existing regID is not guaranteed
		// to work with the new app version.
		int registeredVersion = prefs.getInt(PREF_KEY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(mContext);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		Log.i(TAG, "Get GCM registrationId: " + registrationId);
		return registrationId;
	}
	
	/** Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's shared preferences.
	 */
	private void registerInBackground(final String senderID) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(mContext);
					}
					regid = gcm.register(senderID);
					msg = "Device registered, registration ID=" + regid;
					// Send the registration ID to the server so it can push messages to this device.
					// The regID is persisted once the server accepts it - no need to register again.
					sendRegistrationIdToBackend(regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.d(TAG, msg + "\n");
			}
		}.execute(null, null, null);
	}
	
	public void sendRegistrationIdToBackend(String regid, String token) {
		if (token == null || token.equals("")) {
			throw new NullPointerException("Token cannot be null");
		}
		AQuery aq = new AQuery(mContext);
		HashMap<String, Object> params = new HashMap<String, Object>();
		String uuid = Settings.System.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		params.put(ToServerParam.device_id.toString(), uuid);
		if (mContext.getResources().getBoolean(R.bool.isTablet)) {
			params.put(ToServerParam.device_name.toString(),
					DeviceName.PAD.toString());
		} else {
			params.put(ToServerParam.device_name.toString(),
					DeviceName.PHONE.toString());
		}
		params.put(ToServerParam.push_token.toString(), regid);
		params.put(ToServerParam.location.toString(), Locale.getDefault()
				.toString());
		params.put(ToServerParam.language.toString(), Locale.getDefault()
				.toString());
		params.put(ToServerParam.app_version.toString(), getAppVersion(mContext));
		params.put(ToServerParam.os_version.toString(), Build.VERSION.SDK_INT);
		params.put(ToServerParam.token.toString(), token);
		// send to server
		String url = SEVER_URL + PUSH_METHOD_LOGIN;
		aq.ajax(url, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				super.callback(url, object, status);
			}
		});
	}
	
	public void sendRegistrationIdToBackend(final String regid) {
		AQuery aq = new AQuery(mContext);
		HashMap<String, Object> params = new HashMap<String, Object>();
		String uuid = Settings.System.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		params.put(ToServerParam.device_id.toString(), uuid);
		if (mContext.getResources().getBoolean(R.bool.isTablet)) {
			params.put(ToServerParam.device_name.toString(),
					DeviceName.PAD.toString());
		} else {
			params.put(ToServerParam.device_name.toString(),
					DeviceName.PHONE.toString());
		}
		params.put(ToServerParam.push_token.toString(), regid);
		params.put(ToServerParam.location.toString(), Locale.getDefault()
				.toString());
		params.put(ToServerParam.language.toString(), Locale.getDefault()
				.toString());
		params.put(ToServerParam.app_version.toString(), getAppVersion(mContext));
		params.put(ToServerParam.os_version.toString(), Build.VERSION.SDK_INT);
		// send to server
		String url = SEVER_URL + PUSH_METHOD_NOT_LOGIN;
		aq.ajax(url, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null) {
					storeRegistrationId(mContext, regid);
				} else {
					Log.w(TAG, "Sending registration ID failed: " + status.getCode());
				}
			}
		});
    }
	
	/**
	 * Stores the registration ID and the app versionCode in the application's {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences();
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_KEY_REG_ID, regId);
		editor.putInt(PREF_KEY_APP_VERSION, appVersion);
		editor.commit();
	}
	
	private SharedPreferences getGCMPreferences() {
		// The registration ID is persisted in private shared preferences.
		return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	/**
	 * Send push notification by Java JSON object<BR>
	 * 
	 * @param message
	 *            the message which you want to send
	 * @param developKey
	 *            Google provide key which you used for authorization
	 */
	public void testJson(String message, String developKey) {
		// URL for test
		String url = "https://android.googleapis.com/gcm/send";
		AQuery aq = new AQuery(mContext);
		HashMap<String, Object> params = new HashMap<String, Object>();
		JSONObject jsonRoot = new JSONObject();
		JSONArray jsonRegIds = new JSONArray();
		JSONObject jsonData = new JSONObject();
		try {
			// You can put many registrationIDs into JSONArray, but for test we only put one
			jsonRegIds.put(getRegistrationId());
			// key is your message type, value is your message
			jsonData.put(GCMReceiverKey.message.toString(), message);
			// second step: key is "registration_ids", value is a json array
			jsonRoot.put("registration_ids", jsonRegIds);
			// third step: key is "data", value is key and value json object
			jsonRoot.put("data", jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Change json object to string entity
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonRoot.toString(), "UTF-8");
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		// First: author the entity to a special key
		params.put("%entity", entity);
		// Second: new a AjaxCallback object
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				super.callback(url, object, status);
			}
		};
		// Third: setup this AjaxCallback head is "Content-Type","application/json"
		cb.header("Content-Type", "application/json");
		// Fourth: setup this AjaxCallback head is "Authorization","key=yourAuthorizationKey"
		cb.header("Authorization", "key=" + developKey);
		// Fifth: setup this http method is POST in AjaxCallback
		cb.method(Constants.METHOD_POST);
		// Last: invoke ajax method with the URL, the parameters, the result type and the AjaxCallback object
		aq.ajax(url, params, String.class, cb);
	}
	
   /**
    * Send push notification by plain text<BR>
    * 
    * @param message
    *            the message which you want to send
    * @param developKey
    *            Google provide key which you used for authorization
    */
	public void testPlainText(String message, String developKey) {
		// URL for test
		String url = "https://android.googleapis.com/gcm/send";
		AQuery aq = new AQuery(mContext);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("registration_id", getRegistrationId());
		params.put("data."+GCMReceiverKey.message.toString(), message);
		
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				super.callback(url, object, status);
			}
		};
		cb.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		// for test, use "key=yourAuthorizationKey"
		String key = "key=" + developKey;
		cb.header("Authorization", key);
		aq.ajax(url, params, String.class, cb);
	}
}
