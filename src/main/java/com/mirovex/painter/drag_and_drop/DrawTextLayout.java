/*
 * Manages text notes laid over a drag layout. While enabled, a touch-down on the layout creates a
 * tinted EditText at that point, adds it both as a child view and to a list, and focuses it with
 * the keyboard shown. Moving a note more than 10 px starts a drag through this layout's own
 * DragController, with the layout as drop target. Empty notes are pruned on touches and when the
 * layout is cleared or its enabled state is set. Every touch first takes focus away from the notes
 * and hides the keyboard.
 */
package com.mirovex.painter.drag_and_drop;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mirovex.painter.R;
import com.mirovex.tool.UIUtility;

import java.util.ArrayList;

public class DrawTextLayout extends DragLayout {
	private int mTagColor = 0x5fffff78;
	private int mTextColor = Color.BLACK;
	/**
	 * Kept in the same order as the child views: the pruning methods remove child i together with
	 * entry i.
	 */
	private ArrayList<EditText> ets = null;

	private EditText currentEditText = null;
	private boolean enabled = false;

	public DrawTextLayout(Context context) {
		super(context);
		init();
	}

	public DrawTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Each layout owns its controller and registers itself as the only drop target, so dragged
		// notes land back in this layout.
		mDragController = new DragController(getContext());

		mDragController.addDropTarget(this);

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		reset();
	}

	public void reset() {
		// A new list is created rather than clearing the old one, so a list returned earlier by
		// getData keeps its notes.
		ets = new ArrayList<EditText>();
		this.removeAllViews();
	}

	public ArrayList<EditText> getData() {
		return ets;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// This runs before any child sees the touch. A note's own ACTION_DOWN handler then
		// refocuses the touched note.
		clearFocus();
		disturbFocus();
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enabled)
			return super.onTouchEvent(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The new note is added and focused first, so clearEmptyViews removes only the other
			// empty unfocused notes.
			addViewAt(ev.getX(), ev.getY());
			clearEmptyViews();
			break;
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * Raw screen coordinates of the last touch-down on any note, shared by every note's listener.
	 */
	private float lastX, lastY;

	public EditText addViewAt(float x, float y) {
		// generate edit text
		final EditText eText = new EditText(getContext());
		MyAbsoluteLayout.LayoutParams params = new MyAbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, (int) x, (int) y);
		eText.setLayoutParams(params);
		eText.setHint(getContext().getString(R.string.menu_no_input));
		eText.setBackgroundColor(mTagColor);
		eText.setTextColor(mTextColor);
		eText.setFocusable(true);
		eText.setFocusableInTouchMode(true);
		eText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		eText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		eText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (eText.length() > 0)
					eText.setHint("");
				else
					eText.setHint(getContext().getString(R.string.menu_no_input));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		eText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EditText et = (EditText) v;
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// start dragging once the finger moved more than 10 px
					float dx = event.getRawX() - lastX;
					float dy = event.getRawY() - lastY;
					// Squared distance is compared with 100 to avoid a square root. For example, a
					// move of 6 px across and 8 px down gives 36 + 64 = 100, which is not over the
					// limit, so no drag starts.
					if (dx * dx + dy * dy > 100) {
						clearFocus();
						mDragController.startDrag(et, DrawTextLayout.this, et,
								DragController.DRAG_ACTION_MOVE);
					}
					break;

				case MotionEvent.ACTION_DOWN:
					lastX = event.getRawX();
					lastY = event.getRawY();
					clearFocus();

					et.requestFocus();
					clearEmptyViews();
					break;
				}
				// Returning false lets the EditText still handle the touch for cursor placement
				// and editing.
				return false;
			}
		});
		this.addView(eText);

		ets.add(eText);

		currentEditText = eText;
		currentEditText.requestFocus();
		UIUtility.showSoftKeyboard(eText);

		return eText;
	}

	/**
	 * Returns the first focused note, or null when none has focus.
	 */
	public EditText getFocusedView() {
		for (int i = 0; i < ets.size(); i++) {
			if (ets.get(i).isFocused())
				return ets.get(i);
		}
		return null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Clearing runs first, so empty notes are dropped and the keyboard hidden before the notes
		// take the new state.
		this.clear();
		this.enabled = enabled;
		for (EditText et : ets) {
			et.setEnabled(enabled);
		}
	}

	public boolean hasClipped() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		for (EditText et : ets) {
			// Layout positions are compared with the full screen size in pixels.
			if (et.getTop() < 0 || et.getLeft() < 0
					|| et.getRight() > dm.widthPixels
					|| et.getBottom() > dm.heightPixels)
				return true;
		}
		return false;
	}

	public void clear() {
		this.clearFocus();
		clearAllEmptyViews();
		UIUtility.hideSoftKeyboard(this);
	}

	@Override
	public void clearFocus() {
		for (EditText et : ets) {
			if (et.isFocused())
				et.clearFocus();
		}
	}

	public void disturbFocus() {
		this.requestFocus();
		UIUtility.hideSoftKeyboard(this);
	}

	public boolean clearEmptyViews() {
		boolean isRemoved = false;
		// The index advances only when nothing was removed, because removal shifts later entries
		// down by one.
		for (int i = 0; i < ets.size();) {
			if (ets.get(i).getText().toString().isEmpty()
					&& ets.get(i).hasFocus() == false) {
				this.removeViewAt(i);
				ets.remove(i);
				isRemoved = true;
			} else {
				i++;
			}
		}
		return isRemoved;
	}

	public boolean clearAllEmptyViews() {
		boolean isRemoved = false;
		for (int i = 0; i < ets.size();) {
			// Unlike clearEmptyViews, this also removes an empty note that has focus.
			if (ets.get(i).getText().toString().isEmpty()) {
				this.removeViewAt(i);
				ets.remove(i);
				isRemoved = true;
			} else {
				i++;
			}
		}
		return isRemoved;
	}
}
