/*
 * Builds and shows AlertDialogs through static helpers, so each caller passes the Context the
 * dialog belongs to. One stateless cancel listener is shared by the dialogs that offer Cancel.
 * Positive buttons start intents: Wi-Fi settings, or a store URL read from GlobalMethod
 * properties. The tutorial-or-feedback menu either runs a caller-supplied DialogCallback or
 * composes a feedback mail through ContextTool.getTool. That path needs ContextTool.initInstance
 * to have run.
 */
package com.mirovex.android.heartybit.tool.sys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.tool.Tooler;

public class DialogManager {
	
	/**
	 * Keeps no state, so one static instance serves every dialog.
	 */
	private static DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};
	
	public static void showNoNetWorkDialog(final Context context) {
		DialogInterface.OnClickListener settingListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Uses the context captured from the method argument, so the settings screen opens
				// from that caller.
				context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		};
		
		new AlertDialog.Builder(context)
		.setTitle(R.string.no_network_t)
		.setMessage(R.string.no_network_d)
		.setPositiveButton(R.string.menu_settings, settingListener)
		.setNegativeButton(android.R.string.cancel, cancelListener)
		.show();
	}
	
	public static void showUnSupportAppDialog(final Context context) {
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The store URL is looked up each time the button is tapped, not when the dialog
				// is built.
				Uri uri = Uri.parse(GlobalMethod.getProperty("GooglePlayOfficeUrl"));
				intent.setData(uri);
				context.startActivity(intent);
			}
		};
		
		new AlertDialog.Builder(context)
		.setTitle(R.string.note)
		.setMessage(R.string.no_support_app)
		.setPositiveButton(android.R.string.ok, okListener)
		.setNegativeButton(android.R.string.cancel, cancelListener)
		.show();
	}
	
	public static void showNoNextepAppDialog(final Context context) {
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(GlobalMethod.getProperty("GooglePlayNextepUrl"));
				intent.setData(uri);
				context.startActivity(intent);
			}
		};
		
		new AlertDialog.Builder(context)
		.setTitle(R.string.note)
		.setMessage(R.string.cannot_find_nextep)
		.setPositiveButton(android.R.string.ok, okListener)
		.setNegativeButton(android.R.string.cancel, cancelListener)
		.show();
	}

	public static void showSelectTutorialOrFeedbackDialog(final Context context, final DialogCallback dc) {
    	final Resources res = context.getResources();
		
		DialogInterface.OnClickListener menuListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Item indexes follow the order of the setItems array: 0 is the tutorial entry and
				// 1 is feedback. Reordering that array changes which branch runs.
				switch (item) {
				case 0:
					// A null callback makes the tutorial choice do nothing.
					if (dc!=null) dc.callBack();
					break;

				case 1:
					String feedback_email = Tooler.getInstance().getProperty("Feedback_Email");
					String subject = res.getString(R.string.nt_contact_us);
					String app_version = ContextTool.getInstance().getPackageInfo().versionName;
					String os_version = String.valueOf(Build.VERSION.SDK_INT);
					// String.valueOf turns a null manufacturer into "null". A maker "m" with
					// device "d" gives "m-d".
					String device_name = new StringBuilder(String.valueOf(Build.MANUFACTURER)).append("-").append(Build.DEVICE).toString();
					
					// nt_user_info is formatted with the app version, the SDK number such as "33",
					// and the device name, then nt_contact_us_message follows on a new line.
					StringBuilder content = new StringBuilder(res.getString(R.string.nt_user_info, app_version, os_version, device_name));
					content.append("\n");
					content.append(res.getString(R.string.nt_contact_us_message));
					
					// Passes no attachment file.
					ContextTool.getTool(context).intentToGmail(feedback_email, subject, content.toString(), null);
					break;
				}
			}
		};
		
		new AlertDialog.Builder(context)
		.setItems(new String[] { 
				res.getString(R.string.tutorial_video),
				res.getString(R.string.feedback) }, 
				menuListener)
		.show();
    }
	
	public static void showGeneralDisclaimerDialog(final Context context) {
		new AlertDialog.Builder(context)
		.setMessage(R.string.general_disclaimer)
		.setNeutralButton(android.R.string.ok, null)
		.show();
	}
	
	/**
	 * Lets callers run their own action when the tutorial item is chosen.
	 */
	public interface DialogCallback {
		public void callBack();
	}
}
