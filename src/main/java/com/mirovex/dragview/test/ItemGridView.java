/*
 * Frame layout that inflates a layout holding a DragView and a button, and gives the DragView an
 * ItemGridAdapter built from the given data or passed in directly. Column count is set from an
 * item width of 120 multiplied by Configure.screenDensity. The button switches the DragView
 * between mode 1 (sorting) and mode 0 (normal) and shows the new mode in a toast. Item moves
 * reported by the DragView are applied by swapping the two positions in the adapter.
 */
package com.mirovex.dragview.test;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.mirovex.dragview.DragView;
import com.mirovex.dragview.ItemGridAdapter;
import com.mirovex.dragview.ParamKey;
import com.mirovex.dragview.R;
import com.mirovex.dragview.listeners.OnItemEventListener;
import com.mirovex.tool.Configure;

import java.util.List;
import java.util.Map;

/**
 * ItemView模块的整体实现<br>
 * 创建adapter,创建dragview,设置点击事件<br>
 * 
 */
public class ItemGridView extends FrameLayout {
	private DragView dragView; // GridView的控件
	private ItemGridAdapter adpt; // item的数据adapter类

	/**
	 * 用于测试的构造函数,自带的数据<br>
	 * 
	 * @param context
	 */
	public ItemGridView(Context context) {
		this(context, new ItemGridAdapter(context, null));
	}

	/**
	 * 用于模块间数据传递的数据<br>
	 * 
	 * @param context
	 * @param mData
	 */
	public ItemGridView(Context context, List<Map<ParamKey, Object>> mData) {
		this(context, new ItemGridAdapter(context, mData));
	}

	/**
	 * 使用自己创建的adapter<br>
	 * 
	 * @param context
	 * @param adapter 自己创建的adapter
	 */
	public ItemGridView(Context context, ItemGridAdapter adapter) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view, which must happen before initLayout so findViewById can find
		// dragView and button1.
		mInflater.inflate(R.layout.index_main_activity_itemgridview, this);
		initLayout(context, adapter);
		setListeners(context);
	}

	/**
	 * 控件初始化<br>
	 * 
	 * @param context
	 * @param adapter
	 */
	private void initLayout(Context context, ItemGridAdapter adapter) {
		dragView = (DragView) findViewById(R.id.dragView);
		dragView.autoFitColumnNum((int) (120 * Configure.screenDensity));
		Button button = (Button) findViewById(R.id.button1);

		// Needs dragView assigned above, since setAdapter passes the adapter on to it.
		setAdapter(adapter);
		// 测试用,显示模式 (1: 排序模式, 0: 普通模式)
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int m = dragView.getMode();
				// Mode 1 switches to 0; any other value switches to 1.
				if (1 == m) {
					dragView.setMode(0);
					Toast.makeText(context, "MODE_NORMAL", Toast.LENGTH_SHORT)
							.show();
					Log.d("mode", "MODE_NORMAL");
				} else {
					dragView.setMode(1);
					Toast.makeText(context, "MODE_SORTING", Toast.LENGTH_SHORT)
							.show();
					Log.d("mode", "MODE_SORTING");
				}
			}
		});
	}

	public ItemGridAdapter getAdapter() {
		return adpt;
	}

	/**
	 * The move callback swaps on this stored adapter, not on the adapter it is passed, so later
	 * swaps follow whatever was set here last.
	 */
	public void setAdapter(ItemGridAdapter adapter) {
		adpt = adapter;
		dragView.setAdapter(adpt);
	}

	private void setListeners(Context context) {
		dragView.setOnItemEventListener(new OnItemEventListener() {
			@Override
			public void onItemPositionMoved(ListAdapter adapter, int fromIndex, int toIndex) {
				// Each reported step swaps the two positions, so a drag over several cells moves
				// the item one swap at a time.
				adpt.swap(fromIndex, toIndex);
			}

			@Override
			public void onItemPositionChanged(ListAdapter adapter) {
			}
		});
	}
	
}
