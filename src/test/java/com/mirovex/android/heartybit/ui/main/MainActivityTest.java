/*
 * Runs the channel screen against ServerReplacement's tags, channels and contents, following one
 * session from the first load to a pull-to-refresh, plus deep links. row() reaches into the bounce
 * cross list for a channel row and can give null until rows exist, so the waiting conditions check
 * for null first. shows() samples the centre pixel of a bitmap drawable to tell the orange and
 * blue thumbnails apart. For real decoded pixels, the first test runs in native graphics mode.
 * Each step waits through ServerReplacement.idleUntil before asserting, because the loading
 * finishes later than the call that starts it.
 */
package com.mirovex.android.heartybit.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.ServerReplacement;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.ui.flipper.MyViewPager;
import com.mirovex.android.heartybit.ui.flipper.ViewPagerActivity;
import com.mirovex.android.heartybit.ui.index.upperview.UpperCategoryListView;
import com.mirovex.crosslist.HorizontialListView;
import com.mirovex.crosslist.RowListView;
import com.mirovex.crosslist.TextImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The channel screen on the server replacement's tags, channels and contents. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerReplacement.start();
	}

	/**
	 * Returns the i-th row of the cross list's inner view; getChildAt gives null for an index past
	 * the rows laid out so far.
	 */
	private static RowListView row(View root, int i) {
		BounceCrossListView list = (BounceCrossListView) root.findViewById(R.id.main_cross_list_view);
		return (RowListView) list.getRefreshableView().getChildAt(i);
	}

	/**
	 * Opaque ARGB colours of the two sample thumbnails; shows() compares only their red, green and
	 * blue channels.
	 */
	private static final int ORANGE = 0xFFFB8C00, BLUE = 0xFF1E88E5;

	/** Whether the middle of the picture the view shows has that colour, give or take decoding. */
	private static boolean shows(ImageView view, int colour) {
		if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Centre pixel, for example (20, 15) on a 40 by 30 bitmap.
		int middle = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Sums the absolute channel differences and ignores alpha: a pixel of 0xFFFA8B02 against
		// ORANGE gives 1 + 1 + 2 = 4, which is under 8, so it counts as orange.
		return Math.abs(Color.red(middle) - Color.red(colour)) + Math.abs(Color.green(middle) - Color.green(colour))
				+ Math.abs(Color.blue(middle) - Color.blue(colour)) < 8;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsTagsAndChannelsOpensContentsAndReloadsOnAPull() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View content = activity.findViewById(R.id.fragment_container);
		final UpperCategoryListView bar = (UpperCategoryListView) content.findViewById(R.id.upper_category);
		ServerReplacement.idleUntil(() -> bar.getChildCount() == 2);
		ServerReplacement.idleUntil(() -> row(content, 0) != null && row(content, 0).getListView().getChildCount() == 2);
		assertEquals("Today", row(content, 0).getListTitle().getText().toString());
		ServerReplacement.idleUntil(() -> ServerReplacement.received().contains("/NextepLog/viewPage"));

		// Each cell shows its content's thumbnail: the orange and the blue picture.
		HorizontialListView cells = row(content, 0).getListView();
		ServerReplacement.idleUntil(() -> shows(((TextImageView) cells.getChildAt(0)).getImageView(), ORANGE)
				&& shows(((TextImageView) cells.getChildAt(1)).getImageView(), BLUE));

		// A content opens in the pager, whose page shows its picture fetched by its link.
		ServerReplacement.tap(cells, cells.getChildAt(1).getLeft() + 5, 5);
		Intent pager = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1002L, pager.getLongExtra("ContentID", 0));
		ViewPagerActivity opened = Robolectric.buildActivity(ViewPagerActivity.class, pager).setup().get();
		MyViewPager pages = (MyViewPager) opened.findViewById(R.id.viewpager);
		ServerReplacement.idleUntil(() -> {
			for (int i = 0; i < pages.getChildCount(); i++) {
				// Pager children carry their Content as the view tag; only the page for 1002 is
				// checked, since a ViewPager can also hold neighbouring pages.
				if (((Content) pages.getChildAt(i).getTag()).getContentid() == 1002L) return shows((ImageView) pages.getChildAt(i), BLUE);
			}
			return false;
		});

		// Another tag shows its channels.
		bar.getOnItemSelectedListener().onItemSelected(bar, bar.getChildAt(1), 1, 1);
		ServerReplacement.idleUntil(() -> row(content, 0) != null && "Games".equals(row(content, 0).getListTitle().getText().toString()));

		// Pulling down wipes the local data and fetches the tags again.
		Category stale = new Category();
		stale.setCategoryid(999L);
		stale.setName("Stale");
		ContextTool.getInstance().getDataStore().createOrUpdate(stale);
		BounceCrossListView list = (BounceCrossListView) content.findViewById(R.id.main_cross_list_view);
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 down to y 610 in ten moves of 60 pixels, released at 610.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, 10 + 60 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 610, 0));
		ServerReplacement.idleUntil(() -> ContextTool.getInstance().getDataStore().get(999L) == null
				&& ContextTool.getInstance().getDataStore().get(1L) != null && !list.isRefreshing());
	}

	@Test
	public void aLinkOpensItsContentFetchingEachLevelAndABadLinkFallsBack() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("heartybit://channel?mainCategoryId=1&amp;subCategoryId=10&amp;contentId=1002"));
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
		ServerReplacement.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent pager = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1002L, pager.getLongExtra("ContentID", 0));

		// A link whose ids are all 9 counts as bad: instead of the pager, another MainActivity is
		// started.
		Intent bad = new Intent(Intent.ACTION_VIEW, Uri.parse("heartybit://channel?mainCategoryId=9&subCategoryId=9&contentId=9"));
		final MainActivity other = Robolectric.buildActivity(MainActivity.class, bad).setup().get();
		ServerReplacement.idleUntil(() -> shadowOf(other).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}
}
