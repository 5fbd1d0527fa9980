/*
 * Default reaction to an auto-login result: success opens MainActivity, while failure or denial
 * leads to a retry dialog that restarts at WelcomeActivity. The activity is held only through a
 * weak reference, so each step first checks that it is still available and does nothing otherwise.
 * jump, setClass and putBundle are protected hooks that a subclass can override to change the
 * target, how the intent is addressed, or its extras.
 */
package com.mirovex.android.heartybit.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.ui.index.MainActivity;
import com.mirovex.android.heartybit.ui.index.WelcomeActivity;
import com.mirovex.tool.DialogKit;

import java.lang.ref.WeakReference;

public class SimpleAutoLogin implements OnAutoLoginListener {

	private WeakReference<Activity> mActRef;

	public SimpleAutoLogin(Activity act) {
		mActRef = new WeakReference<Activity>(act);
	}

	@Override
	public void callback(boolean isLogin) {
		if (isLogin) {
			jump(MainActivity.class);
		} else {
			showRetryAlert();
		}
	}

	@Override
	public void onDeny() {
		showRetryAlert();
	}

	protected void jump(Class<?> clz) {
		Activity act = mActRef.get();
		if (act != null) {
			Intent intent = new Intent();
			setClass(intent, act, clz);
			Bundle bData = new Bundle();
			// With the default putBundle, the extras hold num1=20.0 and num2=30.0 as doubles.
			putBundle(act, bData);
			intent.putExtras(bData);

			// 清除歷史Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			act.startActivity(intent);
			act.finish();
		}
	}

	protected void setClass(Intent intent, Context act, Class<?> clz) {
		intent.setClass(act, clz);
	}

	protected void putBundle(Activity act, Bundle bData) {
		bData.putDouble("num1", 20);
		bData.putDouble("num2", 30);
	}

	private void showRetryAlert() {
		Activity act = mActRef.get();
		// The retry alert appears only when the network is connected. Otherwise
		// checkNetworkConnection shows a no-network dialog whose button calls showRetryAlert
		// again, so each press checks the connection once more.
		if (act != null && checkNetworkConnection())
			DialogKit.showAlertDialog(act,
					R.string.connect_retry_alert, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							jump(WelcomeActivity.class);
						}
					});
	}

	/**
	 * Returns the connection state and, when it is down, raises the no-network dialog as a side
	 * effect.
	 */
	private boolean checkNetworkConnection() {
		boolean is = ContextTool.getInstance().getNetWorkController()
				.isConnected();

		if (!is)
			DialogKit.showNoNetworkDialog(mActRef.get(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showRetryAlert();
						}
					});

		return is;
	}
}
