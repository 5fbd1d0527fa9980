/*
 * Adds timestamps, the root flag and cascading deletion on top of another CategoryService that
 * does the storage; the inner service and a ContentService must be injected through the setters
 * first. createOrUpdate stamps dates and saves twice so that the root flag matches the parent
 * link. delete removes the category row on the calling thread and hands removal of its contents
 * and subcategories to the executor from Tooler, calling this same delete for each child.
 */
package com.mirovex.android.heartybit.tool.sqlite.service;

import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.tool.ThreadPoolBuilder;
import com.mirovex.tool.Tooler;

import java.util.Collection;
import java.util.Date;

public class CategoryServiceUtil implements CategoryService {

	private CategoryService categoryService=null;
	private ContentService contentService=null;

	@Override
	public Category createOrUpdate(Category category) {

		// A null id means the category has never been saved, so only then is the creation date
		// set.
		if (category.getCategoryid()==null){
			category.setCreatedate(new Date());
		}
		category.setLastupdatedate(new Date());

		// The first save may assign the id; the second save persists the rooted flag, true only for
		// a category with no parent.
		category=getCategoryService().createOrUpdate(category);
		category.setRooted(category.getCategory()==null);
		category=getCategoryService().createOrUpdate(category);

		return category;
	}

	@Override
	public Collection<? extends Category> getRootCategories() {

		return getCategoryService().getRootCategories();
	}

	public CategoryService getCategoryService() {
		return categoryService;
	}

	public void setCategoryService(CategoryService categoryService) {
		this.categoryService = categoryService;
	}

	public ContentService getContentService() {
		return contentService;
	}

	public void setContentService(ContentService contentService) {
		this.contentService = contentService;
	}

	@Override
	public Category get(Long id) {

		return  categoryService.get(id);
	}

	@Override
	public int delete(final Category c) {
		
		// Reloads the category by id, so the child and content collections walked below are the
		// stored ones rather than whatever the argument holds.
		final Category cc=get(c.getCategoryid());

		ThreadPoolBuilder tpb=Tooler.getInstance().getThreadPoolBuilder();
		tpb.getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				deleteContents(cc);
				if (cc.getCategories()!=null){
					for (Category nc:cc.getCategories()){
						delete(nc);
					}
				}
			}
		});
		// Returns the inner delete's count at once, without waiting for the pool task that removes
		// contents and children.
		return categoryService.delete(cc);
	}

	private void deleteContents(Category c) {
		// A new ContentServiceUtil per call reuses this object's ContentService, so each content
		// delete also removes the stored file when no other content shares it.
		ContentServiceUtil csu=new ContentServiceUtil();
		csu.setContentService(contentService);
		if(c.getContents()!=null){
			for (Content ct:c.getContents()){
				csu.delete(ct);
			}
		}
	}

	@Override
	public int refresh(Category c) {

		return   categoryService.refresh(c);
	}

}
