package com.mirovex.sortitem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mirovex.sortitem.fold.FoldListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The fold list demo: a row dragged by a long press lands where it is dropped. */
@RunWith(RobolectricTestRunner.class)
public class WarpDSLVTest {

	private static MotionEvent at(long down, long t, int action, View row) {
		return MotionEvent.obtain(down, t, action, 10, row.getTop() + row.getHeight() / 2f, 0);
	}

	@Test
	public void aLongPressedRowIsDraggedToAnotherPlace() {
		WarpDSLV activity = Robolectric.buildActivity(WarpDSLV.class).setup().get();
		FoldListView list = (FoldListView) activity.getListView();
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 2000);
		// The first node opens with its children below it; a child moves among its siblings.
		String first = list.getFoldAdapter().getData(1).getName();
		String second = list.getFoldAdapter().getData(2).getName();

		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(at(t, t, MotionEvent.ACTION_DOWN, list.getChildAt(1)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(at(t, t + 1100, MotionEvent.ACTION_MOVE, list.getChildAt(3)));
		list.dispatchTouchEvent(at(t, t + 1200, MotionEvent.ACTION_UP, list.getChildAt(3)));

		assertEquals(second, list.getFoldAdapter().getData(1).getName());
		assertEquals(first, list.getFoldAdapter().getData(3).getName());
	}
}
