/*
 * Contract for an item in the multi-select grid: its id, name, selection flags, image source,
 * parent and target, plus its observers. DataListAdpter adds its observer to getObservers(), so
 * the list returned must be the item's own for item changes to reach the adapter.
 */
package com.mirovex.mutiselect;

import java.util.ArrayList;

public interface MutiSelectData {

	public long getId();

	public void setId(long id);

	public String getName();

	public void setName(String name);

	public String getPath();

	public void setPath(String path);

	public boolean isSelected();

	public void setSelected(boolean selected);

	public boolean isEnableSelecte();

	public void setEnableSelecte(boolean enableSelecte);

	public void setImagePath(Object imagePath);

	public Object getImagePath();

	public void setParent(Object parrent);

	public Object getParent();

	public void setTarget(Object target);

	public Object getTarget();

	public ArrayList<Observer> getObservers();

	public void notifyAllObservers();

}
