package com.mirovex.android.heartybit.ui.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.mirovex.android.heartybit.R;
import com.mirovex.tool.Tooler;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The painter: a new note, and a camera picture saved to a chosen folder. */
@RunWith(RobolectricTestRunner.class)
public class PaintActivityTest {

	@Test
	public void opensForANewNote() {
		Intent note = new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class).putExtra("From", "Note");
		PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, note).setup().get();
		assertNotNull(activity.findViewById(R.id.paint_view));
	}

	@Test
	public void savesTheCameraPictureToTheChosenFolder() throws Exception {
		File picture = File.createTempFile("camera", ".png");
		Tooler.getInstance().saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), picture);
		Intent camera = new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class)
				.putExtra("From", "Camera").putExtra("contentURL", picture.getPath());
		PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, camera).setup().get();

		activity.findViewById(R.id.camera_save_button).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
		File folder = Files.createTempDirectory("saved").toFile();
		shadowOf(activity).receiveResult(chooser, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
				new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, folder.getPath()));
		assertEquals(1, folder.list().length);
	}
}
