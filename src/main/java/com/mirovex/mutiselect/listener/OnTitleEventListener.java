/*
 * Callback giving updated title text for a MutiSelectData entry at an index, plus its
 * EditableTextView.
 */
package com.mirovex.mutiselect.listener;

import com.mirovex.mutiselect.MutiSelectData;
import com.mirovex.mutiselect.util.EditableTextView;

public interface OnTitleEventListener {
	public void OnTitleUpdated(MutiSelectData data, int index, CharSequence text, EditableTextView v);
}
