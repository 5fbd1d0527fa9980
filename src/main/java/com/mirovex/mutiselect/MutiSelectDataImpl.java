/*
 * Holds one selectable item's fields. Every setSelected call, changed or not, runs update on each
 * observer in the list that getObservers exposes.
 */
package com.mirovex.mutiselect;

import java.util.ArrayList;

/**
 * A plain MutiSelectData: the fields as set, selectable unless told otherwise. A change of
 * selection tells the observers, so the grid redraws the item.
 */
public class MutiSelectDataImpl implements MutiSelectData {

	private long id;
	private String name;
	private String path;
	private boolean selected = false;
	/**
	 * Items can be selected by default until setEnableSelecte(false).
	 */
	private boolean enableSelecte = true;
	private Object imagePath;
	private Object parent;
	private Object target;
	/**
	 * Callers add and remove observers through the live list getObservers returns.
	 */
	private final ArrayList<Observer> observers = new ArrayList<Observer>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		// Runs even when the value did not change, so observers may be told twice.
		notifyAllObservers();
	}

	public boolean isEnableSelecte() {
		return enableSelecte;
	}

	public void setEnableSelecte(boolean enableSelecte) {
		this.enableSelecte = enableSelecte;
	}

	public void setImagePath(Object imagePath) {
		this.imagePath = imagePath;
	}

	public Object getImagePath() {
		return imagePath;
	}

	public void setParent(Object parrent) {
		this.parent = parrent;
	}

	public Object getParent() {
		return parent;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public Object getTarget() {
		return target;
	}

	public ArrayList<Observer> getObservers() {
		return observers;
	}

	public void notifyAllObservers() {
		for (Observer o : observers) {
			o.update(this);
		}
	}
}
