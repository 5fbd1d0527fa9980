/*
 * A grid cell that inflates its own layout and shows an icon, a file name and a selection mark. It
 * implements Checkable by storing the checked flag and showing or hiding the mark to match, so
 * toggle and setChecked always keep the two in step. Its drag handler only logs each drag phase
 * and accepts the drag.
 */
package com.galrato;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridItem extends FrameLayout implements Checkable {
	private Context mContext;
	private ImageView mImgView = null;
	private ImageView mSelcetView = null;
	private TextView mTextView = null;
    private boolean mChecked;

    public GridItem(Context context) {
        this(context, null);
    }

    public GridItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    	mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.file_item, this);

    	mImgView = (ImageView)findViewById(R.id.image);
    	// The icon is forced to 50 by 50 pixels whatever the inflated layout says.
    	mImgView.setLayoutParams(new LinearLayout.LayoutParams(50,50));
        mTextView = (TextView)findViewById(R.id.filename);
        mSelcetView = ( ImageView) findViewById(R.id.selected_mark);
        // Every new item starts unchecked, with its mark hidden.
        setChecked(false);
    }
    
    @Override
    public void setChecked(boolean checked) {
    	mChecked = checked;
    	// INVISIBLE rather than GONE keeps the mark's space, so checking an item does not shift
    	// its layout.
    	mSelcetView.setVisibility( checked ? View.VISIBLE : View.INVISIBLE);
    }
    
    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
    
    public void setText(String text){
    	mTextView.setText( text);
    }
    
    public void setImageDrawable (Drawable drawable){
    	mImgView.setImageDrawable( drawable);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
    	boolean result = false;
    	switch (event.getAction()) {
    	
    	case DragEvent.ACTION_DRAG_STARTED:
    		Log.v("DragDebug", "seq 1");
    		// Returning true on DRAG_STARTED is what makes the view receive the later events of
    		// the same drag.
    		result = true;
    		break;
    	case DragEvent.ACTION_DRAG_ENTERED:
    		Log.v("DragDebug", "seq 2");
    		break;
    	case DragEvent.ACTION_DRAG_LOCATION:
    		Log.v("DragDebug", "seq 3");
    		result = true;
    		break;
    	case DragEvent.ACTION_DROP:
    		Log.v("DragDebug", "seq 4");
    		// True on DROP reports the drop as handled, which is the value event.getResult gives
    		// in DRAG_ENDED.
    		result = true;
    		break;
    	case DragEvent.ACTION_DRAG_ENDED:
    		Log.v("DragDebug", "seq 5");
    		Log.v("DragDebug", "getResult " + event.getResult());
    	
    		break;
    	case DragEvent.ACTION_DRAG_EXITED:
    		Log.v("DragDebug", "seq 6");
    		break;
    	default:
    		break;
    	}
    	return result;
    }

}
