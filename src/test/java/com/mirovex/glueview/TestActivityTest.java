/*
 * Runs the glue demo with native graphics so bitmaps hold real pixels. A 40 by 40 red PNG is
 * written to a temp file, glued onto the view, dragged and then saved with the button. The test
 * waits for the toast, decodes glueview.png from external storage, and checks that red lies at the
 * drop point and that the starting point is transparent. The preview ImageView must also end up
 * with a drawable.
 */
package com.mirovex.glueview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mirovex.android.heartybit.ServerReplacement;
import com.mirovex.tool.Tooler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The glueview demo: a glued picture dragged by the finger is saved where it was dropped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestActivityTest {

	@Test
	public void aDraggedGluedPictureIsSavedWhereItWasDropped() throws Exception {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		File picture = File.createTempFile("glue", ".png");
		Tooler.getInstance().saveBitmap(red, picture);
		GlueView glueView = (GlueView) activity.findViewById(R.id.glueview);
		glueView.addGlueBitmap(picture.getPath());

		long t = SystemClock.uptimeMillis();
		// The glued picture starts in the middle of the screen; the finger takes it 100 pixels up and left.
		glueView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 235, 0));
		// Two moves of 50 pixels each take the finger from (160,235) to (60,135).
		glueView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 110, 185, 0));
		glueView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 60, 135, 0));
		glueView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 60, 135, 0));

		// The save writes into external storage, so the folder is created first.
		Environment.getExternalStorageDirectory().mkdirs();
		activity.findViewById(R.id.button).performClick();
		ServerReplacement.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("SAVE SUCCESS", ShadowToast.getTextOfLatestToast());
		Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "glueview.png").getPath());
		// (60,135) is where the finger let go of the picture.
		assertEquals(Color.RED, saved.getPixel(60, 135));
		// Alpha 0 at the starting point shows the picture no longer sits there.
		assertEquals(0, Color.alpha(saved.getPixel(160, 235)));
		assertNotNull(((ImageView) activity.findViewById(R.id.preview)).getDrawable());
	}
}
