/*
 * Plays the bundled tutorial video behind a tappable cover image and records the video tutorial as
 * seen when the user skips or presses Back. onCreate copies the raw resource to a cache file once,
 * then points the VideoView at that file, or at an android.resource URI if the copy fails. Tapping
 * the cover hides it and starts playback; when playback ends the cover returns so the video can be
 * replayed.
 */
package com.mirovex.android.heartybit.tool.tutorial;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.mirovex.android.heartybit.R;
import com.mirovex.tool.Tooler;

import java.io.File;
import java.io.IOException;

public class TutorialVideoActivity extends Activity {
	private VideoView videoView;
	private ImageView video_first_image;
	private String destancePath;
	private Button skipButton;
	private TutorialPreferences tp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tp = new TutorialPreferences(this);

		destancePath = new File(getCacheDir(), "tutorial_video.mp4").getPath();
		File video_file = new File(destancePath);
		// The copy runs only when the file is absent, so later launches reuse the cached file.
		if (!video_file.exists()) {
			try {
				Tooler.getInstance().save(video_file, getResources().openRawResource(R.raw.tutorial_video));
			} catch (IOException e) {
				e.printStackTrace();
				// The partial file is deleted so the next launch retries the copy instead of
				// reusing a truncated video.
				video_file.delete();
				// The fallback plays straight from the packaged raw resource through its
				// package-scoped URI.
				destancePath = "android.resource://" + getPackageName() + "/" + R.raw.tutorial_video;
			}
		}
		setContentView(R.layout.tutorial_video_layout);

		videoView = (VideoView) findViewById(R.id.video_view);
		skipButton = (Button) findViewById(R.id.skip);
		video_first_image = (ImageView) findViewById(R.id.video_first_image);
		videoView.setVideoPath(destancePath);

		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tp.turnOff(Tutorial.TUTORIAL_VIDEO);
				finish();
			}
		});

		// 初始化前面的圖片
		video_first_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				videoView.start();
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				video_first_image.setVisibility(View.VISIBLE);
			}

		});

	}

	@Override
	public void onBackPressed() {
		// Back counts as dismissal too, the same as the skip button.
		tp.turnOff(Tutorial.TUTORIAL_VIDEO);
		super.onBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// ACTION_OUTSIDE events are reported as unhandled; every other event gets the default
		// handling.
		return MotionEvent.ACTION_OUTSIDE == event.getAction() ? false
				: super.onTouchEvent(event);
	}

}
