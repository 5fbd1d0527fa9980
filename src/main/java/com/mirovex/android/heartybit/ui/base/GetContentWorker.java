/*
 * Shows a loading dialog while a stream transfer runs, dismisses it at the end, and then hands the
 * resulting file to an optional callback. start posts the dialog creation to the UI thread, so the
 * context must be an Activity. The ended flag, guarded by the instance lock, keeps a post that
 * runs late from showing a dialog after end has already run.
 */
package com.mirovex.android.heartybit.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.mirovex.android.heartybit.R;
import com.mirovex.tool.DialogKit;
import com.mirovex.tool.InputStreamListener;

import java.io.File;

public class GetContentWorker implements InputStreamListener {
	private Context context = null;
	private AfterRunnable afterRunnable = null;
	private Dialog dialog = null;
	private boolean ended = false;
	public GetContentWorker(AfterRunnable afterRunnable, Context context) {
		this.afterRunnable = afterRunnable;
		this.context = context;
	}

	@Override
	public void start(long buffCount, int buffSize){
		((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
				synchronized (GetContentWorker.this) {
					if (ended) {
						return;
					}
					dialog = DialogKit.showLoadingDialog(context, context.getString(R.string.loading));
				}

            }
        });
		
	}

	@Override
	public void run(int count) {}

	@Override
	public void end(File file) {
		synchronized (this) {
			ended = true;
			if (dialog != null) {
				dialog.dismiss();
			}
		}
		
		// The callback may be null, and it runs on whatever thread calls end.
		if(afterRunnable != null)
			afterRunnable.end(file);
	}
	
	public interface AfterRunnable {
		void end(File file);
	}
}
