/*
 * Drives a list that can refresh by sending it synthetic touch gestures and counting the calls its
 * refresh listener receives. The nested subclass supplies the plain ListView that the base wraps,
 * and passes the empty-view hook on to ListView. The pull helper sends one down, ten evenly spaced
 * moves and an up. The first test measures and lays the list out at 300 by 400 before any pull.
 * The second test reads back which empty view is set and the text it shows for two load statuses.
 */
package com.mirovex.bounceview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pull to refresh: a pull past the header refreshes, a short one does not, an interrupted one never. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	/**
	 * Concrete list for the tests; the base obtains its inner view through createRefreshableView.
	 */
	static class List extends PullToRefreshAdapterViewBase<ListView> {
		List(Context context) {
			super(context);
		}

		@Override
		protected ListView createRefreshableView(Context context, AttributeSet attrs) {
			return new Inner(context);
		}

		/**
		 * Forwards setEmptyViewInternal to ListView.setEmptyView, so
		 * getRefreshableView().getEmptyView() returns the view given to setEmptyView.
		 */
		class Inner extends ListView implements EmptyViewMethodAccessor {
			Inner(Context context) {
				super(context);
			}

			@Override
			public void setEmptyViewInternal(View emptyView) {
				super.setEmptyView(emptyView);
			}
		}
	}

	/**
	 * Counts onRefresh calls; JUnit builds a new instance for each test method, so it starts at 0
	 * every time.
	 */
	private int refreshes = 0;

	/**
	 * Pulls straight down from (10,10): the i-th move sits at distance*i/10, so 600 gives steps of
	 * 60 ending at y=610, where the up also lands.
	 */
	private void pull(List list, float distance) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, 10 + distance * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}

	@Test
	public void pullingDownRefreshesUntilComplete() {
		List list = new List(RuntimeEnvironment.getApplication());
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 300, 400);

		// A 10 pixel pull is too short to refresh.
		pull(list, 10);
		assertEquals(0, refreshes);
		// While interrupted, even a 600 pixel pull must not reach the listener.
		list.setPullToRefreshInterrupted(true);
		pull(list, 600);
		assertEquals(0, refreshes);
		list.setPullToRefreshInterrupted(false);
		// With the interruption lifted, the same pull refreshes once and stays refreshing until
		// onRefreshComplete.
		pull(list, 600);
		assertEquals(1, refreshes);
		assertTrue(list.isRefreshing());
		list.onRefreshComplete();
		assertFalse(list.isRefreshing());
	}

	@Test
	public void emptyViewShowsItsLoadStatus() {
		List list = new List(RuntimeEnvironment.getApplication());
		DefaultEmptyView empty = new DefaultEmptyView(RuntimeEnvironment.getApplication());
		list.setEmptyView(empty);
		assertEquals(empty, list.getRefreshableView().getEmptyView());
		empty.setLoadStatus(DefaultEmptyView.LoadStatus.loading);
		assertEquals("Loading…", ((TextView) empty).getText().toString());
		empty.setLoadStatus(DefaultEmptyView.LoadStatus.done);
		assertEquals("No data", empty.getText().toString());
	}
}
