/*
 * Runs the multi-select grid demo and taps the second cell twice. After each tap it checks the
 * adapter's selection list and the mark image in that cell. After the first tap the list holds one
 * item whose id is 2, one more than the tapped position, and the mark shows the select drawable.
 * The second tap empties the list and brings back the unselect drawable.
 */
package com.mirovex.mutiselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.mirovex.android.heartybit.ServerReplacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The multi-select grid's demo: its 99 items, a tap selects a cell and another tap unselects it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tapsSelectAndUnselectCells() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MutiSelectGrid grid = (MutiSelectGrid) activity.findViewById(R.id.testgrid);
		assertEquals(99, grid.getAdapter().getCount());

		tap(grid, 1);
		assertEquals(1, grid.getAdapter().getSelectList().size());
		assertEquals(2L, grid.getAdapter().getSelectList().get(0).getId());
		ImageView mark = (ImageView) grid.getChildAt(1).findViewById(R.id.selectView);
		// Compares the resource id the mark's drawable was created from.
		assertEquals(R.drawable.select, shadowOf(mark.getDrawable()).getCreatedFromResId());

		tap(grid, 1);
		assertTrue(grid.getAdapter().getSelectList().isEmpty());
		mark = (ImageView) grid.getChildAt(1).findViewById(R.id.selectView);
		assertEquals(R.drawable.unselect, shadowOf(mark.getDrawable()).getCreatedFromResId());
	}

	/** A finger's tap on the grid's cell at that position. */
	private static void tap(MutiSelectGrid grid, int position) {
		// Aims at the middle of the cell, in the grid's coordinates.
		View cell = grid.getChildAt(position);
		ServerReplacement.tap(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
	}
}
