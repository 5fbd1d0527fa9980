/*
 * Drives the launch activity through its automatic login against ServerReplacement and checks
 * which screen it opens next. Each test calls ServerReplacement.setDeviceId before building the
 * activity, except the failed-login case. That case only creates the activity and feeds a false
 * result straight into GuideAutoLogin's callback. launch() serves both the first-run and the
 * later-run check: it waits for the next started activity and expects the launch screen to be
 * finishing. The tutorial is switched off between those two launches through TutorialPreferences,
 * so their order inside the test matters.
 */
package com.mirovex.android.heartybit.ui.index.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.mirovex.android.heartybit.R;

import com.mirovex.android.heartybit.ServerReplacement;
import com.mirovex.android.heartybit.tool.tutorial.TutorialPagerActivity;
import com.mirovex.android.heartybit.tool.tutorial.TutorialPreferences;
import com.mirovex.android.heartybit.ui.flipper.ViewPagerActivity;
import com.mirovex.android.heartybit.ui.index.MainActivity;
import com.mirovex.android.heartybit.ui.index.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launch screen: the automatic login against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerReplacement.start();
	}

	@Test
	public void logsInAutomaticallyAndOpensTheTutorialOnAFirstRunThenTheMainScreen() throws Exception {
		ServerReplacement.setDeviceId();
		// On a fresh application the first launch lands on the tutorial pager, and the login must
		// also have sent the device check request.
		assertEquals(TutorialPagerActivity.class.getName(), launch().getComponent().getClassName());
		assertTrue(ServerReplacement.received().contains("/NextepLog/deviceCheck"));

		// With the tutorial turned off, the very same launch path ends on MainActivity instead.
		new TutorialPreferences(RuntimeEnvironment.getApplication()).turnOff();
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	/** The launch screen started from the launcher; what it opens once logged in. */
	private static Intent launch() throws Exception {
		final GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Waits with peek rather than get, so the intent stays queued for the return below.
		ServerReplacement.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aLinkOpensItsContentAfterSyncingIt() throws Exception {
		ServerReplacement.setDeviceId();
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("heartybit://content?mainCategoryId=1&amp;subCategoryId=11&amp;contentId=102"));
		// The link carries content id 102, which must come back as the pager's ContentID extra.
		final GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, link).setup().get();
		ServerReplacement.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent pager = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(102L, pager.getLongExtra("ContentID", 0));
	}

	@Test
	public void aFailedLoginOffersToRetryFromTheWelcomeScreen() throws Exception {
		// Started by a link, the retry still goes back to the welcome screen.
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("heartybit://content?mainCategoryId=1&subCategoryId=11&contentId=102"));
		// Only created, not set up; the failure comes from calling the auto-login callback with
		// false, not from a server reply.
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, link).create().get();
		new GuideAutoLogin(activity).callback(false);

		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.connect_retry_alert), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the main looper after the click, so any work the dialog posted has run before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
