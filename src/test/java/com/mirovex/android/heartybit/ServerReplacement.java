package com.mirovex.android.heartybit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mirovex.android.heartybit.tool.server.MRSController;
import com.mirovex.android.heartybit.ui.index.SlidingItemActivity;
import com.mirovex.sortitem.fold.FoldListView;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.ui.account.ServerToken;
import com.mirovex.mreportapi.MRSCallback;
import com.mirovex.mreportapi.MRSStatus;
import com.mirovex.mreportapi.PackObject;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts stubs/server (the app's servers' replacement) once, on the port the settings name, and
 * lets a test wait on the main looper while the app talks to it.
 */
public class ServerReplacement {

	public static final int PORT = 8765;
	private static Process process;

	public static synchronized void start() throws Exception {
		if (process != null) return;
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/server/Server.java", String.valueOf(PORT), "stubs/server/sample")
				.redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			process.destroy();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}));
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", PORT)) {
				return;
			} catch (IOException e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(200);
			}
		}
	}

	/** A device has an ANDROID_ID; Robolectric's has none until it is set. */
	public static void setDeviceId() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
	}

	/** Logs in with the account of the settings, as the launch screen does. */
	public static void login() throws Exception {
		setDeviceId();
		ServerToken token = ContextTool.getInstance().getServerToken();
		final boolean[] done = { false };
		ContextTool.getInstance().getMrsController().login(token.getUsername(), token.getPassword(),
				new MRSCallback<PackObject>() {
					@Override
					public void callback(String url, PackObject object, MRSStatus status) {
						done[0] = true;
					}
				});
		idleUntil(() -> done[0]);
	}

	/** Stores main category id's sub-categories and sub-category subId's reports, as the main screen does. */
	public static void sync(long mainId, long subId) throws Exception {
		final int[] done = { 0 };
		MRSController mc = ContextTool.getInstance().getMrsController();
		mc.syncMainCategory((status, updates, creates) -> done[0]++);
		idleUntil(() -> done[0] == 1);
		mc.syncSubCategory(mainId, -1, -1, (status, updates, creates) -> done[0]++);
		idleUntil(() -> done[0] == 2);
		mc.syncReport(subId, -1, -1, (status, updates, creates) -> done[0]++);
		idleUntil(() -> done[0] == 3);
	}

	/** Runs the main looper until the condition holds, for at most thirty seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** What the log service and the push backend have received, as JSON text. */
	public static String received() throws IOException {
		try (InputStream in = new URL("http://127.0.0.1:" + PORT + "/received").openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * Lets the menu finish opening, then moves the held finger over row `row` of its category list
	 * and lifts it there.
	 */
	public static void dropOnMenuCategory(SlidingItemActivity activity, int row) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		FoldListView categories = activity.getEditItemView().getCategoryList();
		View target = categories.getChildAt(row - categories.getFirstVisiblePosition());
		int[] rowAt = new int[2];
		int[] menuAt = new int[2];
		target.getLocationInWindow(rowAt);
		activity.getSlidingMenu().getLocationInWindow(menuAt);
		float x = rowAt[0] - menuAt[0] + target.getWidth() / 2f;
		float y = rowAt[1] - menuAt[1] + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		activity.getSlidingMenu().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		activity.getSlidingMenu().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger's tap on v at (x, y) in its own coordinates; the main looper then runs half a second. */
	public static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Taps the item with that text in the latest pop-up's list of ways. */
	public static void tapPopUpItem(String text) {
		LinearLayout items = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.item_container);
		for (int i = 0; i < items.getChildCount(); i++) {
			Button b = (Button) items.getChildAt(i);
			if (b.getText().toString().equals(text)) b.performClick();
		}
	}

	/** Whether a post of that kind ("feed" or "photo") in the Facebook stand-in's outbox holds all the texts. */
	public static boolean postedToFacebook(String kind, String... texts) throws IOException {
		File[] posts = new File("target/facebook-outbox").listFiles((dir, file) -> file.startsWith(kind) && file.endsWith(".json"));
		for (File post : posts == null ? new File[0] : posts) {
			String text = new String(Files.readAllBytes(post.toPath()), "UTF-8");
			boolean all = true;
			for (String t : texts) all &= text.contains(t);
			if (all) return true;
		}
		return false;
	}

	/** Installs a mail app and LINE, so the share intents find someone to take them. */
	public static void installShareApps() {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "share.app";
		app.activityInfo.name = "Share";
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), app);
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("jp.naver.line.android"), app);
	}
}
