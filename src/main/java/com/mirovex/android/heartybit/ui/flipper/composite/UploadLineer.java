/*
 * Shares an image file to Line through ContextTool and, when that throws, shows a retry dialog
 * whose buttons report back to this object's onClick. OK runs the same upload again, which can
 * show another retry dialog; Cancel dismisses the dialog.
 */
package com.mirovex.android.heartybit.ui.flipper.composite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.tool.DialogKit;

import java.io.File;

public class UploadLineer implements android.content.DialogInterface.OnClickListener {
	
	/**
	 * The buttons the confirm dialog reports in which.
	 */
	private static final int POSITIVEID = DialogInterface.BUTTON_POSITIVE;
	private static final int NEGATIVEID = DialogInterface.BUTTON_NEGATIVE;
	private Context context = null;
	private Dialog retryDialog = null;
	private File imgFile = null;
	
	public UploadLineer(Context context, File imgFile){
		this.context = context;
		this.imgFile = imgFile;
	}
	
	public void start(){
		doUpload();
	}
	
	private void doUpload(){
		try {
			ContextTool.getTool(context).shareToLine(imgFile);
		} catch (Exception e) {
			retryDialog = DialogKit.showConfirmDialog(
					context, R.string.mr_confirm_retry
					, android.R.string.ok
					, android.R.string.cancel
					, this, this
			);
			return;
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case NEGATIVEID:
			// retryDialog is set only when an upload failed, which is the only time this listener
			// is attached.
			retryDialog.dismiss();
			break;

		case POSITIVEID:
			doUpload();
			break;
		}
	}
	
}
