package com.mirovex.android.heartybit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovex.android.heartybit.tool.tutorial.TutorialPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the host's part, with Robolectric as Android. It starts the server replacement,
 * boots the application and its launcher activity, starts each activity the app asks for (three
 * at most; on the tutorial pager of a first run, the button of its last page), and for each
 * screen saves target/start-N.png and prints the texts shown.
 * Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		ServerReplacement.start();
		ServerReplacement.setDeviceId();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		for (int screen = 1; launch != null && screen <= 3; screen++) {
			Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class), launch).setup().get();
			launch = null;
			for (int i = 0; i < 15 && launch == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				Thread.sleep(50);
				launch = shadowOf(activity).getNextStartedActivity();
			}
			show(screen, activity);
			if (launch == null && activity instanceof TutorialPagerActivity) {
				// A first run: page to the tutorial's last page and tap its button, as a user does.
				ViewPager pager = (ViewPager) activity.findViewById(R.id.tutorial_viewpager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				activity.findViewById(R.id.tutorial_btn).performClick();
				launch = shadowOf(activity).getNextStartedActivity();
			}
			if (launch != null && launch.getComponent() == null) {
				System.out.println("The app asks for " + launch + ", which no activity of its own answers.");
				launch = null;
			}
		}
	}

	private void show(int screen, Activity activity) throws Exception {
		System.out.println("Screen " + screen + ": " + activity.getClass().getName());
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getWidth(), decor.getHeight());
		print(decor);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog:");
			print(dialog.getWindow().getDecorView());
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Robolectric draws no frames, so each draw gets the drawing time a frame would give: the
		// first draw starts the layout animations, the second, two seconds on, shows them ended.
		draw(decor, bitmap);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		draw(decor, bitmap);
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			Canvas c = new Canvas(bitmap);
			c.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
			d.draw(c);
		}
		try (FileOutputStream out = new FileOutputStream("target/start-" + screen + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved target/start-" + screen + ".png");
	}

	private void draw(View decor, Bitmap bitmap) {
		ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		decor.draw(new Canvas(bitmap));
	}

	private void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
