/*
 * Lays out adapter views side by side and scrolls them horizontally, reusing views that leave the
 * screen. Touches go to a GestureDetector. Its callbacks either move mNextX or start a Scroller
 * fling, and then request layout. onLayout clamps mNextX to 0..mMaxX, removes children that
 * scrolled out, adds views from the adapter at either end, and shifts every child by dx =
 * mCurrentX - mNextX. Children are only placed inside onLayout, so every change of position or
 * data ends in requestLayout.
 */
package com.mirovex.crosslist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.mirovex.crosslist.util.OnScrollListener;
import com.mirovex.crosslist.util.ViewWatcher;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A horizontal list that recycles its children, scrolls and flings. A tap on an item fires both
 * onItemClick and onItemSelected; scrolling is reported to the OnScrollListener, and reaching either
 * end to the ViewWatcher (-1 left, 1 right).
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * mLeftViewIndex is the adapter position just left of the first child, and mRightViewIndex the
	 * one just right of the last child. With -1 and 0 nothing is shown yet, and child i always
	 * shows position mLeftViewIndex + 1 + i.
	 */
	private int mLeftViewIndex = -1;
	private int mRightViewIndex = 0;
	/**
	 * mCurrentX is the scroll position the children are laid out at now; mNextX is the one the
	 * next onLayout moves them to.
	 */
	private int mCurrentX;
	private int mNextX;
	/**
	 * Stays Integer.MAX_VALUE, so there is no right clamp, until fillList adds the adapter's last
	 * item and computes the real end.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Left edge of the first child, 0 or less; it grows when children leave on the left and
	 * shrinks when children are added there.
	 */
	private int mDisplayOffset = 0;
	private int mBoundX = 0;
	private boolean mTouching = false;
	private boolean mDataChanged = false;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * One queue for views removed at both ends; fillList hands them to getView as the convertView.
	 */
	private final Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private OnScrollListener mOnScrollListener;
	private ViewWatcher mViewWatcher;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only flags the change; onLayout rebuilds the children and keeps the scroll position.
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			resetView();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling at once.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because moving the finger left must raise x; the fling
				// stays within 0..mMaxX.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the old finger x minus the new one, so dragging left by 30 px
				// raises mNextX by 30.
				mNextX += (int) distanceX;
				requestLayout();
				if (mOnScrollListener != null) {
					// Reports the first visible adapter position, the number of children and the
					// adapter's item count.
					mOnScrollListener.onScroll(distanceX, distanceY, e1, e2, HorizontialListView.this,
							mLeftViewIndex + 1, getChildCount(), mAdapter == null ? 0 : mAdapter.getCount());
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Rect r = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(r);
					if (r.contains((int) e.getX(), (int) e.getY())) {
						int position = mLeftViewIndex + 1 + i;
						long id = mAdapter.getItemId(position);
						if (getOnItemClickListener() != null) {
							getOnItemClickListener().onItemClick(HorizontialListView.this, child, position, id);
						}
						if (getOnItemSelectedListener() != null) {
							getOnItemSelectedListener().onItemSelected(HorizontialListView.this, child, position, id);
						}
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter must stop calling this observer, or its changes would still reset
			// this list.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Positions and views from the previous adapter no longer apply, so everything is dropped.
		resetView();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** The visible width, the scroll range's right margin. */
	public void setBoundX(int boundX) {
		mBoundX = boundX;
	}

	public int getNextX() {
		return mNextX;
	}

	/** Scrolls to x at the next layout. */
	public void setNextX(int x) {
		// Without this, a running fling would overwrite mNextX in the next onLayout through
		// computeScrollOffset.
		mScroller.forceFinished(true);
		mNextX = x;
		requestLayout();
	}

	public boolean isScrollFinished() {
		// A drag with no fling still counts as scrolling while the finger is down.
		return mScroller.isFinished() && !mTouching;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setViewWatcher(ViewWatcher watcher) {
		mViewWatcher = watcher;
	}

	/** Drops every child and scrolls back to the start. */
	public synchronized void resetView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller.forceFinished(true);
		// The InLayout variant does not request a layout itself, so the next line does.
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void removeView(View child) {
		// AdapterView.removeView throws UnsupportedOperationException, so removal goes through
		// removeViewInLayout.
		removeViewInLayout(child);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// True for DOWN and MOVE, false for UP and CANCEL; isScrollFinished reads it.
		mTouching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		boolean handled = super.dispatchTouchEvent(ev);
		// The gesture detector sees every event, even one a child already handled.
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// resetView zeroes mNextX, so the old position is restored after it. The clamps below
			// trim it if the new data is shorter.
			int oldX = mCurrentX;
			resetView();
			mNextX = oldX;
			mDataChanged = false;
		}
		// While a fling runs, the scroller's current x replaces mNextX on each pass.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			// The left edge is reported only when x went below 0, not when the list simply rests
			// at 0.
			if (mNextX < 0 && mViewWatcher != null) mViewWatcher.onScrollEdgeReached(-1);
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			// Example: mMaxX 500 and mNextX 530 report edge 1, clamp x to 500 and call
			// onBound(500).
			if (mNextX > mMaxX && mViewWatcher != null) mViewWatcher.onScrollEdgeReached(1);
			mNextX = mMaxX;
			mScroller.forceFinished(true);
			if (mOnScrollListener != null) mOnScrollListener.onBound(mNextX);
		}
		// Example: mCurrentX 100 and mNextX 130 give dx -30, so every child moves 30 px left.
		int dx = mCurrentX - mNextX;
		// Removal runs first so the removed views are queued for fillList to reuse. positionItems
		// adds dx to mDisplayOffset only after both.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;
		if (mNextX > mMaxX) {
			// The end was found only now: lay out again at the end.
			onLayout(changed, left, top, right, bottom);
		} else if (!mScroller.isFinished()) {
			// Each pass moves the fling one step; posting a new layout request drives the next
			// step until the scroller finishes.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Without params, a child wraps its width and fills the list's height.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// The last argument stops this add from requesting another layout while one is running.
		addViewInLayout(child, viewPos, params, true);
		// Example: a width of 120 is measured as exactly 120; WRAP_CONTENT, which is negative, is
		// measured as at most the list's width.
		int w = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
		child.measure(w, MeasureSpec.makeMeasureSpec(getHeight(),
				params.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
	}

	private void fillList(int dx) {
		// Starts from the right edge of the last child, or from mDisplayOffset when there are no
		// children.
		int edge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : mDisplayOffset;
		// Adds views on the right while the filled edge, after the shift dx, is still inside the
		// list's width.
		while (edge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			edge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// Content end minus visible width. Example: mCurrentX 0, edge 1500, width 480 and
				// mBoundX 0 give mMaxX 1020. Items that fit give 0.
				mMaxX = Math.max(0, mCurrentX + edge - Math.max(getWidth(), mBoundX));
			}
			mRightViewIndex++;
		}
		edge = mDisplayOffset;
		// Adds views on the left while the first child's left edge, after dx, would still be right
		// of 0.
		while (edge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			edge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			// The first child now starts further left, so the offset moves by the added width.
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A child whose right edge after dx is at or left of 0 is gone; the next child becomes
		// first, so the offset advances by the removed width.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		// A child whose left edge after dx is at or past the list's width is gone, and the right
		// index steps back.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// dx is applied once to the offset, and then the children are laid out end to end from
			// it.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}
}
