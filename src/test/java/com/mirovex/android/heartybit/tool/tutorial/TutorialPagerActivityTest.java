package com.mirovex.android.heartybit.tool.tutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.ui.index.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tutorial pager: its button shows on the last page and leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TutorialPagerActivityTest {

	@Test
	public void swipesToTheLastPageWhoseButtonLeadsToTheMainScreen() {
		// Turned or restored from its saved state, the pager builds its pages again.
		TutorialPagerActivity activity = Robolectric.buildActivity(TutorialPagerActivity.class).setup().recreate().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.tutorial_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		View button = activity.findViewById(R.id.tutorial_btn);
		pager.setCurrentItem(1);
		assertEquals(View.GONE, button.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
