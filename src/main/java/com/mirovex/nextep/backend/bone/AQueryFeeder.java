/*
 * Runs each Task as an AQuery request that returns a String and routes the reply back to the task.
 * feed builds the request from the task's URL, params, dialog and locale, then chooses the AQuery
 * call by HTTP method. It records the AQuery, the callback and any later dispatcher, so cancel can
 * stop all of them. The reply is wrapped in a Response: an error goes to task.onError, data goes
 * to a DispatchAsyncTask, and anything else, or any exception, goes to task.onException.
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

public class AQueryFeeder implements Feeder {

	private HashMap<Long, AQuery> aQueryMap = new HashMap<Long, AQuery>();
	private ArrayList<AjaxCallback<? extends Object>> mCallbackList = new ArrayList<AjaxCallback<? extends Object>>();
	private ArrayList<DispatchAsyncTask> mAsyncTasks = new ArrayList<DispatchAsyncTask>();
	/**
	 * Supplies the aQueryMap keys; the post-increment gives 0, then 1, then 2, one key per feed
	 * call.
	 */
	private long mNextId = 0;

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
			// Any exception is swallowed, so the loop still reaches the remaining callbacks.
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
		final Long id = mNextId++;
		aQueryMap.put(id, aQuery);
		Map<String, Object> params = task.getParams();
		String url = task.getUrl();

		String urlWithParams = Utility.attachUrlParams(url, params);

		AjaxCallback<String> callback = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String result, AjaxStatus status) {
				try {
					Response resp = new Response(result);
					if (resp.hasError()) {
						task.onError(resp.optErrorRO());
					} else {
						if (resp.hasData()) {
							DispatchAsyncTask dispatcher = new DispatchAsyncTask(task);
							dispatcher.execute(resp);
							mAsyncTasks.add(dispatcher);
						} else {
							throw new Exception("No response data neither error.");
						}
					}
				} catch (Exception e) {
					task.onException(e);
				} finally {
					// Runs on every outcome, so a finished request always leaves aQueryMap.
					aQueryMap.remove(id);
				}
			}
		};
		// Underscores in the locale string become hyphens, so zh_TW is sent as zh-TW.
		callback.header("Accept-Language", task.getSetting().getLocaleString().replace("_", "-"));
		mCallbackList.add(callback);

		switch (task.getHttpMethod()) {
			case POST_MULTIPART:
				// A byte[] value makes AQuery send the POST as multipart. The one-byte entry is
				// put into the map from task.getParams(), and control then falls through to POST.
				params.put("multipart/data.jpg", new byte[1]);
				// falls through to POST
			case POST:
				// POST sends params as the request body on the bare URL, while GET and DELETE
				// carry them in urlWithParams.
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
