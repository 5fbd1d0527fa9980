package com.mirovex.android.heartybit.ui.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirovex.android.heartybit.ServerReplacement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older launcher, the retry target: it registers for push and logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerReplacement.start();
	}

	@Test
	public void logsInAndOpensTheMainScreen() throws Exception {
		ServerReplacement.setDeviceId();
		final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ServerReplacement.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(20.0, next.getDoubleExtra("num1", 0), 0);
		// The first start also registers for push with the backend.
		ServerReplacement.idleUntil(() -> ServerReplacement.received().contains("/rest/public/android_device"));
	}
}
