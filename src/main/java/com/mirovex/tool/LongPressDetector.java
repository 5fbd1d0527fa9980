/*
 * Detects a long press from forwarded touch events: ACTION_DOWN arms a delayed task, while
 * ACTION_UP, ACTION_CANCEL or a move past the threshold disarms it. If the task fires first, it
 * sets the long-pressed flag, optionally vibrates and notifies the listener, and onTouchEvent then
 * reports that flag.
 */
package com.mirovex.tool;

import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;

public class LongPressDetector {
	private float lastX = 0.0f;
    private float lastY = 0.0f;
    private boolean mLongPressed;
    private Handler mHandler;
    private OnLongPressListener onLongPressListener;
    private Vibrator mVibrator;
    /**
     * Delay in milliseconds between ACTION_DOWN and the task; setLongPressTimeOut keeps it
     * positive.
     */
    private long mTimeOut = 300;
    /**
     * Holds a squared pixel distance: setThreshold(3) stores 9, while the default 5 is compared as
     * is.
     */
    private int mThreshold = 5;
    private boolean mMoved;
    
    public interface OnLongPressListener {
    	public void onLongPress();
    }
    
    public LongPressDetector() {
    	init();
    }
    
    public LongPressDetector(OnLongPressListener onLongPressListener) {
    	this.onLongPressListener = onLongPressListener;
    	init();
    }
    
    private void init() {
    }
    
    /**
     * Returns true from the moment the task runs until the next ACTION_DOWN, so the ACTION_UP that
     * ends a long press also returns true. Unmasked actions carrying a pointer index match no
     * case.
     */
    public boolean onTouchEvent(MotionEvent ev) {
    	final int action = ev.getAction();
    	switch (action) {
    		case MotionEvent.ACTION_DOWN:
                setLongPressed(false);
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                mMoved = false;
                // A new Handler per press binds to the calling thread's Looper; removeTask needs
                // this reference to cancel the task.
                mHandler = new Handler();
                mHandler.postDelayed(task, mTimeOut);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeTask();
                break;
            case MotionEvent.ACTION_MOVE:
                float x1 = lastX;
                float y1 = lastY;
                float x2 = ev.getRawX();
                float y2 = ev.getRawY();
                // squared distance, compared against the squared threshold
                float dis2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
                // Distance is measured from the down point. With threshold 3 px (stored as 9), a
                // move of (2, 2) gives 8 and keeps the press, while (3, 1) gives 10 and cancels
                // it.
                if(dis2 > this.mThreshold) {
                    removeTask();
                }
                break;
        }
        return mLongPressed;
    }
    
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            setLongPressed(true);
            if(mVibrator != null) {
                mVibrator.vibrate(100);
            }
            if (onLongPressListener != null) {
            	onLongPressListener.onLongPress();
            }
        }
    };
    
    public void setOnLongPressListener(OnLongPressListener longPressedListener) {
    	this.onLongPressListener = longPressedListener;
    }
    
    public void setLongPressTimeOut(long timeOutMillisec) {
    	try {
    		// A non-positive value only prints a stack trace and keeps the previous timeout.
    		if (timeOutMillisec <= 0) {
    			throw new BadParameterException();
    		} else {
    			mTimeOut = timeOutMillisec;
    		}
    	} catch (BadParameterException e) {
    		e.printStackTrace();
    	}
    }
    
    public void setThreshold(int thresholdInPixel) {
    	try {
    		if (thresholdInPixel <= 0) {
    			throw new BadParameterException();
    		} else {
    			mThreshold = thresholdInPixel * thresholdInPixel;
    		}
    	} catch (BadParameterException e) {
    		e.printStackTrace();
    	}
    }
    
    public void setVibrator(Vibrator vibrator) {
    	mVibrator = vibrator;
    }
    
    class BadParameterException extends Exception {
    	private static final long serialVersionUID = -1266139440865208350L;

		public BadParameterException() {
    		super();
    	}
    	
    	public BadParameterException(String msg) {
    		super(msg);
    	}
    	
    	@Override
    	public String getMessage() {
    		return "BadParameterException: invalid value, positive number only.";
    	}
    }
    
    private synchronized void setLongPressed(boolean longPressed) {
    	if (!mMoved) {
    		mLongPressed = longPressed;
    	}
    }
    
    /**
     * Nulling the handler makes later UP, CANCEL or MOVE events no-ops until the next ACTION_DOWN.
     */
    private synchronized void removeTask() {
    	if(mHandler != null) {
            mHandler.removeCallbacks(task);
            mHandler = null;
        }
    }
}
