/*
 * Fades a view between transparent and opaque with an AlphaAnimation. After an optional start
 * delay it ends VISIBLE for a fade in and GONE for a fade out.
 */
package com.mirovex.tool;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades a view in (it ends VISIBLE) or out (it ends GONE).
 */
public class AnimationController {

	public void fadeIn(View view, int durationMillis, long delayMillis) {
		fade(view, 0f, 1f, durationMillis, delayMillis, View.VISIBLE);
	}

	public void fadeOut(View view, int durationMillis, long delayMillis) {
		fade(view, 1f, 0f, durationMillis, delayMillis, View.GONE);
	}

	private void fade(final View view, float from, float to, int durationMillis, long delayMillis,
			final int endVisibility) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(durationMillis);
		// The delay passes before the fade begins.
		animation.setStartOffset(delayMillis);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Makes the view visible when the fade starts, so a view hidden during the delay
				// still shows.
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A faded-out view becomes GONE and stops taking up layout space.
				view.setVisibility(endVisibility);
			}
		});
		if (endVisibility == View.VISIBLE) {
			// A fade-in view is made visible first, because a hidden view would not draw the
			// animation.
			view.setVisibility(View.VISIBLE);
		}
		view.startAnimation(animation);
	}
}
