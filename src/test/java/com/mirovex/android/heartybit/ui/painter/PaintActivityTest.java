package com.mirovex.android.heartybit.ui.painter;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.mirovex.android.heartybit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The painter opened for a new note. */
@RunWith(RobolectricTestRunner.class)
public class PaintActivityTest {

	@Test
	public void opensForANewNote() {
		Intent note = new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class).putExtra("From", "Note");
		PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, note).setup().get();
		assertNotNull(activity.findViewById(R.id.paint_view));
	}
}
