/*
 * Top-level entry point that takes a content or subcategory id, loads that entity from the
 * database and walks up to its parent category. It then delegates the operation to a
 * SubCategoryStore or ContentStore built for that parent. getSubCategoryStore creates a new store
 * on each call, so the ContentStore cache inside it lasts only for that one lookup.
 */
package com.mirovex.android.heartybit.tool.data;

import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;

import java.util.Collection;
import java.util.HashMap;

public class MainCategoryStore extends CategoryStore {
	private HashMap<Long, SubCategoryStore> subStoreMap = new HashMap<Long, SubCategoryStore>();

	public MainCategoryStore(StoreInjecter storeInjecter) {
		super(storeInjecter);
	}

	public Collection<? extends Category> getRootCategories() {
		Collection<? extends Category> cc = getcUtil()
				.getRootCategories();
		// Each root whose id is absent from storeMap is written back through createOrUpdate before
		// the collection is returned.
		for (Category c : cc) {
			if (!containsKey(c.getCategoryid()))
				createOrUpdate(c);
		}
		return cc;
	}

	public SubCategoryStore getSubCategoryStore(Long mainCategoryID) {
		Category c = getcUtil().get(mainCategoryID);
		return new SubCategoryStore(getStoreInjecter(), c);
	}

	public ContentStore getContentStore(Long subCategoryID) {
		Category c = getcUtil().get(subCategoryID);
		// The subcategory's parent must exist, because a parentless category throws
		// NullPointerException on getCategory().getCategoryid().
		SubCategoryStore scs = getSubCategoryStore(c
				.getCategory().getCategoryid());
		return scs.getContentStore(subCategoryID);
	}

	public Content getContent(Long id) {
		Content content;
		try {
			Content c = getStoreInjecter().getContentServiceUtil()
					.get(id);
			ContentStore cs = getContentStore(c.getCategory()
					.getCategoryid());
			// Routes the loaded content through its category's ContentStore update, which saves it
			// again; an unknown id or a parentless category surfaces as a NullPointerException and
			// gives null.
			content = cs.update(c);
		} catch (NullPointerException e) {
			content = null;
			e.printStackTrace();
		}
		
		return content;
	}
	public Content updateContent(Content _c){
		Content c = getStoreInjecter().getContentServiceUtil()
				.get(_c.getContentid());
		ContentStore cs = getContentStore(c.getCategory()
				.getCategoryid());
		// Unlike getContent, this saves the caller's object, and the stored copy is used only to
		// find the category; its id must already exist or a NullPointerException escapes.
		cs.setupAvoidSameName(_c);
		return cs.update(_c);
	}
	public Content refreshContent(Content _c){
		Content c = getStoreInjecter().getContentServiceUtil()
				.get(_c.getContentid());
		ContentStore cs = getContentStore(c.getCategory()
				.getCategoryid());
		return cs.refresh(_c);
	}

	public Content removeContent(Long id) {
		Content c = getStoreInjecter().getContentServiceUtil()
				.get(id);
		ContentStore cs = getContentStore(c.getCategory()
				.getCategoryid());
		return cs.remove(id);
	}

	public Category getSubCategory(Long id) {
		Category c = getStoreInjecter().getCategoryServiceUtil().get(id);
		SubCategoryStore cs = getSubCategoryStore(c
				.getCategory().getCategoryid());
		// Saving through the SubCategoryStore re-attaches the category to its parent and refreshes
		// the parent before returning.
		return cs.createOrUpdate(c);
	}
	
	public Category updateSubCategory(Category _c) {
		Category c = getStoreInjecter().getCategoryServiceUtil().get(_c.getCategoryid());
		SubCategoryStore cs = getSubCategoryStore(c.getCategory()
				.getCategoryid());
		return cs.createOrUpdate(_c);
	}
	public Category removeSubCategory(Long id) {
		Category c = getStoreInjecter().getCategoryServiceUtil().get(id);
		SubCategoryStore cs = getSubCategoryStore(c
				.getCategory().getCategoryid());
		return cs.remove(id);
	}

	public void clearCache() {
		subStoreMap = new HashMap<Long, SubCategoryStore>();
		System.gc();
	}

}
