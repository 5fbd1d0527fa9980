/*
 * Fades a set of views out or back in on each single tap, or on toggleShowInfoView, giving every
 * view its own AnimationController with duration FADE_TIME.
 */
package com.mirovex.android.heartybit.ui.flipper;

import android.view.MotionEvent;
import android.view.View;

import com.mirovex.tool.AnimationController;

/**
 * 控制infoView淡入淡出的類別，單擊時切換infoView隱藏或出現
 *
 */
public class InfoViewFadeController extends GestureDetectorListenerImpl {

	public static int FADE_TIME = 300;
	
	private boolean isHidden = false;
	private View [] views;
	
	public InfoViewFadeController(View[] views) {
		this.views = views;
	}

	@Override
	public void onSingleClick(MotionEvent e) {
		setShowInfoView(!isHidden);
		super.onSingleClick(e);
	}

	
	public void toggleShowInfoView() {
		setShowInfoView(!isHidden);
	}
	
	/**
	 * The parameter means hidden: true fades every view out and false fades them in. A call that
	 * matches the current state does nothing, so repeated calls don't restart the animations.
	 */
	public void setShowInfoView(boolean hidden) {
		if (isHidden != hidden) {
			for (View view : views) {
				if (hidden) {
					AnimationController ac = new AnimationController();
					ac.fadeOut(view, FADE_TIME, 50l);
				}
				else {
					AnimationController ac = new AnimationController();
					ac.fadeIn(view, FADE_TIME, 50l);
				}
			}
			isHidden = hidden;
		}
	}
}
