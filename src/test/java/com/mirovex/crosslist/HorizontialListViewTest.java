/*
 * Checks the horizontal list's layout, tap selection and scroll limit using ten items, each 100
 * pixels wide, in a view 300 by 50. layOut builds the adapter and records every selected position
 * in the shared list, then measures and lays out once. After setNextX, the scroll test calls
 * measureAndLayOut again so the new offset is applied to the children. touch sends a single event
 * at mid height, y 25.
 */
package com.mirovex.crosslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The horizontal list the category bar and the cross list rows rest on. */
@RunWith(RobolectricTestRunner.class)
public class HorizontialListViewTest {

	/**
	 * Positions from onItemSelected in arrival order; each test instance starts with it empty.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();

	private HorizontialListView layOut(int items) {
		HorizontialListView list = new HorizontialListView(RuntimeEnvironment.getApplication(), null);
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < items; i++) data.add("item" + i);
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled view when one is passed in; every item gets fixed 100 by 50
				// params, which fixes how many fit across.
				TextView tv = convertView == null ? new TextView(getContext()) : (TextView) convertView;
				tv.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
				tv.setText(getItem(position));
				return tv;
			}
		});
		list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selected.add(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		measureAndLayOut(list);
		return list;
	}

	private void measureAndLayOut(HorizontialListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 300, 50);
	}

	private void touch(HorizontialListView list, int action, float x) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 25, 0));
	}

	@Test
	public void showsOnlyVisibleItemsAndATapSelectsTheItemUnderIt() {
		HorizontialListView list = layOut(10);
		// 300 pixels hold three 100-pixel items, so only three children are built.
		assertEquals(3, list.getChildCount());

		// x=150 falls inside the second item, which spans 100 to 199, hence position 1 below.
		touch(list, MotionEvent.ACTION_DOWN, 150);
		touch(list, MotionEvent.ACTION_UP, 150);
		// Advances the main looper by 500 ms so delayed work posted by the tap runs before the
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, (int) selected.get(0));
		assertTrue(list.isScrollFinished());
	}

	@Test
	public void scrollingStopsAtTheLastItemAndRecyclesViews() {
		HorizontialListView list = layOut(10);
		// Asks for far more than the content allows: 10 items of 100 in a 300 view give a maximum
		// of 1000 - 300 = 700.
		list.setNextX(5000);
		measureAndLayOut(list);
		assertEquals(700, list.getNextX());
		assertEquals("item9", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText());
		// No more than four children exist after scrolling to the end, so views are recycled
		// rather than kept for every item.
		assertTrue(list.getChildCount() <= 4);
	}
}
