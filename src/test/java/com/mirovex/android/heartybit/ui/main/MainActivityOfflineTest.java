/*
 * Starts the channel screen with no active network and checks that it shows the retry dialog. It
 * then restores the network and confirms that the dialog's positive button loads the tags. The
 * network state is swapped through Robolectric's ConnectivityManager shadow. The original
 * NetworkInfo is saved first, so the same object can be put back before the retry.
 */
package com.mirovex.android.heartybit.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.ServerReplacement;
import com.mirovex.android.heartybit.ui.index.upperview.UpperCategoryListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The channel screen offline: a dialog whose OK tries again; a class of its own for MainFragment's singleton. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityOfflineTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerReplacement.start();
	}

	@Test
	public void offlineAsksToRetryAndTheRetryLoadsTheTags() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.connect_retry_alert), shadowOf(retry).getMessage().toString());

		// The network must be back before OK is pressed; otherwise the retry would again find no
		// active network.
		shadowOf(cm).setActiveNetworkInfo(online);
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final UpperCategoryListView bar = (UpperCategoryListView) activity.findViewById(R.id.upper_category);
		// Two children in the tag bar means the tags arrived after the retry.
		ServerReplacement.idleUntil(() -> bar.getChildCount() == 2);
	}
}
