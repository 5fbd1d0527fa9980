/*
 * Shows a label that turns into an in-place editor. A confirmed single tap swaps the TextView for
 * an EditText and opens the soft keyboard. An IME Done, Next or Go action commits the edit and
 * passes the text to the OnTextEventListener. Losing focus or pressing Back leaves edit mode and
 * writes the stored text back into the EditText. The flag field marks edit mode, and both exit
 * paths check it, so each edit is closed once.
 */
package com.mirovex.mutiselect.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirovex.mutiselect.R;
import com.mirovex.mutiselect.listener.OnTextEventListener;

public class EditableTextView extends FrameLayout {
	private TextView tv;
	private EditText et;
	/**
	 * True only while the EditText is shown for editing; the tap handler sets it, and updateText
	 * or restoreText clears it.
	 */
	private boolean flag = false;
	/**
	 * Holds the last committed or set text, which restoreText writes back into the EditText when
	 * an edit is abandoned.
	 */
	private CharSequence text = "";
	private GestureDetector mGestureDetector;
	private OnTextEventListener listener;
	/**
	 * Checked only when a tap would start editing, so turning it off does not end an edit already
	 * in progress.
	 */
	private boolean editable = true;

	public EditableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EditableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EditableTextView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 設置 layout 到 view 上
		View v = inflater.inflate(R.layout.editable_title, this);

		tv = (TextView) v.findViewById(R.id.tv_view);
		et = (EditText) v.findViewById(R.id.et_view);
		
		mGestureDetector = new GestureDetector(context, new GestureListener());
		
		et.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_GO) {
					updateText();
					return true;
				}
				return false;
			}
		
		});
		
		et.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					restoreText();
				}
			}
		});
		
		
		// A no-op default lets updateText notify without a null check until a real listener is
		// set.
		listener = new OnTextEventListener(){
			// default no anything
			public void onTextUpdated(CharSequence text) {}
		};
	}
	
	public void setOnTextEventListener(OnTextEventListener listener){
		this.listener = listener;
	}
	
	public OnTextEventListener getOnTextEventListener(){
		return this.listener;
	}
	
	public void setText(CharSequence text){
		tv.setText(text);
		et.setText(text);
		this.text = text;
	}
	
	public boolean isEditable(){
		return editable;
	}
	
	public void setEditable(boolean editable){
		this.editable = editable;
	}
	
	/**
	 * Back arrives here before the soft keyboard consumes it, so the edit is abandoned even while
	 * the keyboard is open; the event still goes on to super.
	 */
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			restoreText();
		}
		return super.dispatchKeyEventPreIme(event);
	}
	

	
	private void updateText(){
		if(flag){
			// The text is captured before clearFocus. Clearing focus fires the focus listener,
			// which runs restoreText while flag is still true and writes text back into the
			// EditText.
			text = et.getText();
			tv.setVisibility(View.VISIBLE);
			et.setVisibility(View.GONE);
			et.clearFocus();
			tv.setText(text);
			
			//  Hide IME, related to OnEditorActionListener
			InputMethodManager imm = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			
			listener.onTextUpdated(et.getText());
			flag = false;
		}
	}
	
	private void restoreText(){
		if(flag){
			tv.setVisibility(View.VISIBLE);
			et.setVisibility(View.GONE);
			et.clearFocus();
			et.setText(text);
			flag = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true claims the gesture, so the detector keeps receiving the rest of its
         * events and can report the tap.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        // event when a single tap is confirmed: switch to edit mode
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
        	// This callback fires only after the double-tap timeout, so a double tap does not
        	// start editing. The tap is consumed even when the view is not editable.
        	if(editable){
        		flag = true;
                tv.setVisibility(View.GONE);
    			et.setVisibility(View.VISIBLE);
    			et.setSelectAllOnFocus(true);
    			et.setSelection(0, et.getText().length());
    			et.requestFocus();
    			// Show IME
    			InputMethodManager imm = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.showSoftInput(et, 0);
	        }

           	return true;
        }

    }

}
