/*
 * Category storage contract: the shared item operations plus fetching root categories.
 */
package com.mirovex.android.heartybit.tool.sqlite.service;

import com.mirovex.android.heartybit.tool.model.Category;

import java.util.Collection;

public interface CategoryService extends ItemService<Category> {

	Collection<? extends Category> getRootCategories();
}
