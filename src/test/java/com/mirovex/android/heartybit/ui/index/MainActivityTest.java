/*
 * Drives MainActivity on a 360 by 640 dp screen against ServerReplacement, through taps sent into
 * the window, the sliding menu and dialog items. Each test drops ORMLite's shared helper first,
 * while the server starts once for the class. tapThroughWindow turns a view's window position into
 * a tap at its centre, tapMenuRow opens the menu with the logo when needed, and row reads one
 * category row from the cross list. Together they let the tests reach the screen the way a user
 * does.
 */
package com.mirovex.android.heartybit.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.ServerReplacement;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.tutorial.TutorialVideoActivity;
import com.mirovex.android.heartybit.ui.flipper.ViewPagerActivity;
import com.mirovex.android.heartybit.ui.index.guide.GuideActivity;
import com.mirovex.android.heartybit.ui.index.upperview.UpperCategoryListView;
import com.mirovex.android.heartybit.ui.painter.PaintActivity;
import com.mirovex.android.heartybit.ui.webview.MyWebActivity;
import com.mirovex.crosslist.HorizontialListView;
import com.mirovex.crosslist.RowListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The main screen on the server replacement's library, on a phone tall enough for the whole menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {

	/** Each test gets a database of its own instead of ORMLite's process-wide helper. */
	@Before
	public void freshDatabase() {
		OpenHelperManager.setHelper(null);
	}

	@BeforeClass
	public static void startServer() throws Exception {
		ServerReplacement.start();
	}

	/** A finger's tap on the middle of v, through the window. */
	private static void tapThroughWindow(Activity activity, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// E.g. a 100 by 40 view at window position (20, 300) is tapped at (70, 320) on the decor
		// view.
		ServerReplacement.tap(activity.getWindow().getDecorView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
	}

	/** Taps the logo to open the sliding menu when it is closed, then that row of the menu. */
	private static void tapMenuRow(MainActivity activity, int id) {
		// The logo is tapped only while the menu is closed, so several rows can be tapped one
		// after another.
		if (!activity.getSlidingMenu().isMenuShowing()) tapThroughWindow(activity, activity.findViewById(R.id.upper_logo));
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		tapThroughWindow(activity, activity.getEditItemView().findViewById(id));
	}

	private static RowListView row(View root, int i) {
		BounceCrossListView list = (BounceCrossListView) root.findViewById(R.id.main_cross_list_view);
		// Row i is the i-th child of the inner list; getChildAt returns null until that row
		// exists, which the waits rely on.
		return (RowListView) list.getRefreshableView().getChildAt(i);
	}

	@Test
	public void offlineWithNothingStoredShowsTheNoNetworkDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ServerReplacement.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& activity.getString(R.string.no_network_d).equals(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	@Test
	public void firstRunDisclaimerFeedbackMailNoteGalleryAndBackTwice() throws Exception {
		ServerReplacement.installShareApps();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A first run on an empty database shows the disclaimer as the latest alert.
		assertEquals(activity.getString(R.string.general_disclaimer),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		activity.findViewById(R.id.feedback).performClick();
		// Item 1 of the feedback dialog starts a mail to the feedback address; item 0 opens the
		// video tutorial.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("feedback@heartybit.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		activity.findViewById(R.id.feedback).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(TutorialVideoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		tapMenuRow(activity, R.id.menuItem_note);
		Intent note = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaintActivity.class.getName(), note.getComponent().getClassName());
		assertEquals("Note", note.getStringExtra("From"));

		tapMenuRow(activity, R.id.menuItem_camera);
		// Item 1 of the camera dialog picks from the gallery; the returned file URI reaches the
		// painter as its absolute path in contentURL.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		File picture = File.createTempFile("picked", ".png");
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent painter = shadowOf(activity).getNextStartedActivity();
		assertEquals(picture.getAbsolutePath(), painter.getStringExtra("contentURL"));

		// The first back is consumed; only the second finishes the activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsTheCategoriesAndRowsOpensContentAndTheMenu() throws Exception {
		ServerReplacement.login();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View content = activity.findViewById(R.id.fragment_container);
		// Waits for two rows with two cells in the first, then for the page-view log request to
		// reach the server.
		ServerReplacement.idleUntil(() -> row(content, 1) != null && row(content, 0).getListView().getChildCount() == 2);
		ServerReplacement.idleUntil(() -> ServerReplacement.received().contains("/NextepLog/viewPage"));

		UpperCategoryListView bar = (UpperCategoryListView) content.findViewById(R.id.upper_category);
		assertEquals(2, bar.getChildCount());
		assertEquals("Mountains", row(content, 0).getListTitle().getText().toString());
		assertEquals("Cities", row(content, 1).getListTitle().getText().toString());

		// A cell opens the content pager on that content.
		HorizontialListView cells = row(content, 0).getListView();
		// Tapping 5 pixels into the first row's second cell opens content 102.
		ServerReplacement.tap(cells, cells.getChildAt(1).getLeft() + 5, 5);
		Intent pager = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(102L, pager.getLongExtra("ContentID", 0));

		// Another category shows its rows.
		ServerReplacement.tap(bar, bar.getChildAt(1).getLeft() + 5, 5);
		ServerReplacement.idleUntil(() -> row(content, 0) != null && "Plans".equals(row(content, 0).getListTitle().getText().toString()));

		// The logo opens the sliding menu; a menu row does its job and closes it.
		tapMenuRow(activity, R.id.menuItem_download_from_web);
		// The menu header shows the logged-in user's name from the server token.
		assertEquals(ContextTool.getInstance().getServerToken().getUsername(),
				((TextView) activity.getEditItemView().findViewById(R.id.account_name)).getText().toString());
		assertEquals(MyWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Idling a second lets the menu finish closing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.getSlidingMenu().isMenuShowing());

		// The info icon row turns the cells' info icon off; logout goes back to the launch screen.
		ServerReplacement.idleUntil(() -> row(content, 0).getListView().getChildCount() > 0);
		View info = row(content, 0).getListView().getChildAt(0).findViewById(com.mirovex.crosslist.R.id.type_icon);
		assertEquals(View.VISIBLE, info.getVisibility());
		tapMenuRow(activity, R.id.menuItem_info_appear);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		info = row(content, 0).getListView().getChildAt(0).findViewById(com.mirovex.crosslist.R.id.type_icon);
		assertEquals(View.GONE, info.getVisibility());
		// Reading the root categories saves them again, so they are read once the clearing is done.
		tapMenuRow(activity, R.id.menuItem_cache);
		// Clearing runs behind a dialog; it is captured here so that its closing marks the end of
		// the clearing.
		Dialog clearing = ShadowDialog.getLatestDialog();
		ServerReplacement.idleUntil(() -> !clearing.isShowing());
		assertTrue(ContextTool.getInstance().getDataStore().getRootCategories().isEmpty());
		tapMenuRow(activity, R.id.menuItem_logout);
		// Logout starts GuideActivity and finishes the main screen.
		assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
