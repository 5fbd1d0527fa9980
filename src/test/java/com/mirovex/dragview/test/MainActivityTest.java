/*
 * Runs the drag grid demo and drags the first cell onto the first cell of the second row, aiming
 * touch events at cell centres. It then reads titles from the adapter. The idle time after the
 * down lets the press last before the move. The asserts expect the dragged item at the drop index,
 * Title1 moved up to index 0, and the count unchanged at 64.
 */
package com.mirovex.dragview.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mirovex.dragview.DragView;
import com.mirovex.dragview.ItemGridAdapter;
import com.mirovex.dragview.ParamKey;
import com.mirovex.dragview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The dragview demo: a long press picks a cell up and dropping it on another cell moves it there. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void longPressDragMovesACellToWhereItIsDropped() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		DragView grid = (DragView) activity.findViewById(R.id.dragView);
		ItemGridAdapter adapter = (ItemGridAdapter) grid.getAdapter();
		View from = grid.getChildAt(0);
		// Index getNumColumns is the first cell of the next row.
		View to = grid.getChildAt(grid.getNumColumns());

		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, from));
		// Advances the main looper clock by 400 ms while the finger stays down, so the press
		// counts as a long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		grid.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, to));
		grid.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, to));

		assertEquals("Title1", adapter.getDataAt(0).get(ParamKey.ITEM_TITLE));
		assertEquals("Title0", adapter.getDataAt(grid.getNumColumns()).get(ParamKey.ITEM_TITLE));
		assertEquals(64, adapter.getCount());
	}

	/**
	 * Each event keeps the gesture's down time and targets the centre of the given cell in grid
	 * coordinates.
	 */
	private static MotionEvent event(long down, int action, View cell) {
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
				(cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0);
	}
}
