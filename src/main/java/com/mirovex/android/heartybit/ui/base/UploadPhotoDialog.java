/*
 * Full-screen dialog with a title field, a description field and a counter of remaining
 * description characters. init must be called after construction to inflate the layout and wire
 * the listeners, because the constructors only pass through to Dialog. OK hands the texts and the
 * dialog to a listener, which decides whether to dismiss. Cancel dismisses directly.
 */
package com.mirovex.android.heartybit.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirovex.android.heartybit.R;

public class UploadPhotoDialog extends Dialog implements View.OnClickListener, TextWatcher {

	/**
	 * The starting counter value; the counter shows 100 minus the description length, so 30 typed
	 * characters show 70.
	 */
	private static final int TEXT_MAX_LENGTH = 100;
	private EditText nameText, descriptionText;
	private TextView countText;
	private Button okButton, cancelButton;
	
	private OkClickListener okClickListener = null;
	
	public UploadPhotoDialog(Context context) {
		super(context);
	}
	
	public UploadPhotoDialog(Context context, int theme) {
		super(context, theme);
	}

    public UploadPhotoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_upload_dialog);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The back key does not close the dialog; only the Cancel button or the OK listener can.
		setCancelable(false);
		
		nameText = (EditText) findViewById(R.id.title);
		descriptionText = (EditText) findViewById(R.id.descriptionText);
		okButton = (Button) findViewById(R.id.dialog_ok);
		cancelButton = (Button) findViewById(R.id.dialog_cancel);
		countText = (TextView) findViewById(R.id.textCount);
		countText.setText(String.valueOf(TEXT_MAX_LENGTH));
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		descriptionText.addTextChangedListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == okButton) {
			if (okClickListener != null) {
				// The title argument is passed as an empty string, and the name field's text is
				// not forwarded. The dialog itself is passed so the listener can dismiss it.
				okClickListener.onClick("", descriptionText.getText().toString(), this);
			}
			
		} else if (arg0 == cancelButton) {
			dismiss();
		}
	}

	public OkClickListener getOkClickListener() {
		return okClickListener;
	}

	public void setOkClickListener(OkClickListener okClickListener) {
		this.okClickListener = okClickListener;
	}
	
	public interface OkClickListener {
		void onClick(String title, String description, UploadPhotoDialog dialog);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The length is read from the field itself rather than from s; it is registered only on
		// the description field, so both give the same text.
		int textLength = descriptionText.getText().length();
		int leftLength = TEXT_MAX_LENGTH - textLength;
		countText.setText(String.valueOf(leftLength));
	}

	@Override
	public void afterTextChanged(Editable s) {}

}
