/*
 * Backs an Android list adapter with an ArrayList of MutiSelectData and also exposes it as a
 * Collection, so items can be added, removed and iterated directly. The add methods register one
 * shared observer on each item, and its update callback calls notifyDataSetChanged, so a change
 * reported by an item redraws the list. Most mutators also notify directly. Subclasses supply
 * getView.
 */
package com.mirovex.mutiselect;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class DataListAdpter extends BaseAdapter implements
		Collection<MutiSelectData> {

	private ArrayList<MutiSelectData> datas = new ArrayList<MutiSelectData>();

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	public void setData(int position, MutiSelectData msd) {
		datas.set(position, msd);
		notifyDataSetChanged();
	}

	public MutiSelectData getData(int position) {
		return (MutiSelectData) getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from each item's getId, not from its position.
		return datas.get(position).getId();
	}

	@Override
	public boolean add(MutiSelectData object) {
		// The observer is attached before insertion, so the item can refresh the list as soon as
		// it is visible.
		injectObserver(object);
		boolean ans = datas.add(object);
		notifyDataSetChanged();
		return ans;
	}

	public void add(int index, MutiSelectData object) {
		injectObserver(object);
		datas.add(index, object);
		notifyDataSetChanged();
	}

	@Override
	public boolean addAll(Collection<? extends MutiSelectData> collection) {
		// Observers go onto every item first; then one bulk add and a single refresh follow.
		for (MutiSelectData msd : collection) {
			injectObserver(msd);
		}
		boolean ans = datas.addAll(collection);
		notifyDataSetChanged();

		return ans;
	}

	@Override
	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public boolean contains(Object object) {
		return datas.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {

		return datas.containsAll(collection);
	}

	@Override
	public Iterator<MutiSelectData> iterator() {

		return datas.iterator();
	}

	@Override
	public boolean remove(Object object) {
		boolean ans = datas.remove(object);
		notifyDataSetChanged();
		return ans;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		boolean ans = datas.removeAll(collection);
		notifyDataSetChanged();
		return ans;
	}

	@Override
	public boolean retainAll(Collection<?> collection) {

		return datas.retainAll(collection);
	}

	@Override
	public int size() {

		return datas.size();
	}

	@Override
	public Object[] toArray() {
		return datas.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return datas.toArray(array);
	}

	private void injectObserver(MutiSelectData msd) {
		msd.getObservers().add(observer);
	}

	/**
	 * One instance is shared by all items; it ignores which item changed and refreshes the whole
	 * list.
	 */
	private Observer observer = new Observer() {
		@Override
		public void update(MutiSelectData s) {
			notifyDataSetChanged();
		}
	};

	/**
	 * Moves rather than exchanges: the item is removed, shifting later items down, then inserted
	 * at the target. For A,B,C,D, swap(0,2) gives B,C,A,D. An index out of range does nothing.
	 */
	public void swap(int from, int to) {
		if (this.isValidIndex(from) && this.isValidIndex(to)) {
			MutiSelectData o = this.getData(from);

			datas.remove(from);
			datas.add(to, o);
			this.notifyDataSetChanged();
		}
	}

	private boolean isValidIndex(int index) {
		if (index >= 0 && index < size()) {
			return true;
		} else {
			return false;
		}
	}

}
