/*
 * Manages the subcategories of one parent category and keeps a per-id cache of ContentStores for
 * them. Saves and removals refresh the parent so its child collection stays current.
 */
package com.mirovex.android.heartybit.tool.data;

import com.mirovex.android.heartybit.tool.model.Category;

import java.util.Collection;
import java.util.HashMap;

public class SubCategoryStore extends CategoryStore {
	private Category mainCategory = null;
	private HashMap<Long, ContentStore> contentStoreMap = new HashMap<Long, ContentStore>();

	SubCategoryStore(StoreInjecter si, Category c) {
		super(si);
		mainCategory = c;
	}

	public Collection<? extends Category> getCategories() {
		Collection<? extends Category> ans = mainCategory
				.getCategories();
		return ans;
	}

	@Override
	public Category createOrUpdate(Category category) {
		// Forces the parent link to this store's main category, then refreshes the parent after
		// the save and points the cached ContentStore at the saved instance, replacing the copy it
		// loaded on creation.
		category.setCategory(mainCategory);
		Category category1 = super.createOrUpdate(category);
		getcUtil().refresh(mainCategory);
		getContentStore(category1.getCategoryid()).setCategory(
				category1);
		return category1;
	}

	@Override
	public Category remove(Long key) {
		Category c = super.remove(key);
		getcUtil().refresh(mainCategory);
		return c;
	}

	public Category getMainCategory() {
		return mainCategory;
	}

	public ContentStore getContentStore(Long id) {
		ContentStore cs ;
		if (contentStoreMap.containsKey(id))
			cs= contentStoreMap.get(id);
		else {
			// On a miss the category is loaded by id and the new store is cached under that id, so
			// later calls on this SubCategoryStore reuse it.
			Category c = getcUtil().get(id);
			cs= new ContentStore(getStoreInjecter(), c);
			contentStoreMap.put(id, cs);
		}
		
		return cs;
	}
}
