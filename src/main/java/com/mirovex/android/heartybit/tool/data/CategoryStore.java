/*
 * Category persistence over the CategoryServiceUtil that the StoreInjecter supplies. Create, read
 * and delete go straight to that service on every call, and the only other state is a map that
 * containsKey consults.
 */
package com.mirovex.android.heartybit.tool.data;

import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.sqlite.service.CategoryServiceUtil;

import java.util.HashMap;

public class CategoryStore {
	private HashMap<Long, Category> storeMap = new HashMap<Long, Category>();
	private StoreInjecter storeInjecter = null;
	private CategoryServiceUtil cUtil;

	public CategoryStore(StoreInjecter storeInjecter) {
		this.storeInjecter = storeInjecter;
	}

	public StoreInjecter getStoreInjecter() {
		return storeInjecter;
	}

	/**
	 * Resolved through the injecter on each call, which builds the service once and then returns
	 * that same instance.
	 */
	public CategoryServiceUtil getcUtil() {
		return getStoreInjecter().getCategoryServiceUtil();
	}

	public Category createOrUpdate(Category category) {
		return getcUtil().createOrUpdate(category);
	}

	public Category get(Long id) {
		return getcUtil().get(id);
	}

	/**
	 * The category is loaded first so the deleted entity can be returned; the service's delete
	 * receives whatever get yields for that key.
	 */
	public Category remove(Long key) {
		Category category = getcUtil().get(key);
		getcUtil().delete(category);
		return category;
	}

	public boolean containsKey(Long id) {
		return storeMap.containsKey(id);
	}
}
