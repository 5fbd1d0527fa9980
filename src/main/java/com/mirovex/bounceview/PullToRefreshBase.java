package com.mirovex.bounceview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical frame holding a header over a refreshable view. Pulling the view down from its top
 * shows the header; released past the header's height it turns to refreshing and calls the
 * OnRefreshListener until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;

	private static final float FRICTION = 2.0f;

	private T refreshableView;
	private View header;
	private TextView headerText;
	private ImageView headerImage;
	private ProgressBar headerProgress;
	private int headerHeight;
	private final int touchSlop;
	private float initialY;
	private float lastY;
	private boolean isBeingDragged = false;
	private boolean isRefreshing = false;
	private boolean disableScrollingWhileRefreshing = true;
	private boolean pullToRefreshInterrupted = false;
	private final int mode;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, MODE_PULL_DOWN_TO_REFRESH);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		this.mode = mode;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mode = MODE_PULL_DOWN_TO_REFRESH;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		setPadding(0, -headerHeight, 0, 0);

		refreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, refreshableView);
		resetHeader();
	}

	/** Adds the view below the header; subclasses may wrap it first. */
	protected void addRefreshableView(Context context, T view) {
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first item at the top, so a pull down starts a refresh. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final boolean isRefreshing() {
		return isRefreshing;
	}

	public final void setDisableScrollingWhileRefreshing(boolean disable) {
		disableScrollingWhileRefreshing = disable;
	}

	/** While true, pulling starts no refresh. */
	public final void setPullToRefreshInterrupted(boolean interrupted) {
		pullToRefreshInterrupted = interrupted;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		isRefreshing = false;
		resetHeader();
	}

	private void resetHeader() {
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
		setPadding(0, -headerHeight, 0, 0);
	}

	private void setRefreshingInternal() {
		isRefreshing = true;
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		headerImage.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		setPadding(0, 0, 0, 0);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private boolean canPull() {
		return (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && !pullToRefreshInterrupted && !isRefreshing;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (isRefreshing && disableScrollingWhileRefreshing) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			if (canPull() && isReadyForPull() && dy > touchSlop) {
				lastY = event.getY();
				isBeingDragged = true;
			}
			break;
		}
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing && disableScrollingWhileRefreshing) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			return canPull() && isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged) {
				if (!canPull() || !isReadyForPull() || event.getY() - initialY <= touchSlop) return false;
				isBeingDragged = true;
			}
			lastY = event.getY();
			int pulled = Math.max(0, Math.round((lastY - initialY) / FRICTION));
			setPadding(0, pulled - headerHeight, 0, 0);
			headerText.setText(pulled >= headerHeight ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!isBeingDragged) return false;
			isBeingDragged = false;
			if ((lastY - initialY) / FRICTION >= headerHeight) {
				setRefreshingInternal();
			} else {
				resetHeader();
			}
			return true;
		}
		return false;
	}
}
