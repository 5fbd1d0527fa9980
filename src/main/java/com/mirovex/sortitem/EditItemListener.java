/*
 * Contract through which item-editing screens hand sharing, renaming, sorting, removal, adding and
 * click events on main and sub items up to their owner.
 */
package com.mirovex.sortitem;

import android.widget.EditText;

import com.mirovex.sortitem.fold.FoldData;

/**
 * 相關的更新需求藉由interface告訴上層
 */
public interface EditItemListener {
	// 分享子項目
	public void onShareSubItem(FoldData pFoldDataNode);
	
	/**
	 * Shares a main item, paired with onShareSubItem for sub items.
	 */
	public void onShareItem(FoldData pFoldDataNode);

	// 更改大分類名稱
	public void reNameMainItems(FoldData pFoldDataNode, String pNG);

	// 排序大分類
	public void sortMainItems(FoldData pFoldDataNode);

	// 移除大分類
	public void removeMainItem(FoldData pFoldDataNode);

	// 移除子分類
	public void removeSubItem(FoldData pFoldDataNode);

	// 排序子分類
	public void sortSubItems(FoldData pFoldDataNode);

	// 更改子分類名稱
	public void reNameSubItems(FoldData pFoldDataNode, String pNG);

	// 增加新的子項目
	public FoldData onAddSubItem(EditText pEditNameView, String pNG, FoldData pFatherData, int pWidth);

	// 增加新的子項目
	public void onAddedSubItem(FoldData pFoldDataNode,int pWidth);
	
	// 點選子項目
	public void onSubItemClick(FoldData pFoldDataNode);

	// 取消主面板
	public void onCross(FoldData pFoldDataNode);

	//清除所有的控制標記
	public void clearAllFlag();
	
	// 取得要設定的關鍵字
	public String[] onGetMenuItem(FoldData pFoldDataNode);
}
