/*
 * Frame that wraps an inflated layout holding the tutorial ImageView and a name TextView. Both
 * constructors inflate it, so setTutorialImage can be called right after construction.
 */
package com.mirovex.android.heartybit.tool.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.android.heartybit.R;

public class TutorialPagerItemView extends FrameLayout {

	private ImageView mTutorialView;
	private TextView mTutorialName;

	public TutorialPagerItemView(Context context) {
		super(context);
		setupViews();
	}

	public TutorialPagerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	private void setupViews() {
		// Inflating with a null parent drops the root's layout parameters from the XML; addView
		// then gives the child FrameLayout's default parameters.
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.tutorial_tutorial_pager_itemview, null);
		mTutorialView = (ImageView) v.findViewById(R.id.tutorial_iv);
		mTutorialName = (TextView) v.findViewById(R.id.tutorial_name);
		this.addView(v);
	}

	public void setTutorialImage(int id) {
		mTutorialView.setImageResource(id);
	}

	public void recycle() {
		// Clearing the image lets the view drop its reference to the drawable's bitmap.
		mTutorialView.setImageBitmap(null);
	}
}
