/*
 * Runs the painter demo with native graphics and picks the blue pen and thick stroke through their
 * buttons. It then draws a horizontal stroke at mid height by sending touch events to the drawing
 * view, and reads pixels from its bitmap. Clear shows an alert, and the canvas stays drawn on
 * until the positive button is pressed and the looper idles. Close is checked through isFinishing
 * after a second of idle time.
 */
package com.mirovex.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The painter library's demo: a stroke in the chosen pen lands in the picture; clear asks first; close ends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestActivityTest {

	@Test
	public void paintsInThePenColourClearsAfterAskingAndCloses() {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		PainterView painter = (PainterView) activity.findViewById(R.id.paint_view);
		DrawImageView canvas = painter.getImageView();
		activity.findViewById(R.id.blueButton).performClick();
		activity.findViewById(R.id.strokeThick).performClick();

		int y = canvas.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Moves every 10 pixels from x 20 to 200 make one continuous line that passes x 100.
		for (int x = 20; x <= 200; x += 10) {
			canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 200, y, 0));
		// The middle of the stroke has the blue pen's colour.
		assertEquals(0xFF4079EF, canvas.getBitmap().getPixel(100, y));
		// 40 pixels below the centre line is still background, so the thick stroke reaches less
		// than 40 pixels downward.
		assertEquals(0xFFFAFAFA, canvas.getBitmap().getPixel(100, y + 40));

		activity.findViewById(R.id.clearButton).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Until the alert is answered the drawing stays.
		assertFalse(canvas.isCleanCanvas());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(canvas.isCleanCanvas());

		activity.findViewById(R.id.closeButton).performClick();
		// Lets the work that follows the close run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
	}
}
