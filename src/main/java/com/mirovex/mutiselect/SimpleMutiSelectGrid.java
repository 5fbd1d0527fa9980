package com.mirovex.mutiselect;

import android.content.Context;
import android.util.AttributeSet;

import com.mirovex.mutiselect.util.EditableTextView;

import java.util.ArrayList;

/**
 * The smallest concrete MutiSelectGrid, for a layout to name: it takes no further action on a
 * new order, a title edit or a double tap.
 */
public class SimpleMutiSelectGrid extends MutiSelectGrid {

	public SimpleMutiSelectGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSorted(ArrayList<MutiSelectData> arrayList) {
	}

	@Override
	protected void onTitleUpdated(MutiSelectData target, int pos, CharSequence newText, EditableTextView view) {
	}

	@Override
	protected void onItemDoubleTap(ArrayList<MutiSelectData> arrayList, int position) {
	}
}
