/*
 * Hosts the app's main screen as one fragment container. If the launch intent carries a parsable
 * content link, it hands off to Guider and returns before building any UI. Otherwise it
 * initialises configuration, logs the page entry, shows the main fragment, and on the first run
 * shows a disclaimer dialog. Back must be pressed twice within two seconds to leave.
 */
package com.mirovex.android.heartybit.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.Toast;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.network.LogService;
import com.mirovex.android.heartybit.tool.Configure;
import com.mirovex.android.heartybit.tool.sys.DialogManager;
import com.mirovex.android.heartybit.tool.sys.InitApplication;

import java.lang.ref.WeakReference;

public class MainActivity extends FragmentActivity {

	/**
	 * Static, so the last press time is shared across instances; it starts at 0, so the first
	 * press only shows the toast.
	 */
	private static long back_pressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A link to a channel content goes to its Guider, which opens the content or, failing,
		// this screen anew.
		Guider guider = new Guider(this);
		if (guider.isReady()) {
			guider.guide();
			// Returning skips setContentView, since Guider either finishes this activity or starts
			// a new MainActivity.
			return;
		}

		Configure.init(this);

		LogService.getInstance().viewPage(LogService.LogPageType.ViewPage, LogService.LogPageAction.Enter);

		setContentView(R.layout.fragment_container);

		initFragment(MainFragment.getInstance());

		if (((InitApplication) getApplication()).isFirstRun()) {
			DialogManager.showGeneralDisclaimerDialog(this);
		}
	}

	public void initFragment(Fragment f) {
		changeFragment(f, true);
	}

	public void changeFragment(Fragment f) {
		changeFragment(f, false);
	}

	private void changeFragment(Fragment f, boolean init) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Replaces whatever fragment the container holds; both public entry points end in this
		// replacement.
		ft.replace(R.id.fragment_container, new WeakReference<Fragment>(f).get());
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		// Example: a press at t and another at t+1500 ms exits, while a second press at t+2500 ms
		// shows the toast again.
		if (back_pressed + 2000 > System.currentTimeMillis()) {
			super.onBackPressed();
		}
		else {
			Toast.makeText(getBaseContext(), getString(R.string.mr_backpress_again_exit), Toast.LENGTH_SHORT).show();
		}

		// Recorded on every press, so each toast starts a new two-second window.
		back_pressed = System.currentTimeMillis();

	}
}
