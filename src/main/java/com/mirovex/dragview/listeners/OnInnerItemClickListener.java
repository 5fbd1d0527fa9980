package com.mirovex.dragview.listeners;

import com.mirovex.dragview.ParamKey;

import java.util.List;
import java.util.Map;

/**
 * InnerItemClick:<br>
 * 主要是关于item主体之内的内容的单击操作,比如a.主体点击;b.去除按钮点击<br>
 * 当item点击的时候，MODE_NORMAL 和 MODE_SORTING模式下的中间层回调<br>
 */
public interface OnInnerItemClickListener {
	/**
	 * Item主体点击<br>
	 * 
	 * @param v ParamKeyv为触发事件的类型(click/longclick)
	 * @param position 点击的position
	 * @param dataList 数据List
	 */
	void onInnerItemClick(ParamKey v, int position,
			List<Map<ParamKey, Object>> dataList);
	
	/**
	 * Item去除按钮点击<br>
	 * 
	 * @param position 点击按钮对应的数据项的position
	 * @param data 数据项
	 */
	void onRemoveItemClick(int position, Map<ParamKey, Object> data);
}
