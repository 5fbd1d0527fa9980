/*
 * Pulls the main screen's cross list down with hand-built touch events and checks that the refresh
 * empties the data store and fills it again from ServerReplacement. A category with id -99 is
 * planted only locally first. Its disappearance proves the local data was cleared, and root -1
 * returning with two root categories proves the reload.
 */
package com.mirovex.android.heartybit.ui.index;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.ServerReplacement;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.ui.index.upperview.UpperCategoryListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pull to refresh on the main screen; a class of its own, since the reload leaves tasks behind. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRefreshTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerReplacement.start();
	}

	@Test
	public void pullingDownClearsTheLocalDataAndLoadsItAgain() throws Exception {
		ServerReplacement.login();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View content = activity.findViewById(R.id.fragment_container);
		final UpperCategoryListView bar = (UpperCategoryListView) content.findViewById(R.id.upper_category);
		// Waits for the first rows so that the pull starts on a loaded list.
		ServerReplacement.idleUntil(() -> ((BounceCrossListView) content.findViewById(R.id.main_cross_list_view)).getRefreshableView().getChildCount() > 0);
		Category stale = new Category();
		stale.setCategoryid(-99L);
		stale.setName("Stale");
		ContextTool.getInstance().getDataStore().createOrUpdate(stale);

		BounceCrossListView list = (BounceCrossListView) content.findViewById(R.id.main_cross_list_view);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10 and moves 60 pixels per step to y 610, a 600 pixel pull,
		// then lifts there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, 10 + 60 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 610, 0));

		// First the stale category must be gone, which shows the clearing ran, then root -1 must
		// be back from the reload.
		ServerReplacement.idleUntil(() -> ContextTool.getInstance().getDataStore().get(-99L) == null);
		ServerReplacement.idleUntil(() -> ContextTool.getInstance().getDataStore().get(-1L) != null);
		assertEquals(2, ContextTool.getInstance().getDataStore().getRootCategories().size());
	}

}
