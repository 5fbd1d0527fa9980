/*
 * A FrameLayout that adds helpers for resolving string resources through its context and for
 * logging with the runtime class's simple name as the tag.
 */
package com.mirovex.painter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class BaseFrameLayout extends FrameLayout{
	public BaseFrameLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public BaseFrameLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public BaseFrameLayout(Context context){
		super(context);
	}

	public String getString(int id){
		return getContext().getString(id);
	}

	public void logV(String msg){
		Log.v(getClass().getSimpleName(), msg);
	}

	/**
	 * Logs the exception's message with the stack trace of its cause rather than of the exception
	 * itself, so a null cause gives a message only.
	 */
	public void logE(Exception e){
		Log.e(getClass().getSimpleName(), e.getMessage(), e.getCause());
	}

}
