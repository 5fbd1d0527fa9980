/*
 * Supplies a list view with SimpleMessage rows. Subclasses share the list's count, item lookup and
 * position-based ids, and use the inflater and layout id to build each row themselves.
 */
package net.londatiga.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the adapters that show a list of SimpleMessages, one row of mLayoutId each.
 */
public abstract class MessageAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected int mLayoutId;
	protected ArrayList<SimpleMessage> mData;

	public MessageAdapter(Context context, ArrayList<SimpleMessage> data) {
		this(context, data, R.layout.message_item);
	}

	public MessageAdapter(Context context, ArrayList<SimpleMessage> data, int layoutId) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes whenever rows before it are added
		// or removed.
		return position;
	}
}
