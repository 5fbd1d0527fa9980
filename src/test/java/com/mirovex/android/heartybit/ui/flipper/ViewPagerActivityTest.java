package com.mirovex.android.heartybit.ui.flipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

import java.time.Duration;

/** The content pager on a synced sub-category. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerReplacement.start();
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
