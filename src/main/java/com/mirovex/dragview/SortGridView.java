/*
 * Abstract GridView that lets the user long-press an item and drag a translucent copy of it,
 * reporting each cell change so a listener can reorder the data. Every touch goes through onTouch,
 * which saves the coordinates and event and forwards the event to a LongPressDetector; when that
 * calls onLongPress and dragging is enabled, the item is snapshotted into a separate window and
 * the original is hidden. Later MOVE events move the copy, auto-scroll near the top or bottom and
 * report steps from lastPos to the cell under the finger. UP or CANCEL removes the copy, shows the
 * item again and, if any step happened, reports one final change. startPos, lastPos and currentPos
 * hold the drag state and are reset to INVALID_POSITION at its end.
 */
package com.mirovex.dragview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirovex.dragview.listeners.OnItemDragListener;
import com.mirovex.dragview.listeners.OnItemEventListener;
import com.mirovex.dragview.listeners.OnItemLongPressListener;
import com.mirovex.tool.Configure;
import com.mirovex.tool.LongPressDetector;

public abstract class SortGridView extends GridView implements
		View.OnTouchListener, LongPressDetector.OnLongPressListener {

	// 滚动速度:每次移动12dp
	private static final float ScrollSpeed = 12;

	/**
	 * Multiplied by Configure.screenDensity in init before being given to the long-press detector
	 * as its threshold.
	 */
	private final int longPressThreshold = 5;

	/**
	 * Position where the drag began; INVALID_POSITION means no drag is active, and onTouch checks
	 * this.
	 */
	private int startPos = AdapterView.INVALID_POSITION;
	private int currentPos = AdapterView.INVALID_POSITION;
	/**
	 * Cell the dragged item was last reported moved to; each move is reported from here, so
	 * callbacks chain one step at a time.
	 */
	private int lastPos = AdapterView.INVALID_POSITION;

	/**
	 * Finger position relative to the dragged item's top-left corner, so the copy keeps the same
	 * grip point as it follows the finger.
	 */
	private int touchX = AdapterView.INVALID_POSITION;
	private int touchY = AdapterView.INVALID_POSITION;

	/**
	 * Raw screen coordinates minus view coordinates at drag start, used to turn grid coordinates
	 * into window coordinates for the copy.
	 */
	private int offsetX;
	private int offsetY;

	/**
	 * Height of the dragged item, used as the width of the auto-scroll band at the top and bottom.
	 */
	private int itemHeight;

	/**
	 * Set by moveTo and cleared by onDrop; decides whether an ended drag also counts as a drop.
	 */
	private boolean isMoved = false;

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	private ImageView shadow;

	private OnItemEventListener itemEventListener = null;
	private OnItemDragListener itemDragListener = null;
	private OnItemLongPressListener itemLongPressListener = null;
	private OnItemLongClickListener onItemLongClickListener = null;

	private LongPressDetector longPressDetector;
	/**
	 * Kept because onLongPress receives no event, yet createShadow needs its raw coordinates.
	 */
	private MotionEvent touchEvent;
	private boolean draged = false;
	/**
	 * Last touch coordinates in grid space, written by onTouch and read by onLongPress.
	 */
	private int x = INVALID_POSITION;
	private int y = INVALID_POSITION;

	public SortGridView(Context context) {
		super(context);
		init(context);
	}

	public SortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		// Runs before Configure.screenDensity is read below.
		Configure.init(this);

		longPressDetector = new LongPressDetector(this);
		longPressDetector
				.setThreshold((int) (Configure.screenDensity * longPressThreshold));

		setListeners();
		setChildrenDrawingOrderEnabled(true); // 改变子控件的绘制顺序
	}

	/**
	 * Protected for subclasses; an override that does not register this listener leaves onTouch,
	 * and so all dragging, unused.
	 */
	protected void setListeners() {
		setOnTouchListener(this);
	}

	public OnItemEventListener getOnItemEventListener() {
		return itemEventListener;
	}

	public void setOnItemEventListener(OnItemEventListener itemEventListener) {
		this.itemEventListener = itemEventListener;
	}

	public OnItemDragListener getOnItemDragListener() {
		return itemDragListener;
	}

	public void setOnItemDragListener(OnItemDragListener itemDragListener) {
		this.itemDragListener = itemDragListener;
	}

	public OnItemLongPressListener getOnItemLongPressListener() {
		return itemLongPressListener;
	}

	public void setOnItemLongPressListener(
			OnItemLongPressListener itemLongPressListener) {
		this.itemLongPressListener = itemLongPressListener;
	}

	/**
	 * 通过每个元素的宽度来适配GridView的宽度
	 * 
	 * @param itemWidth
	 *            元素的宽度
	 */
	public void autoFitColumnNum(int itemWidth) {
		int displayWidth = getResources().getDisplayMetrics().widthPixels;
		autoFitColumnNum(itemWidth, displayWidth);
	}

	/**
	 * 通过每个元素的宽度来适配GridView的宽度
	 * 
	 * @param itemWidth
	 *            元素的宽度
	 * @param displayWidth
	 *            GridView的宽度
	 */
	public void autoFitColumnNum(int itemWidth, int displayWidth) {

		// Integer division: width 1080 with items 400 gives 2 columns of 540; items wider than the
		// display give 0, raised to 1; non-positive inputs leave the grid unchanged.
		if (itemWidth > 0 && displayWidth > 0) {
			int numColumn = (int) Math.max(1, Math.floor(displayWidth
					/ itemWidth));
			int imageWidth = displayWidth / numColumn; // 根据此列数计算每个元素的宽度

			setNumColumns(numColumn);
			setColumnWidth(imageWidth);
			setStretchMode(NO_STRETCH);
		}
	}

	/**
	 * 通过GridView的列数来设置宽度
	 * 
	 * @param numColumn
	 *            列数
	 */
	public void autoFitColumnWidth(int numColumn) {
		int displayWidth = getResources().getDisplayMetrics().widthPixels;
		autoFitColumnWidth(numColumn, displayWidth);
	}

	/**
	 * 通过GridView的列数和整体的宽度来设置宽度
	 * 
	 * @param numColumn
	 *            列数
	 * @param displayWidth
	 *            GridView的宽度
	 */
	public void autoFitColumnWidth(int numColumn, int displayWidth) {

		// For example 3 columns over 1080 pixels gives columns 360 wide; any remainder pixels are
		// left unused since stretching is off.
		if (numColumn > 0 && displayWidth > 0) {
			int imageWidth = displayWidth / numColumn; // 根据此列数计算每个元素的宽度
			setNumColumns(numColumn);
			setColumnWidth(imageWidth);
			setStretchMode(NO_STRETCH);
		}
	}

	/**
	 * pos must be on screen, since the child index is pos minus the first visible position.
	 */
	private ImageView createShadow(MotionEvent event, int pos, int x, int y) {
		ViewGroup item = (ViewGroup) getChildAt(pos - getFirstVisiblePosition());
		offsetY = offsetX = touchY = touchX = 0;
		touchX = x - item.getLeft();
		touchY = y - item.getTop();
		// Example: grid at screen x 40, touch at grid x 100, raw x 140, so offsetX is 40.
		offsetX = (int) (event.getRawX() - x);
		offsetY = (int) (event.getRawY() - y);
		itemHeight = item.getHeight();

		// Dropping the old cache first makes the snapshot show the item as it looks now.
		item.destroyDrawingCache();
		item.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());

		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		// x minus touchX is the item's left edge in grid space; adding the offset gives its screen
		// position, so the copy starts exactly over the item.
		windowParams.x = x - touchX + offsetX;
		windowParams.y = y - touchY + offsetY;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// FLAG_NOT_TOUCHABLE lets the drag's touches pass through the copy and keep reaching this
		// grid.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;
		windowParams.alpha = 0.6f;

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(iv, windowParams);
		return iv;
	}

	/**
	 * Does nothing without a copy; clearing shadow also stops onTouch from treating later events
	 * as drag events.
	 */
	private void destoryShadow() {
		if (shadow != null) {
			windowManager.removeView(shadow);
			shadow = null;
		}
	}

	/**
	 * During a drag the item sits at lastPos, with startPos as the fallback; getChildAt gives null
	 * when that cell is off screen, which onDragEnded checks.
	 */
	private View getCurrentView() {
		View currentView = getChildAt(((lastPos == INVALID_POSITION) ? startPos
				: lastPos) - getFirstVisiblePosition());
		return currentView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touchEvent = event;

		int action = event.getAction();
		View currentView = getCurrentView();
		x = (int) event.getX();
		y = (int) event.getY();

		// True only after onLongPress has started a drag.
		if (shadow != null && startPos != INVALID_POSITION) {

			switch (action & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_MOVE:
				scroll(x, y);
				onDrag(currentView, x, y);
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Removing the copy and restoring the item come first; onDrop follows only if at
				// least one move was reported.
				onDragEnded(currentView, x, y);
				if (isMoved)
					onDrop(currentView, x, y);
				// Reset so a long press firing after this gesture does not reuse its coordinates.
				x = INVALID_POSITION;
				y = INVALID_POSITION;

				touchEvent = null;

				break;

			}
		}

		// Every event, drag or not, also goes to the detector, and its result is what onTouch
		// returns.
		return longPressDetector.onTouchEvent(event);
	}

	@Override
	public void onLongPress() {
		int pos = pointToPosition(x, y);
		if (pos != INVALID_POSITION) {
			View view = getChildAt(pos - getFirstVisiblePosition());
			// The child view's id is passed as id, not the adapter's item id.
			long id = view.getId();

			// a. 允许拖动的情况下，给予处理；
			if (isDraged()) {
				shadow = createShadow(touchEvent, pos, x, y);
				onDragStarted(view, pos);
			}
			// b. 没有拖动时，交给长按监听器处理
			else if (itemLongPressListener != null) {
				itemLongPressListener.onItemLongPress(this, view, pos, id);
			}

		}

	}

	protected void onDragStarted(View v, int pos) {
		if (itemDragListener != null) {
			itemDragListener.onDragStarted(v, pos);
		}
		// Hides the original so only the copy is seen; lastPos starts at pos so the first move is
		// reported from the starting cell.
		v.setVisibility(View.INVISIBLE);
		lastPos = startPos = pos;
	}

	protected void onDrag(View v, int x, int y) {
		if (itemDragListener != null) {
			itemDragListener.onDrag(v, x, y);
		}

		// pointToPosition gives INVALID_POSITION over gaps or outside the grid, and then nothing
		// moves.
		currentPos = pointToPosition(x, y);

		// Example: dragging from cell 2 across 3 and 4 to 5 reports 2→3, 3→4 and 4→5 as the finger
		// enters each cell.
		if (currentPos != INVALID_POSITION && currentPos != lastPos) {
			moveTo(currentPos);
		}
	}

	protected void onDrop(View v, int x, int y) {
		if (itemDragListener != null) {
			itemDragListener.onDrop(v, x, y);
		}

		if (itemEventListener != null) {
			itemEventListener.onItemPositionChanged(getAdapter());
		}

		isMoved = false;
	}

	protected void onDragEnded(View v, int x, int y) {
		destoryShadow();
		if (v != null)
			v.setVisibility(View.VISIBLE);

		if (itemDragListener != null) {
			itemDragListener.onDragEnded(v, x, y);
		}
		currentPos = pointToPosition(touchX, touchY);
		// Clearing startPos ends the drag as far as onTouch's check is concerned.
		currentPos = lastPos = startPos = INVALID_POSITION;
	}

	private void moveTo(int pos) {
		if (lastPos != pos) {
			move(lastPos, pos);
			lastPos = pos;
			isMoved = true;
		}
	}

	private void move(int fromPos, int toPos) {
		if (itemEventListener != null) {
			itemEventListener.onItemPositionMoved(getAdapter(), fromPos, toPos);
		}
	}

	private void scroll(int x, int y) {
		// Gives the copy's screen position, held no further left or up than the grid's own screen
		// origin.
		int tempScrollX = Math.max(offsetX, x - touchX + offsetX);
		int tempScrollY = Math.max(offsetY, y - touchY + offsetY);

		// Example: offsetY 100, itemHeight 200, grid height 1000: a copy top at or above 300
		// scrolls up, at or below 900 scrolls down.
		int minHeight = offsetY + itemHeight;
		int maxHeight = offsetY + getHeight() - itemHeight;

		if (shadow != null) {
			windowParams.alpha = 0.6f;
			windowParams.x = tempScrollX;
			windowParams.y = tempScrollY;
			windowManager.updateViewLayout(shadow, windowParams);
		}

		if (tempScrollY <= minHeight) {
			// Each MOVE scrolls a fixed 12 times screenDensity pixels, so the scroll rate follows
			// how often move events arrive.
			smoothScrollBy((int) (-ScrollSpeed * Configure.screenDensity), 1);
		} else if (tempScrollY >= maxHeight) {
			smoothScrollBy((int) (ScrollSpeed * Configure.screenDensity), 1);
		}
	}

	public boolean isDraged() {
		return draged;
	}

	/**
	 * When false, a long press goes to the long-press listener instead of starting a drag.
	 */
	public void setDraged(boolean draged) {
		this.draged = draged;
	}

}
