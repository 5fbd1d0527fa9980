/*
 * Sends each Task as an AQuery String request and reports completion through a DispatchAsyncTask
 * fed with Response(true). Only an exception raised while dispatching reaches task.onException.
 * Requests use the task's URL, params and dialog, and carry its locale as Accept-Language. cancel
 * stops the tracked AQuery instances, callbacks and dispatchers and clears the lists.
 */
package com.mirovex.nextep.backend.bone;

import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AQueryLogFeeder implements Feeder {

	private HashMap<Long, AQuery> aQueryMap = new HashMap<Long, AQuery>();
	private ArrayList<AjaxCallback<? extends Object>> mCallbackList = new ArrayList<AjaxCallback<? extends Object>>();
	private ArrayList<DispatchAsyncTask> mAsyncTasks = new ArrayList<DispatchAsyncTask>();

	@Override
	public void cancel() {
		// Cancel AQuery
		Collection<AQuery> collection = aQueryMap.values();
		Iterator<AQuery> iterator = collection.iterator();
		while (iterator.hasNext()) {
			AQuery aq = iterator.next();
			aq.ajaxCancel();
		}
		aQueryMap.clear();

		// Cancel AjaxCallback
		for (int i = 0; i < mCallbackList.size(); i++) {
			AjaxCallback<? extends Object> callback = mCallbackList.get(i);
			try {
				callback.abort();
				callback.async(null);
			} catch (Exception e) {
			}
		}
		mCallbackList.clear();

		// Cancel AsyncTasks
		for (int i = 0; i < mAsyncTasks.size(); i++) {
			mAsyncTasks.get(i).cancel(true);
		}
		mAsyncTasks.clear();
	}

	@Override
	public void feed(final Task task) {
		AQuery aQuery = new AQuery(task.getContext());
		if(task.getDialog()!=null){
			aQuery = aQuery.progress(task.getDialog());
		}
		// The key is a millisecond timestamp, which the callback removes in finally once the
		// request finishes.
		final Long id = System.currentTimeMillis();
		aQueryMap.put(id, aQuery);
		Map<String, Object> params = task.getParams();
		String url = task.getUrl();

		String urlWithParams = Utility.attachUrlParams(url, params);

		// The server reply is ignored; every finished request counts as a success
		AjaxCallback<String> callback = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String result, AjaxStatus status) {
				try {
					DispatchAsyncTask dispatcher = new DispatchAsyncTask(task);
					dispatcher.execute(new Response(true));
					mAsyncTasks.add(dispatcher);
				} catch (Exception e) {
					task.onException(e);
				} finally {
					aQueryMap.remove(id);
				}
			}
		};
		// Underscores in the locale become hyphens, so en_US is sent as en-US.
		callback.header("Accept-Language", task.getSetting().getLocaleString().replace("_", "-"));
		mCallbackList.add(callback);

		switch (task.getHttpMethod()) {
			case POST_MULTIPART:
				// Adding a byte[] value makes AQuery send the request as multipart; control then
				// falls through to the POST call.
				params.put("multipart/data.jpg", new byte[1]);
				// falls through to POST
			case POST:
				// POST sends params as the body on the bare URL, while GET and DELETE use
				// urlWithParams.
				aQuery.ajax(url, params, String.class, callback);
				break;
			case GET:
				aQuery.ajax(urlWithParams, String.class, callback);
				break;
			case DELETE :
				aQuery.delete(urlWithParams, String.class, callback);
				Log.d("andy", "DELETE");
				break;
		}
	}

}
