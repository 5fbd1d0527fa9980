/*
 * Extends DragView into a grid whose items are MutiSelectData held by a MutiSelectAdapter created
 * in init, and turns the base listeners into callbacks that also carry the item's data. A tap
 * toggles an item's selected flag and a long press sets it, unless the item cannot be selected or
 * the grid is in delete mode; both first hide the soft keyboard. Each move during a drag swaps
 * items in the adapter, and the end of a drag hands the reordered list to the subclass through
 * onSorted. Every touch also goes through a GestureDetector that has been told which position lies
 * under the finger, so double taps reach onItemDoubleTap.
 */
package com.mirovex.mutiselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.mirovex.dragview.DragView;
import com.mirovex.dragview.listeners.OnItemEventListener;
import com.mirovex.dragview.listeners.OnItemLongPressListener;
import com.mirovex.mutiselect.listener.OnItemDeleteListener;
import com.mirovex.mutiselect.listener.OnTitleEventListener;
import com.mirovex.mutiselect.util.EditableTextView;

import java.util.ArrayList;

public abstract class MutiSelectGrid extends DragView {
	
	
	/**
	 * Assigned only in init; getAdapter, the delete mode and the delete and title listeners all
	 * read it or forward to it.
	 */
	private MutiSelectAdapter adapter = null;
	private OnMutiItemClickListener onMutiItemClickListener = null;
	private OnMutiItemLongClickListener onMutiItemLongClickListener = null;
	private OnMutiItemLongPressListener onMutiItemLongPressListener = null;
	
	/**
	 * Shares its position field with dispatchTouchEvent, which sets the touched position before
	 * each event is fed to mGestureDetector.
	 */
	private GestureListener mGestureListener;
	private GestureDetector mGestureDetector;
	
	public interface OnMutiItemClickListener {

		void onItemClick(AdapterView<?> parent, View view, int position, long id, MutiSelectData selectdata);

	}
	public interface OnMutiItemLongClickListener {

		boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id, MutiSelectData selectdata);

	}
	public interface OnMutiItemLongPressListener {

		boolean onItemLongPress(AdapterView<?> parent, View view, int position, long id, MutiSelectData selectdata);

	}
	
	public MutiSelectGrid(Context context) {
		super(context);
		init(context);
	}

	public MutiSelectGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@Override
	public void setMode(int itemViewMode) {
		super.setMode(itemViewMode);

		// mode 1 is the edit (delete) mode
		adapter.setDeleteMode(itemViewMode == 1);
	}
	
	private void init(Context context) {
		// The adapter must exist before any listener below can run, since every handler reads its
		// items through getAdapter.
		adapter = new MutiSelectAdapter(getContext());;
		this.setAdapter(adapter);

		this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				disturbFocusBy(parent);
				MutiSelectData d = getAdapter().getData(position);
				// Example: tapping a selectable item twice outside delete mode selects it and then
				// unselects it; the client listener is called with the item even when its
				// selection did not change.
				if(d.isEnableSelecte() && !isDeleteMode()) {
					d.setSelected(!d.isSelected());	
				}
				if(onMutiItemClickListener != null) {
					onMutiItemClickListener.onItemClick(parent, view, position, id, d);
				}
			}
		});
		
		this.setOnItemEventListener(new OnItemEventListener() {			
			@Override
			public void onItemPositionMoved(ListAdapter adapter, int oldPosition, int newPosition) {
				// Called for each step of a drag: it swaps the two entries in the adapter's data
				// and passes newPosition to setHideViewNum before redrawing.
				getAdapter().swap(oldPosition, newPosition);
				getAdapter().setHideViewNum(newPosition);
				getAdapter().notifyDataSetChanged();
			}
			@Override
			public void onItemPositionChanged(ListAdapter adapter) {
				// Passing -1 clears the hidden slot once the drag ends, and only then is the final
				// order handed to onSorted.
				getAdapter().setHideViewNum(-1);
				getAdapter().notifyDataSetChanged();
				
				onSorted(((MutiSelectAdapter)adapter).getList());

			}
		});

		this.setOnItemLongPressListener(new OnItemLongPressListener()	{
			@Override
			public boolean onItemLongPress(AdapterView<?> parent, View view, int position, long id) {
				disturbFocusBy(parent);
				MutiSelectData d = getAdapter().getData(position);
				if(d.isEnableSelecte() && !isDeleteMode()) {
					// Unlike a tap, a long press only ever selects; with no client listener the
					// press counts as consumed because true is returned.
					d.setSelected(true);	
				}
				if(onMutiItemLongPressListener != null) {
					return onMutiItemLongPressListener.onItemLongPress(parent, view, position, id, d);
				}
				return true;
			}

		});

		this.setOnTitleEventListener(new OnTitleEventListener() {

			@Override
			public void OnTitleUpdated(MutiSelectData target, int pos,
					CharSequence newText, EditableTextView view) {
				onTitleUpdated(target , pos, newText, view);
				
			}
		});
		this.setOnScrollListener(new ScrollListener());
			
		mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(getContext(), mGestureListener);

	
	}
	
	class GestureListener extends GestureDetector.SimpleOnGestureListener{
		/**
		 * -1 means no item was under the last touch, which is what pointToPosition returns when no
		 * item is hit.
		 */
		int position = -1;
		
		public void set(int position){
			this.position = position;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown lets the detector keep tracking the gesture, which
			// double-tap detection needs.
			return true;
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(position >= 0 ){
				onItemDoubleTap(getAdapter().getList(), position);
			}
					
			return super.onDoubleTap(e);
		}
	}
	
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int)ev.getX();
		int y = (int)ev.getY();
		// Looked up before the event is passed on, so the listener already knows the item under
		// the finger when onDoubleTap fires.
		int position = pointToPosition(x, y);
		
		
		mGestureListener.set(position);
		
		mGestureDetector.onTouchEvent(ev);
	
		// The detector only watches and its result is ignored; the event still reaches the base
		// class for clicks, drags and scrolling.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Subclass hooks: onSorted gets the list after a drag ends, onTitleUpdated gets title edits,
	 * and onItemDoubleTap gets the list and the double-tapped position.
	 */
	protected abstract void onSorted(ArrayList<MutiSelectData> arrayList);
	protected abstract void onTitleUpdated(MutiSelectData target, int pos, CharSequence newText , EditableTextView view);
	protected abstract void onItemDoubleTap(ArrayList<MutiSelectData> arrayList , int position);
	
	class ScrollListener implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a scroll driven by the finger hides the keyboard; flings and the idle state do
			// not.
			if(scrollState == 1) {
				//SCROLL_STATE_TOUCH_SCROLL.
				disturbFocusBy(view);
			}
		}
	}
	
	private void disturbFocusBy(View v){
		// Moving focus to the given view takes it away from any title being edited, and the
		// keyboard is then hidden using this grid's window token.
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
	
	@Override
	public MutiSelectAdapter getAdapter() {
		return adapter;
	}
	public boolean isDeleteMode() {
		return adapter.isDeleteMode();
	}
	public void setDeleteMode(boolean deleteMode) {
		adapter.setDeleteMode(deleteMode);
	}
	public OnMutiItemClickListener getOnMutiItemClickListener() {
		return onMutiItemClickListener;
	}
	public void setOnMutiItemClickListener(
			OnMutiItemClickListener onMutiItemClickListener) {
		this.onMutiItemClickListener = onMutiItemClickListener;
	}
	
	public OnMutiItemLongClickListener getOnMutiItemLongClickListener() {
		return onMutiItemLongClickListener;
	}
	public void setOnMutiItemLongClickListener(
			OnMutiItemLongClickListener onMutiItemLongClickListener) {
		this.onMutiItemLongClickListener = onMutiItemLongClickListener;
	}
	public OnMutiItemLongPressListener getOnMutiItemLongPressListener() {
		return onMutiItemLongPressListener;
	}
	public void setOnMutiItemLongPressListener(
			OnMutiItemLongPressListener onMutiItemLongPressListener) {
		this.onMutiItemLongPressListener = onMutiItemLongPressListener;
	}
	
	public OnItemDeleteListener getOnItemDeleteListener() {
		return getAdapter().getOnItemDeleteListener();
	}
	public void setOnItemDeleteListener(
			OnItemDeleteListener onItemDeleteListener) {
		getAdapter().setOnItemDeleteListener(onItemDeleteListener);
	}

	/**
	 * The title listener is stored on the adapter, not on the grid; init registers one that
	 * forwards to onTitleUpdated, and a later call here replaces it.
	 */
	public void setOnTitleEventListener(OnTitleEventListener onTitleEventListener) {
		getAdapter().setOnTitleEventListener(onTitleEventListener);
	}
}
