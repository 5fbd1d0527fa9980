/*
 * Writes a root category, a sub-category under it, two numbered image contents and one unnumbered
 * web content through DataStore and its stores. It then checks counts, sorting, parent links, id
 * assignment, lookup by file category and removal. Counts are taken before writing and compared as
 * differences, so rows already in the database do not matter.
 */
package com.mirovex.android.heartybit.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The local database: categories and contents as the sync stores them, through ContextTool. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

	@Test
	public void storesCategoriesAndContentsInOrderAndFindsThemByType() {
		DataStore ds = ContextTool.getInstance().getDataStore();
		int roots = ds.getRootCategories().size();
		int images = ds.getContents(FileCategoryEnum.image).size();
		Category main = new Category();
		main.setCategoryid(-501L);
		main.setName("Main");
		main.setRooted(true);
		ds.createOrUpdate(main);
		Category sub = new Category();
		sub.setCategoryid(510L);
		sub.setName("Sub");
		sub = ds.getSubCategoryStore(-501L).createOrUpdate(sub);

		ContentStore cs = ds.getContentStore(510L);
		// Written in reverse index order, 2 then 1, so a sorted result cannot come from insertion
		// order alone.
		for (int i = 2; i >= 1; i--) {
			Content c = new Content();
			c.setContentid(5100L + i);
			c.setName("c" + i);
			c.setContentsIntegerIdx(i);
			c.setFileextension(FileExtensionEnum.png);
			c.setFilecategory(FileCategoryEnum.image);
			cs.createOrUpdate(c);
		}
		// This content has no id, index or extension; the store is expected to give it an id.
		Content local = new Content();
		local.setName("note");
		local.setFilecategory(FileCategoryEnum.web);
		cs.createOrUpdate(local);

		assertEquals(roots + 1, ds.getRootCategories().size());
		List<Content> stored = new ArrayList<Content>(cs.getContents());
		java.util.Collections.sort(stored, GlobalMethod.getInstance().getCompareContent());
		// Index 1, not 0: the three contents are sorted and c1 is expected second.
		assertEquals("c1", stored.get(1).getName());
		assertEquals(Long.valueOf(510L), ds.getContent(5101L).getCategory().getCategoryid());
		assertEquals(Long.valueOf(-501L), ds.getContent(5101L).getCategory().getCategory().getCategoryid());
		assertNotNull("a new content gets an id", local.getContentid());
		assertEquals(images + 2, ds.getContents(FileCategoryEnum.image).size());

		ds.remove(-501L);
		assertNull(ds.get(-501L));
	}
}
