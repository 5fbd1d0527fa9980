/*
 * Renders each MutiSelectData as a grid cell with an image, an editable title, a selection marker
 * and a remove button, on top of the storage and observer wiring in DataListAdpter. Two
 * adapter-wide flags steer every cell. Delete mode hides the marker, shows the remove button and
 * gives all cells the light overlay, and the title flag sets whether each title can be edited;
 * both setters redraw. Deleting asks for confirmation before calling the delete listener, and a
 * finished title edit writes the new name into the item before the title listener runs.
 */
package com.mirovex.mutiselect;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirovex.imageloader.ImageLoader;
import com.mirovex.mutiselect.listener.OnItemDeleteListener;
import com.mirovex.mutiselect.listener.OnTextEventListener;
import com.mirovex.mutiselect.listener.OnTitleEventListener;
import com.mirovex.mutiselect.util.EditableTextView;
import com.mirovex.tool.DialogKit;

import java.util.ArrayList;
import java.util.HashMap;

public class MutiSelectAdapter extends DataListAdpter {

	public static final String MUTISELECTADAPTER = "_MUTISELECTADAPTER";

	/**
	 * Keys of the snapshot map that calcDataMd5 builds and equals compares.
	 */
	public enum DataKeys {
		ID, NAME, PATH, SELECT,
	};// item uniqueness key

	private Context context = null; 
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader = null;
	/**
	 * Position of the cell hidden with GONE; -1 matches no position, so nothing is hidden by
	 * default.
	 */
	private int hideViewNum = -1;
	private boolean deleteMode = false;
	private boolean titleEditable = false;
	private OnItemDeleteListener onItemDeleteListener = null;
	private OnTitleEventListener onTitleEventListener = null;

	public MutiSelectAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		imageLoader = new ImageLoader(context, MUTISELECTADAPTER);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell may still show another item's state, so every visual property below is
		// set again on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.muti_select_grid_adapter_cell, parent, false);
		}

		final MutiSelectData msd = this.getData(position);
		ImageView mainView = (ImageView) convertView.findViewById(R.id.mainImageView);
		ImageView selectView = (ImageView) convertView.findViewById(R.id.selectView);
		ImageView removeView = (ImageView) convertView.findViewById(R.id.iv_remove);

		FrameLayout fl = (FrameLayout) convertView.findViewById(R.id.fl_layer);
		// The image and the overlay are forced to the itemHeight dimension, in pixels, on each
		// bind.
		int height = (int) parent.getContext().getResources().getDimension(R.dimen.itemHeight);
		mainView.getLayoutParams().height = height;
		fl.getLayoutParams().height = height;

		if (msd.isEnableSelecte() && !deleteMode) {
			selectView.setVisibility(View.VISIBLE);
		} else {
			selectView.setVisibility(View.INVISIBLE);
		}

		removeView.setVisibility(!deleteMode ? View.GONE : View.VISIBLE);

		// The listener captures the position at bind time. Confirming the dialog reports that
		// position with the view and the item; with no delete listener set, confirming does
		// nothing.
		removeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				DialogKit.showConfirmDialog(context, R.string.ask_delete_content, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onItemDeleteListener != null) {
							onItemDeleteListener.onClickDelete(v, msd, position);
						}
					}
				}, null);
			}
		});

		// String paths load through the ImageLoader. Drawable and Integer resource paths are set
		// directly below, and any other type leaves the image view as it was.
		if (msd.getImagePath() instanceof String) {
			imageLoader.bind(this, mainView, (String) msd.getImagePath());
		}
		final EditableTextView title = (EditableTextView) convertView.findViewById(R.id.tv_title);
		title.setEditable(titleEditable);
		title.setText(msd.getName());

		title.setOnTextEventListener(new OnTextEventListener() {

			@Override
			public void onTextUpdated(CharSequence newText) {
				// The item is renamed first, so the title listener already sees the new name.
				msd.setName(newText.toString());
				if (onTitleEventListener != null) {
					onTitleEventListener.OnTitleUpdated(msd, position, newText, title);
				}
			}
		});

		if (msd.isSelected()) {
			selectView.setImageResource(R.drawable.select);
		} else {
			selectView.setImageResource(R.drawable.unselect);
		}

		if (msd.getImagePath() instanceof Drawable) {
			mainView.setImageDrawable((Drawable) msd.getImagePath());
		} else if (msd.getImagePath() instanceof Integer) {
			mainView.setImageResource((Integer) msd.getImagePath());
		}

		if (position == hideViewNum) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}

		// The dark overlay appears only for selected items outside delete mode; every other cell,
		// including all cells in delete mode, gets the light one.
		if (!deleteMode && msd.isSelected()) {
			if (msd.isSelected()) {
				fl.setBackgroundResource(R.color.Black_Alpha70);
			}
		} else {
			fl.setBackgroundResource(R.color.White_Alpha30);
		}

		return convertView;
	}

	public int getHideViewNum() {
		return hideViewNum;
	}

	/**
	 * Only stores the position; the change shows on the next redraw.
	 */
	public void setHideViewNum(int visibleViewNum) {
		this.hideViewNum = visibleViewNum;
	}

	/**
	 * Captures the id, name, image path and selection state in a map, as a snapshot that equals
	 * can compare.
	 */
	private HashMap<DataKeys, Object> calcDataMd5(MutiSelectData msd) {
		HashMap<DataKeys, Object> s = new HashMap<DataKeys, Object>();
		s.put(DataKeys.ID, msd.getId());
		s.put(DataKeys.NAME, msd.getName());
		s.put(DataKeys.PATH, msd.getImagePath());
		s.put(DataKeys.SELECT, msd.isSelected());
		return s;
	}

	/**
	 * A null value in h1 throws inside the loop and returns false, so two snapshots that both have
	 * a null name are unequal.
	 */
	private boolean equals(HashMap<DataKeys, Object> h1, HashMap<DataKeys, Object> h2) {
		if (h1 == null || h2 == null) {
			return false;
		} else {
			for (DataKeys dk : DataKeys.values()) {
				try {
					if (!h1.get(dk).equals(h2.get(dk))) {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * An item counts only when it is both selectable and selected.
	 */
	public ArrayList<MutiSelectData> getSelectList() {
		ArrayList<MutiSelectData> ans = new ArrayList<MutiSelectData>();
		for (MutiSelectData msd : this) {
			if (msd.isEnableSelecte() && msd.isSelected()) {
				ans.add(msd);
			}
		}
		return ans;
	}

	/**
	 * Counts positions over all items, in adapter order, under the same test as getSelectList, so
	 * the two lists match entry for entry.
	 */
	public ArrayList<Integer> getSelectIndexes() {
		ArrayList<Integer> ans = new ArrayList<Integer>();
		int index = 0;
		for (MutiSelectData msd : this) {
			if (msd.isEnableSelecte() && msd.isSelected()) {
				ans.add(index);
			}
			index++;
		}
		return ans;
	}

	/**
	 * Returns a new list, so adding to it or removing from it leaves the adapter unchanged; the
	 * items themselves are shared.
	 */
	public ArrayList<MutiSelectData> getList() {
		ArrayList<MutiSelectData> ans = new ArrayList<MutiSelectData>();
		for (MutiSelectData msd : this) {
			ans.add(msd);
		}
		return ans;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public boolean isDeleteMode() {
		return deleteMode;
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		this.notifyDataSetChanged();
	}

	public void setTitleEditable(boolean bool) {
		titleEditable = bool;
		this.notifyDataSetChanged();
	}

	public boolean isTitleEditable() {
		return titleEditable;
	}

	public OnItemDeleteListener getOnItemDeleteListener() {
		return onItemDeleteListener;
	}

	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
		this.onItemDeleteListener = onItemDeleteListener;
	}

	public OnTitleEventListener getOnTitleEventListener() {
		return onTitleEventListener;
	}

	public void setOnTitleEventListener(OnTitleEventListener onTitleEventListener) {
		this.onTitleEventListener = onTitleEventListener;
	}

}
