/*
 * Callback that receives the new text once an edit is committed.
 */
package com.mirovex.mutiselect.listener;

public interface OnTextEventListener {
	public void onTextUpdated(CharSequence text);
}
