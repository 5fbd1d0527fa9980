/*
 * Callback that receives a list of Category objects to display.
 */
package com.mirovex.android.heartybit.ui.index;

import com.mirovex.android.heartybit.tool.model.Category;

import java.util.ArrayList;

public interface ShowMainCategoryHandler {
	public void showMainCategory(ArrayList<Category> categories);
}
