package com.mirovex.dragview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wrap SortGridView to process DragView mode
 * @see DragView.MODE_NORMAL
 * @see  DragView.MODE_SORTING
 */
public class DragView extends SortGridView {
    //Mode
    public final static int MODE_NORMAL  = 0x0000; 
    public final static int MODE_SORTING = 0x0001;    
    /**
     * Starts in sorting mode, matching the VAR_MODE default that ItemViewHolder falls back to.
     */
    private int viewMode = MODE_SORTING;
    
    public DragView(Context context) {
        super(context);
        // Not through setMode: a subclass's override would run before the subclass is built.
        setDraged(viewMode == MODE_SORTING);
    }
    
    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDraged(viewMode == MODE_SORTING);
    }
    
    /**
     * Set the mode for DragView, normal mode or sorting mode.
     * @see DragView.MODE_NORMAL
     * @see  DragView.MODE_SORTING
     * 
     * @param mode
     */
    public void setMode(int mode) {
        // Values other than the two modes are ignored and the current mode is kept. Dragging is
        // enabled only in sorting mode.
        if((MODE_NORMAL == mode) || (MODE_SORTING == mode)) {
            viewMode = mode;
            setDraged(viewMode == MODE_SORTING);
        }
    }
    
    /**
     * Get the mode of DragView
     * @return mode
     */
    public int getMode() {
        return viewMode;
    }
}
