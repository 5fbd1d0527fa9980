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
		Category main = new Category();
		main.setCategoryid(-1L);
		main.setName("Main");
		main.setRooted(true);
		ds.createOrUpdate(main);
		Category sub = new Category();
		sub.setCategoryid(10L);
		sub.setName("Sub");
		sub = ds.getSubCategoryStore(-1L).createOrUpdate(sub);

		ContentStore cs = ds.getContentStore(10L);
		for (int i = 2; i >= 1; i--) {
			Content c = new Content();
			c.setContentid(100L + i);
			c.setName("c" + i);
			c.setContentsIntegerIdx(i);
			c.setFileextension(FileExtensionEnum.png);
			c.setFilecategory(FileCategoryEnum.image);
			cs.createOrUpdate(c);
		}
		Content local = new Content();
		local.setName("note");
		local.setFilecategory(FileCategoryEnum.web);
		cs.createOrUpdate(local);

		assertEquals(1, ds.getRootCategories().size());
		List<Content> stored = new ArrayList<Content>(cs.getContents());
		java.util.Collections.sort(stored, GlobalMethod.getInstance().getCompareContent());
		assertEquals("c1", stored.get(1).getName());
		assertEquals(Long.valueOf(10L), ds.getContent(101L).getCategory().getCategoryid());
		assertEquals(Long.valueOf(-1L), ds.getContent(101L).getCategory().getCategory().getCategoryid());
		assertNotNull("a new content gets an id", local.getContentid());
		assertEquals(2, ds.getContents(FileCategoryEnum.image).size());

		ds.clearAll();
		assertNull(ds.get(-1L));
	}
}
