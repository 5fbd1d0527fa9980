/*
 * Exercises the content pager and the composite screen it opens against ServerReplacement, which
 * starts once for the class; openPager logs in and syncs before each pager is built. The tests act
 * only through the views: tapTopBar finds a top-bar icon by the drawable it was created from,
 * ServerReplacement.tapPopUpItem picks the entry in the pop-up that follows, and idleUntil waits
 * for background work such as file downloads, share launches or server posts. pinch and twoFingers
 * build two-pointer gestures by hand. MediaScan answers calls to the media store's authority with
 * the file's own URI, so the camera flow can be followed.
 */
package com.mirovex.android.heartybit.ui.flipper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.ServerReplacement;
import com.mirovex.android.heartybit.fb.BounceFBListView;
import com.mirovex.android.heartybit.fb.FbFriendAdpter;
import com.mirovex.android.heartybit.fb.UserKeys;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.ui.base.UploadPhotoDialog;
import com.mirovex.android.heartybit.ui.flipper.composite.CompositeActivity;
import com.mirovex.android.heartybit.ui.flipper.composite.CompositeKey;
import com.mirovex.android.heartybit.ui.painter.PaintActivity;
import com.mirovex.glueview.GlueBitmap;
import com.mirovex.glueview.GlueView;
import com.mirovex.tool.Tooler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The content pager on a synced sub-category, and the composite screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

	/**
	 * Runs once before every test of the class, so all tests share one running ServerReplacement.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		ServerReplacement.start();
	}

	@Test
	public void sharesAGifByWeChatMailAndToAFacebookFriend() throws Exception {
		// Content 104 in sub-category 12 is the one the later asserts treat as the waving GIF.
		final ViewPagerActivity activity = openPager(12L, 104L);
		// Sharing needs the content's file on disk, so wait until the file box returns one for
		// content 104.
		ServerReplacement.idleUntil(() -> ContextTool.getInstance().getContentFileBox()
				.getContentFile(ContextTool.getInstance().getDataStore().getContent(104L)) != null);
		// Share the GIF by WeChat and by mail from the top bar's send icon.
		ServerReplacement.installShareApps();
		share(activity, "WeChat");
		// Opened straight on the GIF, as by the launch screen's link: no small thumbnail yet, the GIF gives the thumb.
		assertEquals("A waving GIF", WXAPIFactory.SENT.get(0).message.description);
		assertTrue(WXAPIFactory.SENT.get(0).message.thumbData.length > 0);
		share(activity, "Email");
		// The mail intent must carry the file itself as EXTRA_STREAM, not just text.
		assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra(Intent.EXTRA_STREAM));

		// Facebook: sign in, the friend list from the stand-in, pick one → the post to their wall.
		share(activity, "Facebook");
		// friendList signs in first if no Facebook session is open, then waits for the three
		// friends.
		final ListView list = friendList();
		View friends = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TextView search = (TextView) friends.findViewById(R.id.searchText);
		search.setText("ben");
		// Typing filters the adapter: only one of the three names matches "ben". Clearing the text
		// brings all three back for the sorting checks.
		assertEquals(1, list.getAdapter().getCount());
		search.setText("");
		// By birthday the friend without one never comes first, whatever the day; by name he does.
		friends.findViewById(R.id.byBirthday).performClick();
		assertFalse("Adam Lee".equals(friend(list, 0)));
		friends.findViewById(R.id.byName).performClick();
		assertEquals("Adam Lee", friend(list, 0));
		// Position 0 is the friend now first by name; the wait below expects a feed post addressed
		// to id 1003 with the text Wave.
		list.performItemClick(null, 0, 0);
		ServerReplacement.idleUntil(() -> ServerReplacement.postedToFacebook("feed", "\"to\":\"1003\"", "Wave"));

		// Edit: the frame on screen goes to the painter.
		tapTopBar(activity, R.drawable.flipper_icon_edit_button);
		// Robolectric's getNextStartedActivity takes the intent off the queue, so each check sees
		// the next launch in order.
		Intent paint = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaintActivity.class.getName(), paint.getComponent().getClassName());
		// The painter is told it came from the pager ("View") and which content id to open.
		assertEquals("View", paint.getStringExtra("From"));
		assertEquals(104L, paint.getLongExtra("contentID", 0));

	}

	/** The friend pop-up's list once loaded, signing in first when nobody is. */
	private static ListView friendList() throws Exception {
		// The latest pop-up window is the friend picker opened by the Facebook entry of the share
		// or combine pop-up.
		View friends = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The sign-in toggle is pressed only when no session is open, so an already open session
		// is left as it is.
		if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened()) {
			friends.findViewById(R.id.toggleButton).performClick();
		}
		// BounceFBListView wraps the real ListView; getRefreshableView returns the inner list
		// whose adapter holds the friends.
		final ListView list = ((BounceFBListView) friends.findViewById(R.id.userlist)).getRefreshableView();
		// Waits until the adapter exists and holds exactly three friends, the count the filtering
		// and ordering checks rely on.
		ServerReplacement.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return list;
	}

	/** Signs in, syncs the sub-category as the main screen does and opens the pager on the content. */
	private static ViewPagerActivity openPager(long subCategoryId, long contentId) throws Exception {
		ServerReplacement.login();
		// Syncs the sub-category under root id -1 so the data store holds its contents before the
		// pager reads them.
		ServerReplacement.sync(-1L, subCategoryId);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class)
				.putExtra("SubcategoryID", subCategoryId).putExtra("ContentID", contentId);
		// setup runs create, start and resume, so the pager has built its pages by the time it is
		// returned.
		return Robolectric.buildActivity(ViewPagerActivity.class, open).setup().get();
	}

	private static String friend(ListView list, int position) {
		// Reads the name entry of the friend map at that adapter position.
		return ((FbFriendAdpter) list.getAdapter()).getItem(position).get(UserKeys.name);
	}

	/** Taps the top bar's icon that shows the given drawable. */
	private static void tapTopBar(Activity activity, int drawable) {
		LinearLayout group = (LinearLayout) activity.findViewById(R.id.item_group);
		// Every child of item_group is cast to ImageView; each one whose drawable came from the
		// given resource is clicked, so the match does not depend on the icons' order.
		for (int i = 0; i < group.getChildCount(); i++) {
			ImageView icon = (ImageView) group.getChildAt(i);
			if (shadowOf(icon.getDrawable()).getCreatedFromResId() == drawable) icon.performClick();
		}
	}

	/** Taps the top bar's send icon, then the share way with that name in the pop-up. */
	private static void share(ViewPagerActivity activity, String way) {
		tapTopBar(activity, R.drawable.flipper_icon_send_button);
		ServerReplacement.tapPopUpItem(way);
	}

	@Test
	public void showsTheTappedContentAndSwipesThroughItsSubCategory() throws Exception {
		// Content 102 opened in sub-category 11 lands on page 1, so it is second in that
		// sub-category, after content 101.
		final ViewPagerActivity activity = openPager(11L, 102L);
		MyViewPager pager = (MyViewPager) activity.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("A blue lake", ((TextView) activity.findViewById(R.id.info_descrip)).getText().toString());

		// A tap hides the bars; a page change shows them again.
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 10 ms apart count as a tap; they are passed straight to
		// the activity's onTouch.
		activity.onTouch(pager, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		activity.onTouch(pager, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 100, 0));
		// Idling the main looper for a second lets any posted or delayed work from the tap run
		// before the visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.findViewById(R.id.bottombar).getVisibility());
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottombar).getVisibility());
		assertEquals("A green peak", ((TextView) activity.findViewById(R.id.info_descrip)).getText().toString());
		// Page 0 is content 101, whose file is fetched in the background, so wait for the file box
		// to know it before checking it exists.
		ServerReplacement.idleUntil(() -> ContextTool.getInstance().getContentFileBox()
				.getContentFile(ContextTool.getInstance().getDataStore().getContent(101L)) != null);
		assertTrue(ContextTool.getInstance().getContentFileBox()
				.getContentFile(ContextTool.getInstance().getDataStore().getContent(101L)).exists());

		// Two fingers moving apart zoom the page in.
		ImageView page = null;
		// Each page view carries its Content as tag; the one for 101 is the page now on screen.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (((Content) pager.getChildAt(i).getTag()).getContentid() == 101L) page = (ImageView) pager.getChildAt(i);
		}
		// scale reads the X scale of the image matrix; spreading two fingers from 100 to 200
		// pixels apart must raise it.
		float before = scale(page);
		pinch(page, 200, 100, 200, 0);
		assertTrue(scale(page) > before);

		// A sub-category without contents closes the pager.
		Category none = new Category();
		none.setCategoryid(19L);
		ContextTool.getInstance().getDataStore().getSubCategoryStore(-1L).createOrUpdate(none);
		Intent empty = new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class)
				.putExtra("SubcategoryID", 19L).putExtra("ContentID", 1L);
		// isFinishing right after setup shows the activity called finish during its setup.
		assertTrue(Robolectric.buildActivity(ViewPagerActivity.class, empty).setup().get().isFinishing());
	}

	private static float scale(ImageView page) {
		float[] values = new float[9];
		// An Android matrix gives nine values row by row; MSCALE_X is the horizontal scale entry.
		page.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Finger 0 stays at (160, y); finger 1 goes from `from` to `to` pixels to its right, turning by `turn` degrees. */
	private static void pinch(View view, int y, int from, int to, int turn) {
		// All events share the one down time t, as events of a single gesture must.
		long t = SystemClock.uptimeMillis();
		// The first finger goes down alone (count 1) at (160, y).
		view.dispatchTouchEvent(twoFingers(t, t, MotionEvent.ACTION_DOWN, 1, y, from, 0));
		// ACTION_POINTER_DOWN with pointer index 1 shifted into the action adds the second finger
		// at distance `from`.
		view.dispatchTouchEvent(twoFingers(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, y, from, 0));
		// Four moves spread distance and angle in equal integer steps: from 100 to 200 with turn 0
		// gives 125, 150, 175 and 200, 20 ms apart; turn -30 gives -7, -15, -22 and -30 degrees.
		for (int step = 1; step <= 4; step++) {
			view.dispatchTouchEvent(twoFingers(t, t + 20 * step, MotionEvent.ACTION_MOVE, 2, y, from + (to - from) * step / 4, turn * step / 4));
		}
		// The second finger lifts at the final spot, then the first, ending the gesture at t +
		// 120.
		view.dispatchTouchEvent(twoFingers(t, t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, y, to, turn));
		view.dispatchTouchEvent(twoFingers(t, t + 120, MotionEvent.ACTION_UP, 1, y, to, turn));
	}

	private static MotionEvent twoFingers(long down, long time, int action, int count, int y, int apart, int degrees) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		// Pointer i sits i·apart from (160, y) along the angle, so pointer 0 never moves; e.g.
		// apart 250 at -30 degrees with y 235 puts pointer 1 at about (376.5, 110).
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 160 + (float) (i * apart * Math.cos(Math.toRadians(degrees)));
			coords[i].y = y + (float) (i * apart * Math.sin(Math.toRadians(degrees)));
		}
		// The trailing arguments give meta state 0, button state 0, x and y precision 1, device id
		// 0, edge flags 0, source 0 and flags 0.
		return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static File source(Intent combined) {
		// The composite intent holds the source image path as a string under the SOURCE_PATHS
		// key's toString, read here as one file.
		return new File(combined.getStringExtra(CompositeKey.SOURCE_PATHS.toString()));
	}

	/** A device's media store turns the camera's file address into its own; this one keeps the file's. */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The other members only satisfy ContentProvider; onCreate returns true so the provider
		 * can be set up.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void aCameraShotAPickedOrAFriendsPictureGluedOnAPageIsSharedEditedAndLeftAfterAsking() throws Exception {
		ServerReplacement.installShareApps();
		ViewPagerActivity pager = openPager(11L, 102L);
		// The combine flow needs the page's file, so wait until content 102's file exists.
		ServerReplacement.idleUntil(() -> ContextTool.getInstance().getContentFileBox()
				.getContentFile(ContextTool.getInstance().getDataStore().getContent(102L)).exists());

		// Combine with a camera shot, a picture picked from the album or a Facebook friend's picture.
		File photo = File.createTempFile("photo", ".png");
		// A blank 60 by 40 bitmap saved as PNG gives a real file whose length the camera check can
		// compare.
		Tooler.getInstance().saveBitmap(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888), photo);
		// Registered under the media store's authority, so calls to that authority during the
		// camera step are answered by MediaScan.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		tapTopBar(pager, R.drawable.flipper_icon_combine_button);
		ServerReplacement.tapPopUpItem(pager.getString(R.string.camera));
		Intent shot = shadowOf(pager).getNextStartedActivity();
		// Acts as the camera: the photo is copied to the EXTRA_OUTPUT path the pager asked for,
		// then RESULT_OK is delivered with no data.
		Tooler.getInstance().copyfile(photo, new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(pager).receiveResult(shot, Activity.RESULT_OK, null);
		// Equal length shows the composite screen got the captured file's content as its source.
		assertEquals(photo.length(), source(shadowOf(pager).getNextStartedActivity()).length());

		tapTopBar(pager, R.drawable.flipper_icon_combine_button);
		ServerReplacement.tapPopUpItem(pager.getString(R.string.album));
		Intent pick = shadowOf(pager).getNextStartedActivity();
		// The album pick returns the photo's file URI, and the source must then be that same path.
		shadowOf(pager).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(photo, source(shadowOf(pager).getNextStartedActivity()));

		// The friend's picture, from the server replacement, is the one glued below.
		tapTopBar(pager, R.drawable.flipper_icon_combine_button);
		ServerReplacement.tapPopUpItem("Facebook");
		final ListView list = friendList();
		// Position 1 is the second friend in the list's current order; its uid names the expected
		// picture file.
		list.performItemClick(null, 1, 1);
		// The friend's picture is fetched before the composite screen starts, so wait for that
		// launch.
		ServerReplacement.idleUntil(() -> shadowOf(pager).peekNextStartedActivity() != null);
		File friendsPicture = new File("stubs/server/sample/facebook/" + ((FbFriendAdpter) list.getAdapter()).getItem(1).get(UserKeys.uid) + ".png");
		Intent combined = shadowOf(pager).getNextStartedActivity();
		// The composite source must match the friend's sample picture byte for byte.
		assertArrayEquals(Files.readAllBytes(friendsPicture.toPath()), Files.readAllBytes(source(combined).toPath()));

		// The intent the pager started is used to build CompositeActivity directly.
		CompositeActivity activity = Robolectric.buildActivity(CompositeActivity.class, combined).setup().get();
		GlueView glueView = (GlueView) activity.findViewById(R.id.glueview);
		assertEquals(1, glueView.size());
		// Two fingers on the glued picture spread and turn: it grows and turns.
		pinch(glueView, 235, 130, 250, -30);
		// Removing index 0 and adding it back gives a handle on the GlueBitmap while leaving it
		// glued.
		GlueBitmap glued = glueView.removeGlueBitmap(0);
		glueView.addGlueBitmap(glued);
		float[] values = new float[9];
		glued.getMatrix().getValues(values);
		// For scale s and angle θ, MSCALE_X is s·cosθ and MSKEW_Y is s·sinθ, so their hypotenuse
		// is s; above 1.05 means it grew by more than 5 percent.
		assertTrue(Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]) > 1.05);
		// A non-zero MSKEW_Y means the picture was turned, not only scaled.
		assertTrue(values[Matrix.MSKEW_Y] != 0);

		tapTopBar(activity, R.drawable.flipper_icon_send_button);
		ServerReplacement.tapPopUpItem("Email");
		// Each share starts its intent later, so peekNextStartedActivity, which leaves the intent
		// queued, is awaited before getNextStartedActivity takes it.
		ServerReplacement.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra(Intent.EXTRA_STREAM));
		tapTopBar(activity, R.drawable.flipper_icon_send_button);
		ServerReplacement.tapPopUpItem("Line");
		ServerReplacement.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// The chosen app is recognised by the target package set on the intent.
		assertEquals("jp.naver.line.android", shadowOf(activity).getNextStartedActivity().getPackage());
		// SENT counts WeChat requests so far; the wait passes once one more arrives.
		int sent = WXAPIFactory.SENT.size();
		tapTopBar(activity, R.drawable.flipper_icon_send_button);
		ServerReplacement.tapPopUpItem(activity.getString(R.string.wechat));
		ServerReplacement.idleUntil(() -> WXAPIFactory.SENT.size() > sent);
		tapTopBar(activity, R.drawable.flipper_icon_send_button);
		ServerReplacement.tapPopUpItem("Facebook");
		// The Facebook share opens an UploadPhotoDialog for a caption instead of posting at once.
		ServerReplacement.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UploadPhotoDialog);
		Dialog upload = ShadowDialog.getLatestDialog();
		((EditText) upload.findViewById(R.id.descriptionText)).setText("Together");
		upload.findViewById(R.id.dialog_ok).performClick();
		// The caption typed into the dialog must reach the photo post.
		ServerReplacement.idleUntil(() -> ServerReplacement.postedToFacebook("photo", "Together"));

		// Back asks first; edit goes to the painter.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// The edit-composite icon starts the painter with From set to Composite and finishes this
		// screen.
		tapTopBar(activity, R.drawable.flipper_icon_edit_comb_button);
		ServerReplacement.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent paint = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaintActivity.class.getName(), paint.getComponent().getClassName());
		assertEquals("Composite", paint.getStringExtra("From"));
		assertTrue(activity.isFinishing());
	}
}
