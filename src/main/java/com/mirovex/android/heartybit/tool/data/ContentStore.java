/*
 * Saves, loads and deletes Content entities that belong to one held Category, through the
 * injecter's ContentServiceUtil. Every save variant stamps the held category onto the content and
 * hands it to the service, with an optional payload such as a bitmap, file, bytes, URL or stream.
 * It then refreshes the saved result from the database and returns it, turning any exception into
 * a null return. getContents re-reads the category from the app data store so its content
 * collection is current. The package-private update, refresh and remove serve MainCategoryStore.
 */
package com.mirovex.android.heartybit.tool.data;

import android.graphics.Bitmap;

import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.sqlite.service.ContentServiceUtil;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.j256.ormlite.dao.ForeignCollection;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;

public class ContentStore {
	public static final int FLAG_AVOID_NAME_CONFLICT = 0;
	public static final int FLAG_ALLOW_NAME_CONFLICT = FLAG_AVOID_NAME_CONFLICT + 10;
	private Category category = null;
	private HashMap<Long, Content> storeMap = new HashMap<Long, Content>();
	private StoreInjecter storeInjecter = null;

	public ContentStore(StoreInjecter storeInjecter, Category c) {
		this.storeInjecter = storeInjecter;
		category = c;
	}

	public ContentServiceUtil getcUtil() {
		return storeInjecter.getContentServiceUtil();
	}

	public Content createOrUpdate(Content content) {
		// Plain saves default to allowing name conflicts.
		return createOrUpdate(content, FLAG_ALLOW_NAME_CONFLICT);
	}
	
	/**
	 * Only equality with FLAG_AVOID_NAME_CONFLICT changes behaviour here; any other value,
	 * including FLAG_ALLOW_NAME_CONFLICT, skips setupAvoidSameName.
	 */
	public Content createOrUpdate(Content content, int flag) {
		Content c;
		// The content is always reassigned to this store's category before saving, overriding any
		// category the caller set.
		content.setCategory(category);
		try {
			if (flag == FLAG_AVOID_NAME_CONFLICT) {
				setupAvoidSameName(content);
			}
			c = getcUtil().createOrUpdate(content);
			// The refresh reloads the saved row into the returned object; a failure in either call
			// yields null, even when createOrUpdate itself succeeded.
			getcUtil().refresh(c);
		} catch (Exception e) {
			// Callers must treat null as failure, since this variant records nothing about the
			// exception.
			c = null;
		}

		return c;
	}

	/**
	 * Unlike the flag variant, each payload overload always runs setupAvoidSameName before saving.
	 */
	public Content createOrUpdate(Content content, Bitmap bmp) {
		Content c;
		content.setCategory(category);
		try {
			setupAvoidSameName(content);
			c = getcUtil().createOrUpdate(content, bmp);
			getcUtil().refresh(c);
		} catch (Exception e) {
			c = null;
		}
		return c;
	}

	public Content createOrUpdate(Content content, FileExtensionEnum fee,
			File f) {
		Content c;
		content.setCategory(category);
		try {
			setupAvoidSameName(content);
			c = getcUtil().createOrUpdate(content, fee, f);
			getcUtil().refresh(c);
		} catch (Exception e) {
			c = null;
		}
		return c;
	}

	public Content createOrUpdate(Content content, FileExtensionEnum fee,
			byte[] bytes) {
		Content c;
		content.setCategory(category);
		try {
			setupAvoidSameName(content);
			c = getcUtil().createOrUpdate(content, fee, bytes);
			getcUtil().refresh(c);
		} catch (Exception e) {
			c = null;
		}
		return c;
	}

	public Content createOrUpdate(Content content, FileExtensionEnum fee,
			URL url) {
		Content c;
		content.setCategory(category);
		try {
			setupAvoidSameName(content);
			c = getcUtil().createOrUpdate(content, fee, url);
			getcUtil().refresh(c);
		} catch (Exception e) {
			c = null;
		}
		return c;
	}

	/**
	 * Same save-then-refresh pattern, delegating to the service's thumbnail path; this, the
	 * two-URL variant and the web variants with a thumbnail bitmap also print the stack trace on
	 * failure.
	 */
	public Content createOrUpdateThumb(Content content) {
		Content c;
		content.setCategory(category);
		try {
			setupAvoidSameName(content);
			c = getcUtil().createOrUpdateThumb(content);
			getcUtil().refresh(c);
		} catch (Exception e) {
			e.printStackTrace();
			c = null;
		}
		return c;
	}

	public Content createOrUpdate(Content content, FileExtensionEnum fee,
			URL url, URL thumbUrl) {
		Content c;
		content.setCategory(category);
		try {
			setupAvoidSameName(content);
			c = getcUtil().createOrUpdate(content, fee, url, thumbUrl);
			getcUtil().refresh(c);
		} catch (Exception e) {
			e.printStackTrace();
			c = null;
		}
		return c;
	}

	public Content createOrUpdate(Content content, FileExtensionEnum fee,
			InputStream ins) {
		Content c;
		content.setCategory(category);
		try {
			setupAvoidSameName(content);
			c = getcUtil().createOrUpdate(content, fee, ins);
			getcUtil().refresh(c);
		} catch (Exception e) {
			c = null;
		}
		return c;
	}

	public Content createOrUpdateWeb(Content content, URL url, Bitmap thumbitmap) {
		Content c;
		content.setCategory(category);
		try {
			setupAvoidSameName(content);
			c = getcUtil().createOrUpdateWeb(content, url, thumbitmap);
			getcUtil().refresh(c);
		} catch (Exception e) {
			e.printStackTrace();
			c = null;
		}
		return c;
	}

	public Content createOrUpdateWeb(Content content, URL url, FileExtensionEnum fe,
			Bitmap thumbitmap) {
		Content c;
		content.setCategory(category);
		try {
			setupAvoidSameName(content);
			c = getcUtil().createOrUpdateWeb(content, url, fe, thumbitmap);
			getcUtil().refresh(c);
		} catch (Exception e) {
			c = null;
		}
		return c;
	}

	private String genSuffix(String org) {
		String s = "";
		if ((org.length() - 4) >= 0) {
			String[] sps = org.split("[(|)]");
			try {
				String ps = sps[sps.length - 1];
				int n = Integer.parseInt(ps);
				int lfn = org.lastIndexOf(ps) - 1;
				String prefix = org.substring(0, lfn);
				s = prefix + "(" + (n + 1) + ")";
			} catch (NumberFormatException nfe) {
				s = org + "(1)";
			} catch (IndexOutOfBoundsException iob) {
				s = org + "(1)";
			}
		} else {
			s = org + "(1)";
		}
		return s;
	}

	void setupAvoidSameName(Content content) {
		
	}

	Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	/**
	 * Replaces the held category with a fresh copy looked up by its id, so the foreign collection
	 * reflects rows saved since this store was built.
	 */
	public Collection<? extends Content> getContents() {
		ForeignCollection<Content> c;
		try {
			category = ContextTool
					.getInstance()
					.getDataStore()
					.getSubCategory(
							category.getCategoryid());
			c = category.getContents();
		} catch (NullPointerException npe) {
			// Any null along the lookup chain, such as a null held category, is caught here and
			// makes the method return null.
			npe.printStackTrace();
			c = null;
		}

		return c;
	}

	public Content get(Long id) {
		return getcUtil().get(id);
	}

	/**
	 * The content is loaded first so the removed entity can be returned to
	 * MainCategoryStore.removeContent.
	 */
	Content remove(Long key) {
		Content c = get(key);
		getcUtil().delete(c);
		return c;
	}
	
	/**
	 * Saves the given object as it is, with no category stamping and no name-conflict setup,
	 * unlike the public save methods.
	 */
	Content update(Content content){
		return getcUtil().createOrUpdate( content);
	}
	
	/**
	 * Pulls the database state into the given object first, then writes it back through update and
	 * returns the service's result.
	 */
	Content refresh(Content content){
		getcUtil().refresh(content);
		return update(content);
		
	}

	public boolean containsKey(Long id) {
		return storeMap.containsKey(id);
	}
}
