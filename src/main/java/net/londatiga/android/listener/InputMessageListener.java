/*
 * Callback that handles a click with input and message views and appends messages.
 */
package net.londatiga.android.listener;

import android.widget.EditText;
import android.widget.TextView;

public interface InputMessageListener {
	public void click(EditText inputText, TextView messageTextView);
	public void appendMessage(TextView messageTextView);
}
