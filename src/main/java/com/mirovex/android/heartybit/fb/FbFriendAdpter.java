/*
 * Backs a list with the current user's friends. fetch asks FacebookUtil for the list, stores a
 * successful result in a UserFilter and refreshes the list, while fetchStatus moves from Pending
 * to Start to End. A pluggable FbAdpterHandler builds and fills row views and hears the fetch
 * start, the fetch end and the no-data case. The default handler is a SimpleFbAdpterHandler.
 */
package com.mirovex.android.heartybit.fb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.Response;

public class FbFriendAdpter extends BaseAdapter {
	
	private UserFilter userFilter = new UserFilter();
	private FetchStatus fetchStatus = FetchStatus.Pending;
	private FbAdpterHandler handler = new SimpleFbAdpterHandler();
	private FacebookUtil util;
	
	public FbFriendAdpter(FBUtil util) {
	}
	
	public FbFriendAdpter(FacebookUtil util) {
		this.util = util;
	}

	/**
	 * Calls onPreFetch before the asynchronous request. A failed result leaves earlier rows in
	 * place, but the status still ends as End and onPostFetch is still called.
	 */
	public void fetch() throws NotLoginException {
		handler.onPreFetch();
		
		fetchStatus = FetchStatus.Start;
		util.getFriendsList(new Callback<UserArray>() {
			@Override
			public void callback(Response response, UserArray object, Status status) {
				if (status.isSuccess()) {
					userFilter.setArray(object);
					FbFriendAdpter.this.notifyDataSetChanged();
				}
				// Set after the refresh above, so the notifyDataSetChanged inside a first fetch
				// still sees Start and does not call onNoData.
				fetchStatus = FetchStatus.End;
				handler.onPostFetch(response, object, status);
			}
		});
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (getCount() == 0 && fetchStatus == FetchStatus.End) {
			handler.onNoData();
		}
	}
	
	@Override
	public int getCount() {
		return userFilter.size();
	}

	@Override
	public UserObject getItem(int position) {
		return userFilter.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).get(UserKeys.uid);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserObject user = getItem(position);
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = handler.createItemView(vi);
		}
		handler.onUpdateView(convertView, user);
		return convertView;
	}

	public FbAdpterHandler getFbAdpterHandler() {
		return handler;
	}

	public void setFbAdpterHandler(FbAdpterHandler fbAdpterHandler) {
		handler = fbAdpterHandler;
	}
	
	public UserFilter getUserFilter() {
		return userFilter;
	}

	public FetchStatus getFetchStatus() {
		return fetchStatus;
	}
	
	/**
	 * Empties the stored users and refreshes, which can trigger onNoData once a fetch has ended.
	 */
	public void clear() {
		userFilter.clear();
		notifyDataSetChanged();
	}
	
	public enum FetchStatus {
		Pending, 
		Start, 
		End
	}
	
	public interface FbAdpterHandler {
		void onUpdateView(View convertView, UserObject user);
		View createItemView(LayoutInflater layoutInflater);
		void onPreFetch();
		void onPostFetch(Response response, UserArray object, Status status);
		void onNoData();
	}
}
