/*
 * Exercises the painter activity, opened either for a new note or on a camera picture written to a
 * temporary PNG. It checks saving, sharing, cropping into the library and the drawing tools.
 * open() builds the activity from an intent carrying the From extra. openOnCameraPicture() first
 * saves a blank bitmap of the requested size and passes its path as contentURL. share() presses
 * the next button and then picks a target from the pop-up. The sharing tests call
 * ServerReplacement.installShareApps first, and only the crop test starts the server, logs in and
 * syncs, because it stores a new content.
 */
package com.mirovex.android.heartybit.ui.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.ServerReplacement;
import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.ui.index.MainActivity;
import com.mirovex.painter.DrawImageView;
import com.mirovex.painter.drag_and_drop.DrawTextLayout;
import com.mirovex.painter.drag_and_drop.MyAbsoluteLayout;
import com.mirovex.tool.Tooler;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The painter: a new note shared four ways, a camera picture shared to Facebook, saved to a chosen folder or cropped into the library. */
@RunWith(RobolectricTestRunner.class)
public class PaintActivityTest {

	@Test
	public void opensForANewNote() {
		PaintActivity activity = open(new Intent().putExtra("From", "Note"));
		assertNotNull(activity.findViewById(R.id.paint_view));
	}

	@Test
	public void savesTheCameraPictureToTheChosenFolder() throws Exception {
		// A blank 40 by 30 picture is enough here; the save only has to write one file.
		PaintActivity activity = openOnCameraPicture(40, 30);

		activity.findViewById(R.id.camera_save_button).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
		File folder = Files.createTempDirectory("saved").toFile();
		// Plays the folder chooser's result back to the activity, which then writes the picture
		// into the chosen temporary folder; the folder starts empty, so one entry means one saved
		// file.
		shadowOf(activity).receiveResult(chooser, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
				new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, folder.getPath()));
		assertEquals(1, folder.list().length);
	}

	@Test
	public void aNoteIsSharedByMailLineWeChatAndFacebook() throws Exception {
		ServerReplacement.installShareApps();
		PaintActivity activity = open(new Intent().putExtra("From", "Note"));

		share(activity, "Email");
		// Mail must receive the painting as an attached stream.
		assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra(Intent.EXTRA_STREAM));
		share(activity, "Line");
		assertEquals("jp.naver.line.android", shadowOf(activity).getNextStartedActivity().getPackage());
		share(activity, activity.getString(R.string.wechat));
		// The last message handed to the WeChat API must carry an image object.
		assertTrue(WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1).message.mediaObject instanceof WXImageObject);

		shareToFacebook(activity, "My note");
	}

	@Test
	public void aCameraPictureIsSharedToFacebook() throws Exception {
		shareToFacebook(openOnCameraPicture(40, 30), "My photo");
	}

	/** Shares the painting to Facebook with that description; the photo reaches the outbox. */
	private static void shareToFacebook(PaintActivity activity, String description) throws Exception {
		// Facebook opens an upload dialog first, and the description typed into it must reach the
		// posted photo.
		share(activity, "Facebook");
		Dialog upload = ShadowDialog.getLatestDialog();
		((EditText) upload.findViewById(R.id.descriptionText)).setText(description);
		upload.findViewById(R.id.dialog_ok).performClick();
		ServerReplacement.idleUntil(() -> ServerReplacement.postedToFacebook("photo", description));
	}

	/** The painter started by the intent's extras. */
	private static PaintActivity open(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class).putExtras(extras);
		return Robolectric.buildActivity(PaintActivity.class, intent).setup().get();
	}

	/** The painter on a blank camera picture of that size. */
	private static PaintActivity openOnCameraPicture(int width, int height) throws IOException {
		File picture = File.createTempFile("camera", ".png");
		// createBitmap starts with every pixel zero, so the saved picture is fully transparent.
		Tooler.getInstance().saveBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), picture);
		return open(new Intent().putExtra("From", "Camera").putExtra("contentURL", picture.getPath()));
	}

	/** Taps the painter's next button, then the share way with that name in the pop-up. */
	private static void share(PaintActivity activity, String way) {
		activity.findViewById(R.id.next).performClick();
		ServerReplacement.tapPopUpItem(way);
	}

	@Test
	@Config(qualifiers = "w360dp-h800dp")
	public void aCroppedPartOfACameraPictureIsDroppedOnAMenuCategoryAsNewContent() throws Exception {
		// Clears the database helper that ORMLite's OpenHelperManager keeps statically, so the
		// data loaded below is not written through a helper left over from an earlier test.
		OpenHelperManager.setHelper(null);
		ServerReplacement.start();
		ServerReplacement.login();
		ServerReplacement.sync(-1L, 11L);
		PaintActivity activity = openOnCameraPicture(200, 150);

		activity.findViewById(R.id.camera_crop_button).performClick();
		// Runs whatever the crop button posted before the long press opens the category menu.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.camera_upload_button).performLongClick();

		// The menu lists Travel opened on Mountains and Cities, then Work.
		assertEquals("Mountains", activity.getEditItemView().getCategoryList().getFoldAdapter().getData(1).getName());
		ServerReplacement.dropOnMenuCategory(activity, 1);

		final ContentStore mountainsStore = ContextTool.getInstance().getDataStore().getContentStore(11L);
		// Three contents means the cropped picture joined the two that the category held after the
		// sync; afterwards the painter returns to MainActivity.
		ServerReplacement.idleUntil(() -> mountainsStore.getContents().size() == 3);
		ServerReplacement.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawsInEachPenAndWidthErasesTypesADraggedTextAndSwitchesHands() {
		PaintActivity activity = open(new Intent().putExtra("From", "Note"));
		DrawImageView canvas = activity.getPainterView().getImageView();
		int beige = activity.getResources().getColor(R.color.beige);

		// Each pair is a pen button and the exact colour its stroke must leave. The strokes go on
		// rows 40, 80, 120 and 160, so none of them overlap.
		int[][] pens = { { R.id.redButton, 0xFFF84C51 }, { R.id.yellowButton, 0xFFFFEA00 },
				{ R.id.blueButton, 0xFF7277D8 }, { R.id.greenButton, 0xFF98EB24 } };
		for (int i = 0; i < pens.length; i++) {
			activity.findViewById(pens[i][0]).performClick();
			stroke(canvas, 40 + 40 * i);
			assertEquals(pens[i][1], canvas.getBitmap().getPixel(100, 40 + 40 * i));
		}
		// Row 20 lies above every stroke, so it still shows the beige canvas background.
		assertEquals(beige, canvas.getBitmap().getPixel(100, 20));
		activity.findViewById(R.id.strokeThin).performClick();
		stroke(canvas, 220);
		// Six pixels below a thin stroke stays beige. Six pixels below the thick stroke at row 260
		// is already painted in the last pen chosen, green.
		assertEquals(beige, canvas.getBitmap().getPixel(100, 226));
		activity.findViewById(R.id.strokeThick).performClick();
		stroke(canvas, 260);
		assertEquals(0xFF98EB24, canvas.getBitmap().getPixel(100, 266));
		activity.findViewById(R.id.eraserButton).performClick();
		stroke(canvas, 40);
		// Erasing along row 40 brings back the beige background where the red stroke was.
		assertEquals(beige, canvas.getBitmap().getPixel(100, 40));

		// A text box is typed where the canvas is touched and dragged by its text.
		activity.findViewById(R.id.textButton).performClick();
		DrawTextLayout texts = activity.getPainterView().getTextLayout();
		long t = SystemClock.uptimeMillis();
		// With the text tool on, touching the layout at (60, 300) adds an EditText, which becomes
		// the first entry in the layout's data list.
		texts.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 300, 0));
		EditText box = texts.getData().get(0);
		box.setText("Hello");
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 70, 310, 0));
		// The drag starts on the box itself and then continues on the layout, from (100, 340) to
		// (130, 370), before the box's resulting x is checked.
		box.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 340, 0));
		texts.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 100, 340, 0));
		texts.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 130, 370, 0));
		texts.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 130, 370, 0));
		assertEquals(90, ((MyAbsoluteLayout.LayoutParams) box.getLayoutParams()).x);

		// Switching hands moves the next button to the other side.
		View next = activity.findViewById(R.id.next);
		// The test checks only that the left-alignment rule changes, not which way, so it holds
		// whichever hand is the default.
		int before = ((RelativeLayout.LayoutParams) next.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_LEFT);
		activity.findViewById(R.id.switchButton).performClick();
		assertTrue(before != ((RelativeLayout.LayoutParams) next.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_LEFT));
	}

	/**
	 * Presses at x 10, moves right in steps of 10 up to 200 and lifts there, so the checked pixel
	 * at x 100 lies well inside the stroke.
	 */
	private static void stroke(DrawImageView canvas, int y) {
		long t = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int x = 20; x <= 200; x += 10) {
			canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, y, 0));
	}
}
