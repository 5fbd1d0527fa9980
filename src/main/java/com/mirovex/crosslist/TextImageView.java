/*
 * Item view for one cell of a row's horizontal list: it inflates an item layout holding a
 * thumbnail, a type icon, a fold image and a title, and adds it as its only child. The inflated
 * layout is sized to Configure's thumbnail width and height when built. The setters change those
 * parts, and the visibility setters skip parts the layout lacks.
 */
package com.mirovex.crosslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.crosslist.util.Configure;

public class TextImageView extends FrameLayout {
	private ImageView thumb;
	private ImageView type_icon;
	private TextView title;
	private ImageView fold;
	private int defaultLayoutId = R.layout.content_item;
	public TextImageView(Context context) {
		super(context);
		init(defaultLayoutId);
	}

	public TextImageView(Context context,int resId) {
		super(context);
		init(resId);
	}
	
	public TextImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(defaultLayoutId);
	}
	
	public TextImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(defaultLayoutId);
	}
	
	private void init(int layoutId) {
		Configure.init(this);
		View v = View.inflate(getContext(), layoutId, null);
		thumb = (ImageView) v.findViewById(R.id.thumb);
		type_icon = (ImageView) v.findViewById(R.id.type_icon);
		fold = (ImageView) v.findViewById(R.id.fold);
		title = (TextView) v.findViewById(R.id.title);
		// Size is fixed here; later changes to Configure do not resize an existing item.
		v.setLayoutParams(new AbsListView.LayoutParams(Configure.thumbnailWidth, Configure.thumbnailHeight));
		addView(v);
	}
	
	public ImageView getImageView(){
		return thumb;
	}

	public void setTitle(String text) {
		this.title.setText(text);
	}
	
	public void setType_Icon(int resid) {
		// Negative ids leave the current icon in place; cleanType_Icon clears it.
		if (resid >=0) {
			this.type_icon.setImageResource(resid);
		}
	}
	
	public void cleanType_Icon() {
			this.type_icon.setImageBitmap(null);
	}
	
	public void setRightImageVisibility(int visibility){
		// findViewById gives null when the layout has no such view, so this is skipped.
		if(type_icon != null)
			type_icon.setVisibility(visibility);
	}
	
	public void setLeftImageVisibility(int visibility){
		if(fold != null)
			fold.setVisibility(visibility);
	}
}
