/*
 * A fixed-height list row drawn as a text view that acts as a drag target. Drag events set or
 * clear a hover flag and request a redraw, and onDraw then picks a white background while hovering
 * or the normal bar drawable otherwise. ENTERED leaves the flag alone, so highlighting starts with
 * the first LOCATION event.
 */
package com.galrato;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

public class ListItem extends TextView{
	private TextView mTextView = null;
	private boolean hover = false;

	public ListItem(Context context) {
        this(context, null);
    }

    public ListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init(){
    	// The row height is a fixed 44 pixels and not a scaled dimension.
    	setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 44));
    	setGravity(Gravity.CENTER_VERTICAL);
    	setTextSize( 25);
    	setPadding( 5 , 0, 0, 0);
    	setBackgroundResource(R.drawable.category_bar_bg);
    }
    View view = null;
    @Override
    public boolean onDragEvent(DragEvent event) {
    	boolean result = false;
    	switch (event.getAction()) {
    	case DragEvent.ACTION_DRAG_STARTED:
    		Log.v("DragDebug", "ListLayout seq 1");
    		result = true;
    		break;
    	case DragEvent.ACTION_DRAG_ENTERED:
            Log.i("DragDebug", "Entered dot @ " + this);
    		Log.v("DragDebug", "ListLayout seq 2");
    		break;
    	case DragEvent.ACTION_DRAG_LOCATION:
    		Log.v("DragDebug", "ListLayout seq 3");
        	// Hover is set on every position update, and invalidate makes onDraw apply the
        	// highlight.
        	hover = true;
    		result = true;
            invalidate();
    		break;
    	case DragEvent.ACTION_DROP:
            Log.i("DragDebug", "Got a drop! dot=" + this + " event=" + event);
    		Log.v("DragDebug", "ListLayout seq 4" + getText().toString());
            
    		result = true;
    		break;
    	case DragEvent.ACTION_DRAG_ENDED:
    		Log.v("DragDebug", "ListLayout seq 5");
    		Log.v("DragDebug", "ListLayout getResult " + event.getResult());
    		// reset
    		hover = false;
            invalidate();
    		break;
    	case DragEvent.ACTION_DRAG_EXITED:
    		Log.v("DragDebug", "ListLayout seq 6");
            hover = false;
            invalidate();
    		break;
    	default:
    		break;
    	}
    	return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is chosen on every draw from the current hover flag, before the text is
        // drawn over it.
        if (hover) {
            setBackgroundColor(0xFFFFFFFF);
        } else {
        	setBackgroundResource(R.drawable.category_bar_bg);
        }
        super.onDraw(canvas);
    }
}
