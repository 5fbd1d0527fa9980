package com.mirovex.android.heartybit.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Signs in to Facebook and returns an FBUtil on the new session, in the extras that
 * FBUtil.parseOnActivityResult reads.
 */
public class GetFbUtilActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				Intent data = new Intent();
				if (state.isOpened()) {
					data.putExtra("get_util_SUCCESS", true);
					data.putExtra("get_util_key", new FBUtil(session));
				} else if (exception != null || state.isClosed()) {
					data.putExtra("get_util_SUCCESS", false);
					data.putExtra("get_util_error_key", exception == null ? state.toString() : exception.getMessage());
				} else {
					return;
				}
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
}
