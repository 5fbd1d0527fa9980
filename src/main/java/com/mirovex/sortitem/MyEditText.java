/*
 * Reports a Back press made while the soft keyboard is open, before the input method handles it.
 */
package com.mirovex.sortitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells its listener when Back closes the soft keyboard.
 */
public class MyEditText extends EditText {

	public interface OnKeyBoardListener {
		void onKeyBoardHidden(MyEditText pEditText);
	}

	private OnKeyBoardListener onKeyBoardListener;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyBoardListener(OnKeyBoardListener listener) {
		onKeyBoardListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only key up, so one press calls the listener once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onKeyBoardListener != null) {
			onKeyBoardListener.onKeyBoardHidden(this);
		}
		// The super call still runs, so the keyboard closes as usual.
		return super.onKeyPreIme(keyCode, event);
	}
}
