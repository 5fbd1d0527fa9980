/*
 * Callback interface with one method that receives a dispatched MotionEvent.
 */
package com.mirovex.android.heartybit.ui.index;

import android.view.MotionEvent;

public interface GlobalTouchListener {
    public void onDispatchTouchEvent(MotionEvent ev);
}
