/*
 * Builds and caches the service objects that the stores use, wiring each one to an OrmLite DAO
 * obtained from the app's DatabaseHelper for one Context. Each ServiceUtil getter builds its
 * object on the first call and returns the same instance afterwards.
 */
package com.mirovex.android.heartybit.tool.data;

import android.content.Context;

import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.Message;
import com.mirovex.android.heartybit.tool.sqlite.DatabaseHelper;
import com.mirovex.android.heartybit.tool.sqlite.DBException;
import com.mirovex.android.heartybit.tool.sqlite.service.CategoryServiceImpl;
import com.mirovex.android.heartybit.tool.sqlite.service.CategoryServiceUtil;
import com.mirovex.android.heartybit.tool.sqlite.service.ContentService;
import com.mirovex.android.heartybit.tool.sqlite.service.ContentServiceImpl;
import com.mirovex.android.heartybit.tool.sqlite.service.ContentServiceUtil;
import com.mirovex.android.heartybit.tool.sqlite.service.MessageServiceImpl;
import com.mirovex.android.heartybit.tool.sqlite.service.MessageServiceUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class StoreInjecter {
	private Context context = null;
	private CategoryServiceUtil categoryServiceUtil;
	private ContentServiceUtil contentServiceUtil;
	private MessageServiceUtil messageServiceUtil;

	public StoreInjecter(Context context) {
		this.context = context;
	}

	/**
	 * OpenHelperManager hands back a shared helper for the class, so repeated calls reuse one
	 * helper instance.
	 */
	public DatabaseHelper getHelper() {
		DatabaseHelper dh = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		return dh;
	}

	/**
	 * A SQLException is rethrown as DBException, so a service never ends up holding a
	 * null DAO.
	 */
	@SuppressWarnings("unchecked")
	public <D extends Dao<T, ?>, T> D getDao(Class<T> _class) {
		Dao dao = null;
		try {
			dao = getHelper().getDao(_class);
		} catch (SQLException e) {
			throw new DBException(e);
		}
		// The cast is unchecked, so a D that does not match the DAO for _class fails only where
		// the caller uses it.
		return (D) dao;

	}

	public CategoryServiceUtil getCategoryServiceUtil() {
		if (categoryServiceUtil == null) {
			CategoryServiceImpl csi = new CategoryServiceImpl();
			csi.setDao(getDao(Category.class));
			CategoryServiceUtil csu=new CategoryServiceUtil();
			csu.setCategoryService(csi);
			// Category operations get a content service as well, built by a separate
			// getContentService call rather than taken from the cached content util.
			csu.setContentService(getContentService());
			categoryServiceUtil = csu;
		}
		
		return categoryServiceUtil;
	}

	/**
	 * Builds a new implementation on every call; only the cached utils keep a single instance.
	 */
	private ContentService getContentService() {
		ContentServiceImpl csi = new ContentServiceImpl();
		csi.setDao(getDao(Content.class));
		return csi;
	}
	public ContentServiceUtil getContentServiceUtil() {
		
		if (contentServiceUtil == null) {
			ContentServiceUtil csu=new ContentServiceUtil();
			csu.setContentService(getContentService());
			contentServiceUtil = csu;
		}
		
		return contentServiceUtil;
	}

	public MessageServiceUtil getMessageServiceUtil() {
		if (messageServiceUtil == null) {
			MessageServiceImpl csi = new MessageServiceImpl();
			csi.setDao(getDao(Message.class));
			MessageServiceUtil csu=new MessageServiceUtil();
			csu.setMessageService(csi);
			messageServiceUtil = csu;
		}
		
		return messageServiceUtil;
	}
	
}
