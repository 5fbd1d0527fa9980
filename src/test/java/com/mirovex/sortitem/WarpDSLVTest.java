/*
 * Runs the fold list demo and works it through touch events and editor actions, reading node names
 * back from the list's FoldAdapter. row idles the main looper and lays the list out at 320 by 2000
 * before returning a child, so pending adapter changes appear as views. The tests call it again
 * after each change. at aims an event at x 10 and the vertical centre of a row. type fills an edit
 * field in a row and sends the done action to commit the text.
 */
package com.mirovex.sortitem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mirovex.sortitem.fold.FoldAdapter;
import com.mirovex.sortitem.fold.FoldListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The fold list demo: a row dragged by a long press lands where it is dropped; rows are renamed, added and deleted. */
@RunWith(RobolectricTestRunner.class)
public class WarpDSLVTest {

	private static MotionEvent at(long down, long t, int action, View row) {
		return MotionEvent.obtain(down, t, action, 10, row.getTop() + row.getHeight() / 2f, 0);
	}

	private static View row(FoldListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 2000);
		return list.getChildAt(position);
	}

	private static void type(View row, int field, String text) {
		EditText edit = (EditText) row.findViewById(field);
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void aLongPressedRowIsDraggedToAnotherPlace() {
		WarpDSLV activity = Robolectric.buildActivity(WarpDSLV.class).setup().get();
		FoldListView list = (FoldListView) activity.getListView();
		// Lays out once so the children exist before they are read.
		row(list, 0);
		// The first node opens with its children below it; a child moves among its siblings.
		String first = list.getFoldAdapter().getData(1).getName();
		// The first two children of the opened first node, at adapter positions 1 and 2.
		String second = list.getFoldAdapter().getData(2).getName();

		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(at(t, t, MotionEvent.ACTION_DOWN, list.getChildAt(1)));
		// Holding for a second, with the clock moving, turns the press into the long press that
		// starts the drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Dropping on row 3 should put the first child there and move the second child up to
		// position 1.
		list.dispatchTouchEvent(at(t, t + 1100, MotionEvent.ACTION_MOVE, list.getChildAt(3)));
		list.dispatchTouchEvent(at(t, t + 1200, MotionEvent.ACTION_UP, list.getChildAt(3)));

		assertEquals(second, list.getFoldAdapter().getData(1).getName());
		assertEquals(first, list.getFoldAdapter().getData(3).getName());
	}

	@Test
	public void rowsAreRenamedByADoubleTapAddedAndDeletedAfterAsking() {
		WarpDSLV activity = Robolectric.buildActivity(WarpDSLV.class).setup().get();
		FoldListView list = (FoldListView) activity.getListView();
		FoldAdapter adapter = list.getFoldAdapter();

		long t = SystemClock.uptimeMillis();
		View child = row(list, 1);
		// A down and up, then another 100 ms later, make a double tap on the first child, which
		// opens its rename field.
		list.dispatchTouchEvent(at(t, t, MotionEvent.ACTION_DOWN, child));
		list.dispatchTouchEvent(at(t, t + 50, MotionEvent.ACTION_UP, child));
		list.dispatchTouchEvent(at(t + 100, t + 100, MotionEvent.ACTION_DOWN, child));
		list.dispatchTouchEvent(at(t + 100, t + 150, MotionEvent.ACTION_UP, child));
		type(row(list, 1), R.id.rename, "Zero");
		assertEquals("Zero", adapter.getData(1).getName());

		// The first node's edit button opens the field for adding a child.
		row(list, 0).findViewById(R.id.edit).performClick();
		type(row(list, 0), R.id.addSubItemEditText, "Ten");
		// One new child brings the count to eleven, and it is placed first.
		assertEquals(11, adapter.getData(0).countNode());
		assertEquals("Ten", adapter.getData(0).getNode(0).getName());

		// With delete mode on, the same edit button now asks before deleting.
		activity.findViewById(R.id.deleteBtn).performClick();
		row(list, 0).findViewById(R.id.edit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		row(list, 0);
		// The first node is gone: the root drops to nine nodes and another node moves into
		// position 0.
		assertEquals("8!!!", adapter.getData(0).getName());
		assertEquals(9, adapter.getRootData().countNode());
	}
}
