/*
 * Wraps a horizontal ProgressDialog whose progress is advanced by messages. update() sends
 * messages to an UpdateHandler created by createDialog, and the handler moves currentI on its own
 * thread. When currentI reaches max, the status becomes FINISHED and the builder may destroy
 * itself. createDialog must run before any update, because status gates the sending. destroy
 * resets everything to PENDING so the builder can be reused.
 */
package com.mirovex.android.heartybit.ui.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnShowListener;
import android.os.AsyncTask.Status;
import android.os.Handler;
import android.os.Message;

import com.mirovex.android.heartybit.R;

public class ProgresBuilder implements OnCancelListener{
	/**
	 * HANDLE_PROGRES_KEY advances progress by one step, and CUSTMUST_PROGRES_KEY sets it to the
	 * absolute value carried in arg1.
	 */
	public static final int HANDLE_PROGRES_KEY = 1 , CUSTMUST_PROGRES_KEY = 2;
	private Context context = null;
	private ProgressDialog progressDialog = null;
	private int max = 100;
	private int messageId = R.string.downloading;
	private int currentI = 0;
	private UpdateHandler updateHandler = null;
	/**
	 * PENDING until createDialog, RUNNING while shown, FINISHED once max is reached, and PENDING
	 * again after destroy. update sends only while RUNNING.
	 */
	private Status status = null;
	private OnCancelListener onCancelListener;
	/**
	 * Consulted only when no OnProgresUpdateHandler is set; otherwise its finish() result decides.
	 */
	private boolean autoDestroy = true;
	private OnProgresUpdateHandler onProgresUpdateHandler = null;
	private OnShowListener onShowListener = null;
	private Thread antoRunThread = null;
	
	public ProgresBuilder(Context context) {
		this.context = context;
		status = Status.PENDING;
	}
	
	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public Dialog createDialog(){
		return createDialog(true);
	}
	
	/**
	 * UpdateHandler uses Handler's no-argument constructor, so it binds to this thread's Looper,
	 * which is normally the UI thread. Any show listener must be set before this call to take
	 * effect.
	 */
	public Dialog createDialog(boolean Cancelable){
		currentI = 0;
		progressDialog = new ProgressDialog(context);
		updateHandler =  new UpdateHandler(progressDialog);
		
		progressDialog.setMessage(context.getText(messageId));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(Cancelable);
		progressDialog.setOnCancelListener(this);
		progressDialog.setOnShowListener(onShowListener);
		progressDialog.setMax(max);
		
		progressDialog.show();
		status = Status.RUNNING;
		
		return progressDialog;
	}
	
	/**
	 * autoDestroy is turned off so the dialog stays open at 100. The ticking thread starts only
	 * once the dialog is shown: 100 updates 100 ms apart, about ten seconds, and with max forced
	 * to 100 the last tick reaches FINISHED.
	 */
	public Dialog createAutoRunDialog(){
		setAutoDestroy(false);
		
		setMax(100);
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				antoRunThread = new Thread() {
					@Override
					public void run() {
						for (int i = 0; i < 100; i++) {
							update();
							
							try {
								// If destroy interrupts the thread, the exception is printed and
								// the loop goes on, but status is then PENDING, so the remaining
								// ticks send nothing.
								sleep(100);
								
							} catch (InterruptedException e) {
								e.printStackTrace();
								
							}
						}
					}
				};
				
				antoRunThread.start();
			}
		});
		
		Dialog ans = createDialog();
		
		return ans;
	}




	public void setMessage(int strId){
		this.messageId = strId;
	}
	
	/**
	 * Exceptions raised while sending are printed and swallowed.
	 */
	public void update(){
		try {
			if(status == Status.RUNNING){
				Message msg = new Message();
				msg.what = HANDLE_PROGRES_KEY;
				updateHandler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	public void update(int i){
		try {
			if(status == Status.RUNNING){
				Message msg = new Message();
				msg.what = CUSTMUST_PROGRES_KEY;
				msg.arg1 = i;
				updateHandler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}

	public class UpdateHandler extends Handler{
		
		private ProgressDialog progressDialog = null;
		public UpdateHandler(ProgressDialog progressDialog){ this.progressDialog = progressDialog; }
		@Override
		public void handleMessage(Message msg) {
			// Example with max 100 and currentI at 99: a step message makes it 100, which is at
			// least max, so the status becomes FINISHED and destroy follows. If the callback's
			// update returns false on a step, currentI is not incremented, so progress stalls. For
			// an absolute message currentI is set anyway and only the bar redraw is skipped.
			switch(msg.what){
			case HANDLE_PROGRES_KEY :
				if(onProgresUpdateHandler != null){
					if(onProgresUpdateHandler.update(currentI))
						progressDialog.setProgress( ++currentI );
					
				}else{
					progressDialog.setProgress( ++currentI );
					
				}
				
				if(currentI >= max){
					status = Status.FINISHED;
					if(onProgresUpdateHandler != null){
						if(onProgresUpdateHandler.finish())
							destroy();
						
					}else if(isAutoDestroy())
						destroy();
				}
				
				break;
			case CUSTMUST_PROGRES_KEY :
				currentI = msg.arg1;
				if(onProgresUpdateHandler != null){
					if(onProgresUpdateHandler.update(currentI))
						progressDialog.setProgress( currentI  );
					
				}else{
					progressDialog.setProgress( currentI );
					
				}
				
				if(currentI >= max){
					status = Status.FINISHED;
					if(onProgresUpdateHandler != null){
						if(onProgresUpdateHandler.finish())
							destroy();
						
					}else if(isAutoDestroy())
						destroy();
				}
				
				break;
			}
			super.handleMessage(msg);
		}
	}

	public boolean isAutoDestroy() {
		return autoDestroy;
	}

	public void setAutoDestroy(boolean autoDestroy) {
		this.autoDestroy = autoDestroy;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(onCancelListener != null)
			onCancelListener.onCancel(dialog);

		destroy();
	}
	
	/**
	 * Each part is null-checked, so a second call only resets counters again.
	 */
	public void destroy(){
		if(progressDialog != null){
			progressDialog.cancel();
			progressDialog = null;
			
		}
		
		if(antoRunThread != null){
			antoRunThread.interrupt();
			antoRunThread = null;
			
		}
		
		currentI = 0;
		updateHandler = null;
		status = Status.PENDING;
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public int getCurrentI() {
		return currentI;
	}

	public Status getStatus() {
		return status;
	}

	public OnCancelListener getOnCancelListener() {
		return onCancelListener;
	}

	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	public OnProgresUpdateHandler getOnProgresUpdateHandler() {
		return onProgresUpdateHandler;
	}

	public void setOnProgresUpdateHandler(OnProgresUpdateHandler onProgresUpdateHandler) {
		this.onProgresUpdateHandler = onProgresUpdateHandler;
	}

	public OnShowListener getOnShowListener() {
		return onShowListener;
	}

	public void setOnShowListener(OnShowListener onShowListener) {
		this.onShowListener = onShowListener;
	}

	public static interface OnProgresUpdateHandler{
		/**
		 * @return true 時更新進度條
		 * */
		boolean update(int i);
		
		/**
		 * ProgresBuilder 是否自動 {@link ProgresBuilder#destroy()}
		 * @return true is auto destroy ProgresBuilder.
		 */
		boolean finish();
	}

}
