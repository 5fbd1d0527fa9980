/*
 * Shows a top bar for a paged viewer: a back button and title come from an inflated layout, and
 * three icon buttons (share, edit, combine) are built in code and swapped in and out of the item
 * group. setContent shows the content name and puts edit plus share in the group for gif content,
 * or only combine for any other extension. setCompositeGroup shows edit plus share with the
 * composite edit icon and a fixed title string. Clicks on the four buttons are matched by identity
 * and passed to the registered listener, and they are ignored while no listener is set.
 */
package com.mirovex.android.heartybit.ui.flipper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;

public class ViewPageTopBarView extends RelativeLayout implements View.OnClickListener{
	
	/**
	 * #Fields
	 */
	private ImageView back,edit,share,combine;
	private TextView title;
	private LinearLayout item_group;
	private OnViewPageTopBarItemClickListener listener;
	
	public ViewPageTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ViewPageTopBarView(Context context) {
		super(context);
		init();
	}

	/**
	 * #Init
	 */
	private void init(){
		View v = inflate(getContext(),R.layout.flipper_topbar,this);
		
		back = (ImageView)v.findViewById(R.id.back);
		back.setOnClickListener(this);
		
		title = (TextView)v.findViewById(R.id.title);
		
		item_group = (LinearLayout)v.findViewById(R.id.item_group);
		
		initGroupItem();
	}
	/**
	 * #Init Group Item
	 */
	private void initGroupItem(){
		// One LayoutParams object is shared by all three icons, so changing its margins later
		// changes every icon's spacing.
		LinearLayout.LayoutParams lLP = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lLP.rightMargin = convertDpToPx(10);
		lLP.bottomMargin = convertDpToPx(5);
		
		// The icons are only created here; none appears in the bar until setContent or
		// setCompositeGroup adds them.
		share = new ImageView(getContext());
		share.setImageResource(R.drawable.flipper_icon_send_button);
		share.setLayoutParams(lLP);
		share.setOnClickListener(this);
		
		edit = new ImageView(getContext());
		edit.setImageResource(R.drawable.flipper_icon_edit_comb_button);
		edit.setLayoutParams(lLP);
		edit.setOnClickListener(this);
		
		combine = new ImageView(getContext());
		combine.setImageResource(R.drawable.flipper_icon_combine_button);
		combine.setLayoutParams(lLP);
		combine.setOnClickListener(this);
	}
	
	/**
	 * Density times 160 gives the dpi, then dp * dpi / 160 uses integer division, e.g. density
	 * 2.625 gives dpi 420 and 5dp gives 2100 / 160 = 13 px, truncated from 13.125.
	 */
	private int convertDpToPx(int dp) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int dpi = (int) (dm.density * 160f);
		return dpi * dp / 160;
	}
	
	
	/**
	 * #set Content
	 */
	
	public void setContent(Content content){
		title.setText(content.getName());
		
		// Only gif gets edit and share; every other extension falls through to the combine-only
		// group.
		switch (content.getFileextension()) {
		case gif:
			setGifItemGroup();
			break;
		default:
			setCombineItemGroup();
			break;
		}
		
	}
	
	public void setCompositeGroup(){
		// Clearing first is needed because adding a view that already has a parent throws
		// IllegalStateException.
		item_group.removeAllViews();
		edit.setImageResource(R.drawable.flipper_icon_edit_comb_button);
		item_group.addView(edit);
		item_group.addView(share);
		
		// This replaces any content name that setContent put in the title.
		title.setText(R.string.hb_adjpho_title);
	}
	
	private void setGifItemGroup(){
		item_group.removeAllViews();
		// The edit icon keeps this drawable afterwards, until setCompositeGroup sets its own.
		edit.setImageResource(R.drawable.flipper_icon_edit_button);
		item_group.addView(edit);
		item_group.addView(share);
	}
	
	private void setCombineItemGroup(){
		item_group.removeAllViews();
		item_group.addView(combine);
	}
	
	/**
	 * #OnClickListener
	 */

	@Override
	public void onClick(View v) {
		
		// The four buttons are distinct views, so one click reaches at most one callback.
		if(listener != null){
			if(v == back){
				listener.onBackButtonClick(v);
			}
			if(v == share){
				listener.onShareButtonClick(v);
			}
			if(v == edit){
				listener.onEditButtonClick(v);
			}
			if(v == combine){
				listener.onCombineButtonClick(v);
			}
		}
	}
	
	/**
	 * #set Listener
	 */
	public void setOnViewPageTopBarItemClickListener(OnViewPageTopBarItemClickListener listener){
		this.listener = listener;
	}
	
}
