/*
 * Removes every root category from the shared DataStore on an AsyncTask background thread. The
 * status and the caller's CompleteCallback travel together in a RemoveDataResult to onPostExecute,
 * which reports the outcome on the main thread.
 */
package com.mirovex.android.heartybit.tool.server;

import android.os.AsyncTask;

import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.mreportapi.MRSStatus;

import java.util.ArrayList;

public class RemoveDataTask extends AsyncTask<Object, Void, RemoveDataResult> {

	/**
	 * The callback becomes params[0] for doInBackground.
	 */
	public void execute(CompleteCallback callback){
		super.execute(callback);
	}
	
	@Override
	protected RemoveDataResult doInBackground(Object... params) {
		CompleteCallback callback = (CompleteCallback)params[0];
		MRSStatus status = new MRSStatus();
		try {
			DataStore ds = ContextTool.getInstance().getDataStore();
			ArrayList<Category> clist = new ArrayList<Category>(ds.getRootCategories());
			for(Category c : clist){
				// A cancelled task skips the remaining removals. AsyncTask then calls onCancelled
				// instead of onPostExecute, so the callback is not notified.
				if(!isCancelled()){
					ds.remove(c.getCategoryid());
				}
			}
			status.setSuccess(true);
		}catch(Exception e){
			status.setSuccess(false);
			status.setException(e);
		}
		
		RemoveDataResult rdr = new RemoveDataResult(status, callback);
		return rdr;
	}
	
	@Override
	protected void onPostExecute(RemoveDataResult result) {
		// The callback must be non-null; it runs on the main thread.
		result.getCallback().sync(result.getStatus());
	}

	
}
