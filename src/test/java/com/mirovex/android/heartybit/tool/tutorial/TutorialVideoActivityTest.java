/*
 * Drives the video tutorial screen through Robolectric. After setup the VideoView must point at a
 * file on disk with content. A click on the first image hides that image and puts the video in the
 * START state. Skip then turns the TUTORIAL_VIDEO flag in TutorialPreferences from on to off and
 * finishes the activity.
 */
package com.mirovex.android.heartybit.tool.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.VideoView;

import com.mirovex.android.heartybit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/** The video tutorial: the video is copied out of the app, the first image starts it, Skip leaves for good. */
@RunWith(RobolectricTestRunner.class)
public class TutorialVideoActivityTest {

	@Test
	public void playsTheVideoFromItsFirstImageAndSkipLeaves() {
		TutorialVideoActivity activity = Robolectric.buildActivity(TutorialVideoActivity.class).setup().get();
		VideoView video = (VideoView) activity.findViewById(R.id.video_view);
		String path = shadowOf(video).getVideoPath();
		// A length above zero shows the file was really written and not only named, since
		// File.length() gives 0 for a missing file.
		assertTrue(new File(path).length() > 0);

		View firstImage = activity.findViewById(R.id.video_first_image);
		firstImage.performClick();
		assertEquals(View.GONE, firstImage.getVisibility());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		TutorialPreferences preferences = new TutorialPreferences(activity);
		// The flag is checked before the click so that the later assertFalse proves Skip is what
		// changed it.
		assertTrue(preferences.isOn(Tutorial.TUTORIAL_VIDEO));
		activity.findViewById(R.id.skip).performClick();
		assertFalse(preferences.isOn(Tutorial.TUTORIAL_VIDEO));
		assertTrue(activity.isFinishing());
	}
}
