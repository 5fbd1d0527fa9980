/*
 * Drives the in-app browser through Robolectric's WebView shadow, which records loaded addresses,
 * history and navigation calls instead of rendering. The tests push history entries by hand and
 * set hit-test results before calling the long-click listener directly. They also invoke the web
 * client's callbacks themselves. The last test logs in and syncs through ServerReplacement, then
 * drops an image, a file link and the page itself onto the same menu category. The expected
 * content counts therefore build on one another: three, four, then five.
 */
package com.mirovex.android.heartybit.ui.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.ServerReplacement;
import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The in-app browser: addresses and searches, navigation, the homepage, mail links and downloads. */
@RunWith(RobolectricTestRunner.class)
public class MyWebActivityTest {

	/**
	 * A local address, used as the typed address, as a history entry and as the saved homepage.
	 */
	private static final String PAGE = "http://127.0.0.1:8765/files/page.html";

	@BeforeClass
	public static void startServer() throws Exception {
		ServerReplacement.start();
	}

	@Test
	public void opensTheHomePageThenATypedAddressOrASearch() {
		MyWebActivity activity = Robolectric.buildActivity(MyWebActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.myWebView);
		// A freshly built activity loads HOMEPAGE_URL when it is set up.
		assertEquals(MyWebActivity.HOMEPAGE_URL, shadowOf(web).getLastLoadedUrl());

		AutoCompleteTextView address = (AutoCompleteTextView) activity.findViewById(R.id.address);
		address.setText(PAGE);
		address.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

		address.setText("harbour");
		// A word that isn't an address is turned into a search query for it.
		address.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("search?q=harbour"));
	}

	@Test
	public void goesBackAndForwardStopsRefreshesAndSetsTheHomepageForNextTime() {
		MyWebActivity activity = Robolectric.buildActivity(MyWebActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.myWebView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		View refresh = activity.findViewById(R.id.refreshButton);
		View progress = activity.findViewById(R.id.myProgressBar);

		// Two history entries give the back button somewhere to go.
		shadowOf(web).pushEntryToHistory(MyWebActivity.HOMEPAGE_URL);
		shadowOf(web).pushEntryToHistory(PAGE);
		activity.findViewById(R.id.backPageButton).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		activity.findViewById(R.id.nextPageButton).performClick();
		assertEquals(1, shadowOf(web).getGoForwardInvocations());

		shadowOf(web).pushEntryToHistory(PAGE);
		// Calling the client directly marks a page as loading, which shows the progress bar.
		client.onPageStarted(web, PAGE, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// While a page loads, the refresh button stops it and hides the bar; pressed again once
		// stopped, it reloads the current address.
		refresh.performClick();
		assertEquals(View.GONE, progress.getVisibility());
		refresh.performClick();
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

		// A long press on home offers to make the current page the homepage; OK saves it, and the
		// looper is drained before home is pressed.
		activity.findViewById(R.id.homeButton).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.homeButton).performClick();
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// A second activity opening on PAGE shows that the homepage choice outlives the activity
		// that set it.
		MyWebActivity next = Robolectric.buildActivity(MyWebActivity.class).setup().get();
		assertEquals(PAGE, shadowOf((WebView) next.findViewById(R.id.myWebView)).getLastLoadedUrl());
	}

	@Test
	public void aMailLinkOpensAMailAndADownloadIsSaved() throws Exception {
		ServerReplacement.installShareApps();
		MyWebActivity activity = Robolectric.buildActivity(MyWebActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.myWebView);
		// True means the browser handled the mail link itself, by starting a mail intent instead
		// of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:friend@example.com"));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals("friend@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// Storage is marked mounted before the download starts; 448 is the content length passed
		// along with it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:8765/files/plan.pdf", "", "", "application/pdf", 448);
		ServerReplacement.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast's text is taken as the saved file's path, and that file's bytes must equal the
		// sample file's.
		File saved = new File(ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/sample/files/plan.pdf")), Files.readAllBytes(saved.toPath()));
	}

	@Test
	@Config(qualifiers = "w360dp-h800dp")
	public void anImageAFileLinkAndThePageAreDroppedOnAMenuCategoryAsNewContents() throws Exception {
		// Clears ORMLite's statically held helper before logging in, as the painter's crop test
		// does.
		OpenHelperManager.setHelper(null);
		ServerReplacement.login();
		ServerReplacement.sync(-1L, 11L);
		MyWebActivity activity = Robolectric.buildActivity(MyWebActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.myWebView);
		shadowOf(web).pushEntryToHistory(PAGE);
		// Long-pressing an image opens the category menu with that image as the item being
		// dragged.
		hold(web, WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:8765/files/green.png");

		// The menu lists Travel opened on Mountains and Cities, then Work.
		assertEquals("Mountains", activity.getEditItemView().getCategoryList().getFoldAdapter().getData(1).getName());
		ServerReplacement.dropOnMenuCategory(activity, 1);

		final ContentStore mountainsStore = ContextTool.getInstance().getDataStore().getContentStore(11L);
		// After the sync, Mountains holds contents 101 and 102, so three means the image was
		// added; the loop checks only the new content.
		ServerReplacement.idleUntil(() -> mountainsStore.getContents().size() == 3);
		for (Content c : mountainsStore.getContents()) {
			if (c.getContentid() != 101L && c.getContentid() != 102L) {
				assertEquals(activity.getString(R.string.untitled), c.getName());
				assertTrue(ContextTool.getInstance().getContentFileBox().getContentFile(c).exists());
			}
		}

		// A file link is dropped the same way and its file is fetched.
		hold(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1:8765/files/notes.docx");
		// The same menu index puts the file into Mountains too, which must then hold four
		// contents, one of them in the office file category.
		ServerReplacement.dropOnMenuCategory(activity, 1);
		ServerReplacement.idleUntil(() -> mountainsStore.getContents().size() == 4);
		ServerReplacement.idleUntil(() -> ContextTool.getInstance().getDataStore().getContents(FileCategoryEnum.office).size() == 1);

		// The page itself, held by the green button, goes in with a picture of it.
		shadowOf(web).pushEntryToHistory(PAGE);
		// The page to keep is the history entry pushed just above; a long press on the green
		// button starts its drag.
		activity.findViewById(R.id.greenButton).performLongClick();
		ServerReplacement.dropOnMenuCategory(activity, 1);
		ServerReplacement.idleUntil(() -> mountainsStore.getContents().size() == 5);
		ServerReplacement.idleUntil(() -> ContextTool.getInstance().getDataStore().getContents(FileCategoryEnum.web).size() == 1);
	}

	/** A long press on the page where it shows the given kind of target at that address. */
	private static void hold(WebView web, int type, String url) {
		// Sets what the WebView reports under the finger, then fires its long-click listener
		// straight away, as a real long press would.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
		shadowOf(web).getOnLongClickListener().onLongClick(web);
	}
}
