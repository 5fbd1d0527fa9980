package com.mirovex.android.heartybit.ui.flipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirovex.android.heartybit.fb.BounceFBListView;

import java.io.File;
import java.nio.file.Files;
import android.widget.TextView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.ServerReplacement;
import com.mirovex.android.heartybit.tool.sys.ContextTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;

/** The content pager on a synced sub-category. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerReplacement.start();
	}

	@Test
	public void sharesAGifByWeChatMailAndToAFacebookFriend() throws Exception {
		ServerReplacement.login();
		ServerReplacement.sync(-1L, 12L);
		// The main screen's cell made its small thumbnail.
		ContextTool.getInstance().getMrsController().getAndUpdateSmallThumb(
				ContextTool.getInstance().getDataStore().getContent(104L).getServerData().toString());
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class)
				.putExtra("SubcategoryID", 12L).putExtra("ContentID", 104L);
		final ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, open).setup().get();
		ServerReplacement.idleUntil(() -> ContextTool.getInstance().getContentFileBox()
				.getContentFile(ContextTool.getInstance().getDataStore().getContent(104L)) != null);
		// Share the GIF by WeChat and by mail from the top bar's send icon.
		Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "mail.app";
		mailApp.activityInfo.name = "Compose";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
		share(activity, "WeChat");
		assertEquals("A waving GIF", WXAPIFactory.SENT.get(0).message.description);
		share(activity, "Email");
		assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra(Intent.EXTRA_STREAM));

		// Facebook: sign in, the friend list from the stand-in, pick one → the post to their wall.
		share(activity, "Facebook");
		View friends = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		friends.findViewById(R.id.toggleButton).performClick();
		final ListView list = ((BounceFBListView) friends.findViewById(R.id.userlist)).getRefreshableView();
		ServerReplacement.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.performItemClick(null, 0, 0);
		ServerReplacement.idleUntil(() -> new File("target/facebook-outbox").exists());
		File[] posts = new File("target/facebook-outbox").listFiles((dir, name) -> name.startsWith("feed"));
		String post = new String(Files.readAllBytes(posts[posts.length - 1].toPath()));
		assertTrue(post.contains("\"to\":\"1001\"") && post.contains("Wave"));

	}

	/** Taps the top bar's send icon, then the share way with that name in the pop-up. */
	private static void share(ViewPagerActivity activity, String way) {
		LinearLayout group = (LinearLayout) activity.findViewById(R.id.item_group);
		for (int i = 0; i < group.getChildCount(); i++) {
			ImageView icon = (ImageView) group.getChildAt(i);
			if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.flipper_icon_send_button) icon.performClick();
		}
		LinearLayout ways = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.item_container);
		for (int i = 0; i < ways.getChildCount(); i++) {
			Button b = (Button) ways.getChildAt(i);
			if (b.getText().toString().equals(way)) b.performClick();
		}
	}

	@Test
	public void showsTheTappedContentAndSwipesThroughItsSubCategory() throws Exception {
		ServerReplacement.login();
		ServerReplacement.sync(-1L, 11L);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class)
				.putExtra("SubcategoryID", 11L).putExtra("ContentID", 102L);
		final ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, open).setup().get();
		MyViewPager pager = (MyViewPager) activity.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("A blue lake", ((TextView) activity.findViewById(R.id.info_descrip)).getText().toString());

		// A tap hides the bars; a page change shows them again.
		long t = SystemClock.uptimeMillis();
		activity.onTouch(pager, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		activity.onTouch(pager, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.findViewById(R.id.bottombar).getVisibility());
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottombar).getVisibility());
		assertEquals("A green peak", ((TextView) activity.findViewById(R.id.info_descrip)).getText().toString());
		ServerReplacement.idleUntil(() -> ContextTool.getInstance().getContentFileBox()
				.getContentFile(ContextTool.getInstance().getDataStore().getContent(101L)) != null);
		assertTrue(ContextTool.getInstance().getContentFileBox()
				.getContentFile(ContextTool.getInstance().getDataStore().getContent(101L)).exists());
	}
}
