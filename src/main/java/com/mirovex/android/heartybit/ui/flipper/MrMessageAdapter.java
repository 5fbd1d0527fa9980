/*
 * Renders each SimpleMessage as a row showing its text, creation date and user name, and reuses
 * recycled rows through a ViewHolder kept in the view's tag.
 */
package com.mirovex.android.heartybit.ui.flipper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovex.android.heartybit.R;

import java.util.ArrayList;

import net.londatiga.android.MessageAdapter;
import net.londatiga.android.SimpleMessage;

public class MrMessageAdapter extends MessageAdapter{
	
	public MrMessageAdapter(Context context, ArrayList<SimpleMessage> data) {
		super(context, data);
	}
	
	public MrMessageAdapter(Context context, ArrayList<SimpleMessage> data, int layoutId) {
		super(context, data, layoutId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated from mLayoutId, and its three TextViews are looked up once and
		// stored in the tag. A recycled row reuses that holder, so any layout used must contain
		// tv_message, tv_date and tv_username.
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutId, null);
			holder = new ViewHolder();
			holder.message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.username = (TextView) convertView.findViewById(R.id.tv_username);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		SimpleMessage sm = mData.get(position);
		
		holder.message.setText(sm.getMessage());
		holder.date.setText(sm.getCreatedDateString());
        holder.username.setText(sm.getUsername());
        
		return convertView;
	}
	
	static class ViewHolder {
		public TextView message, date, username;
	}
}
