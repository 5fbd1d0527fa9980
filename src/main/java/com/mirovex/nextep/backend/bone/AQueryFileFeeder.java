/*
 * Sends each Task as an AQuery request whose reply arrives as a File, and wraps that File in a
 * Response. An error goes to task.onError, a successful Response is dispatched through a
 * DispatchAsyncTask, and other outcomes or exceptions go to task.onException. cancel stops the
 * tracked AQuery instances, callbacks and dispatchers and empties all three lists. No
 * Accept-Language header is set here.
 */
package com.mirovex.nextep.backend.bone;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AQueryFileFeeder implements Feeder {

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
		// The key comes from the current time in milliseconds rather than from a counter.
		final Long id = System.currentTimeMillis();
		aQueryMap.put(id, aQuery);
		Map<String, Object> params = task.getParams();
		String url = task.getUrl();
		
		String urlWithParams = Utility.attachUrlParams(url, params);

		AjaxCallback<File> callback = new AjaxCallback<File>() {
			@Override
			public void callback(String url, File fileResult, AjaxStatus status) {
				try {
					Response resp = new Response(fileResult);
					if (resp.hasError()) {
						task.onError(resp.optErrorRO());
					} else {
						// Success is judged by Response.isSuccess here, not by hasData as for
						// String replies.
						if (resp.isSuccess()) {
							DispatchAsyncTask dispatcher = new DispatchAsyncTask(task);
							dispatcher.execute(resp);
							mAsyncTasks.add(dispatcher);
						} else {
							throw new Exception("No file downloaded neither error.");
						}
					}
				} catch (Exception e) {
					task.onException(e);
				} finally {
					// Removes the entry on every outcome, including exceptions.
					aQueryMap.remove(id);
				}
			}
		};
		mCallbackList.add(callback);
		

		switch (task.getHttpMethod()) {
			case POST_MULTIPART:
				// A one-byte array entry makes AQuery build a multipart POST; control then falls
				// through.
				params.put("multipart/data.jpg", new byte[1]);
				// falls through to POST
			case POST:
				// POST uses the bare URL with params as the body, while GET and DELETE use
				// urlWithParams.
				aQuery.ajax(url, params, File.class, callback);
				break;
			case GET:
				aQuery.ajax(urlWithParams, File.class, callback);
				break;
			case DELETE :
				aQuery.delete(urlWithParams, File.class, callback);
				break;
		}
	}

}
