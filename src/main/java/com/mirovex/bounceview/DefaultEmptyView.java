package com.mirovex.bounceview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text shown over an empty list: loading, or no data.
 */
public class DefaultEmptyView extends TextView {

	public enum LoadStatus {
		loading, empty, done;

		public int getStatusResId() {
			return this == loading ? R.string.loading : R.string.list_no_data;
		}
	}

	public DefaultEmptyView(Context context) {
		super(context);
	}

	public DefaultEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadStatus(LoadStatus status) {
		setText(status.getStatusResId());
	}
}
