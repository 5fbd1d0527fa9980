/*
 * A row of the upper category bar: a frame holding an inflated layout with a name label and a
 * separator dot, whose text colour marks the chosen category.
 */
package com.mirovex.android.heartybit.ui.index.upperview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.android.heartybit.R;

public class UpperCategoryItem extends FrameLayout {
    private View layout;
    private TextView name;
    private ImageView dot;

    public UpperCategoryItem(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UpperCategoryItem(Context context, AttributeSet attrs) {
        // Both shorter constructors delegate to the three-argument one, so init runs exactly once
        // per item.
        this(context, attrs, 0);
    }

    public UpperCategoryItem(Context context) {
        this(context, null);
    }

    private void init() {
        // Inflated without a parent, so the XML root's layout params are not applied; addView then
        // gives it the frame's defaults.
        layout = View.inflate(getContext(),
                R.layout.index_main_activity_upperbar_list_item, null);

        name = (TextView) layout.findViewById(R.id.name);
        dot = (ImageView) layout.findViewById(R.id.dot);

        addView(layout);
    }

    public void setText(String text) {
        name.setText(text);
    }

    public void setDotVisibility(int who) {
        dot.setVisibility(who);
    }

    public void setIsClicked(boolean isClicked) {
        // The padding is read before the colour change and written back after it.
        int left = name.getPaddingLeft();
        int top = name.getPaddingTop();
        int right = name.getPaddingRight();
        int bottom = name.getPaddingBottom();

        if (isClicked) {
            name.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            name.setTextColor(getResources().getColor(R.color.deep_gray));
        }

        name.setPadding(left, top, right, bottom);
    }

}
