/*
 * Small working replacement for the SlidingMenu library as the app modified it (no registry
 * serves it): the menu lies behind, the content above slides right by the behind width to show
 * it, with or without animation. Only the members the app calls; dragging the content by hand is
 * not built (the app turns it off).
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private static final int ANIMATION_MILLIS = 250;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindWidth;
	private Drawable shadow;
	private float fadeDegree;
	private boolean slidingEnabled = true;
	private boolean menuShowing = false;
	/** Whether the menu was open when the gesture began: only then does the menu get its touches. */
	private boolean menuTouchable = false;
	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;
	private OnAcrossTouchHandler onAcrossTouchHandler;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return menuTouchable && super.dispatchTouchEvent(ev);
			}
		};
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
		setWillNotDraw(false);
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View content) {
		above.removeAllViews();
		above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindWidthRes(int resId) {
		behindWidth = getResources().getDimensionPixelSize(resId);
		ViewGroup.LayoutParams lp = behind.getLayoutParams();
		lp.width = behindWidth;
		behind.setLayoutParams(lp);
		if (menuShowing) above.setTranslationX(behindWidth);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** Whether a drag on the content may slide it; kept for the caller, no drag is built here. */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	public void setOnAcrossTouchHandler(OnAcrossTouchHandler handler) {
		onAcrossTouchHandler = handler;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu(boolean animate) {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		slide(behindWidth, animate, new Runnable() {
			@Override
			public void run() {
				if (onOpenedListener != null) onOpenedListener.onOpened();
			}
		});
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		menuShowing = false;
		slide(0, animate, new Runnable() {
			@Override
			public void run() {
				behind.setVisibility(View.INVISIBLE);
				if (onClosedListener != null) onClosedListener.onClosed();
			}
		});
	}

	/** Closes the menu at once, without animation. */
	public void forceShowContent() {
		above.animate().cancel();
		showContent(false);
	}

	private void slide(float x, boolean animate, Runnable end) {
		if (animate) {
			above.animate().translationX(x).setDuration(ANIMATION_MILLIS).withEndAction(end);
			behind.animate().alpha(x == 0 ? 1 - fadeDegree : 1).setDuration(ANIMATION_MILLIS);
		} else {
			above.setTranslationX(x);
			behind.setAlpha(x == 0 ? 1 - fadeDegree : 1);
			end.run();
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) menuTouchable = menuShowing;
		if (onAcrossTouchHandler != null) onAcrossTouchHandler.onDispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/** With the menu open, a touch on the content closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menuShowing && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= above.getTranslationX()) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (onAcrossTouchHandler != null) onAcrossTouchHandler.onLayoutAfter(changed, l, t, r, b);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && above.getTranslationX() > 0) {
			int left = (int) above.getTranslationX();
			int width = Math.max(1, behindWidth / 40);
			shadow.setBounds(left - width, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}
}
