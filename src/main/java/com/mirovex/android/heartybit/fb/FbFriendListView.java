/*
 * A ListView that is also its own FbFriendAdpter handler. init(util, itemResID) installs the
 * util's adapter, registers this view, and starts the fetch. Each row is filled with the friend's
 * name, a formatted birthday and an avatar loaded by ImageLoader. Fetch events are forwarded to an
 * OnLoadingListener, whose default does nothing. The public setAdapter does nothing, so init is
 * the only way an adapter gets installed.
 */
package com.mirovex.android.heartybit.fb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Response;
import com.mirovex.imageloader.ImageLoader;

import java.util.Calendar;

public class FbFriendListView extends ListView implements FbFriendAdpter.FbAdpterHandler {
	
	private ImageLoader imageLoader = new ImageLoader();
	/**
	 * A no-op default means the fetch hooks never hit a null listener, and the setter ignores null
	 * for the same reason.
	 */
	private OnLoadingListener onLoadingListener = new MyOnLoadingListener();
	
	private TextView emptyView = null;
	/**
	 * Stays -1 until init supplies the row layout that createItemView inflates.
	 */
	private int itemResID = -1;
	
	public FbFriendListView(Context context) {
		super(context);
		init();
	}
	
	public FbFriendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Builds a centered TextView that fills a FrameLayout parent.
	 */
	private void init() {
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		flp.gravity = Gravity.CENTER;

		emptyView = new TextView(getContext());
		emptyView.setLayoutParams(flp);
		emptyView.setGravity(Gravity.CENTER);
	}

	@Override
	public FbFriendAdpter getAdapter() {
		// The cast holds because only init installs an adapter, and it is always an
		// FbFriendAdpter. After clear() this returns null.
		return (FbFriendAdpter) super.getAdapter();
	}

	@Override
	@Deprecated
	public void setAdapter(ListAdapter adapter) {
	}
	
	/**
	 * The layout id is stored and this view registered before fetch, so onPreFetch and any row
	 * creation already see them.
	 */
	public void init(FacebookUtil util, int itemResID) throws NotLoginException {
		this.itemResID = itemResID; 
		super.setAdapter(util.getFbFriendAdpter());
		getAdapter().setFbAdpterHandler(this);
		getAdapter().fetch(); 
	}
	
	public void clear() {
		super.setAdapter(null);
	}
	
	@Override
	public void onPreFetch() {
		onLoadingListener.onLoading();
	}

	@Override
	public void onUpdateView(View convertView, UserObject user) {
		ImageView avatar = (ImageView)convertView.findViewById(R.id.avatar);
		TextView name = (TextView)convertView.findViewById(R.id.name);
		TextView birthday = (TextView)convertView.findViewById(R.id.birthday);
		
		if (user.has(UserKeys.name)) {
			name.setText(user.get(UserKeys.name));
		} else {
			name.setText("");
		}
		
		if (user.has(UserKeys.birthday)) {
			birthday.setVisibility(View.VISIBLE);
			// The birthday is read as epoch milliseconds and split in the device's default time
			// zone. MONTH is zero-based, hence the +1. For example, 9 April 1990 shows as 4/9/1990
			// when a birth year is present, or as 4/9 without it.
			Long l = user.get(UserKeys.birthday);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(l);
			int year = c.get(Calendar.YEAR); 
			int month = c.get(Calendar.MONTH) + 1; 
			int day = c.get(Calendar.DAY_OF_MONTH);
			if (user.has(UserKeys.birthdayYear)) {
				birthday.setText(new StringBuilder().append(month).append("/").append(day).append("/").append(year).toString());
			} else {
				birthday.setText(new StringBuilder().append(month).append("/").append(day).toString());
			}
		} else {
			// With no birthday, the text view is hidden so the row takes no space for it.
			birthday.setText("");
			birthday.setVisibility(View.GONE);
		}
		
		// With no picture, the avatar is unbound, so a reused row is not left bound to the
		// previous user's picture.
		if (user.has(UserKeys.pic_square)) {
			imageLoader.bind(getAdapter(), avatar, user.get(UserKeys.pic_square).toString());
		} else {
			imageLoader.unbind(avatar);
		}
	}

	@Override
	public View createItemView(LayoutInflater layoutInflater) {
		// Inflated without a parent; the list attaches the row itself.
		return layoutInflater.inflate(itemResID, null);
	}

	@Override
	public void onPostFetch(Response response, UserArray object, Status status) {
		onLoadingListener.onLoaded();
	}

	@Override
	public void onNoData() {
	   onLoadingListener.onLoadEmpty();
	}
	
	public OnLoadingListener getOnLoadingListener() {
		return onLoadingListener;
	}

	public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
		if (onLoadingListener != null) this.onLoadingListener = onLoadingListener;
	}
	
	public UserObject getItem(int position) {
		return getAdapter().getItem(position);
	}

	/**
	 * Default listener whose methods do nothing.
	 */
	public class MyOnLoadingListener implements OnLoadingListener {
		@Override public void onLoading() {}
		@Override public void onLoaded() {}
		@Override public void onLoadEmpty() {}
	}
	
	public interface OnLoadingListener {
		void onLoading();
		void onLoaded();
		void onLoadEmpty();
	}
}
