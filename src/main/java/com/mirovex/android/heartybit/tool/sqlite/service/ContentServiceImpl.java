/*
 * Stores content rows through an ORMLite DAO, which setDao must supply before use. The two
 * getContents variants build an equality query on one column, either the file category by its
 * string form or the SHA-1 field, and return every matching row. Saves and queries wrap failures
 * in DBException. get yields null on a SQLException, and delete and refresh return that
 * exception's error code instead of their usual result.
 */
package com.mirovex.android.heartybit.tool.sqlite.service;

import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.Content_;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.sqlite.DBException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class ContentServiceImpl implements  ContentService {

	private Dao<Content, Long> dao=null;


	public Dao<Content, Long> getDao() {
		return dao;
	}

	public void setDao(Dao<Content, Long> dao) {
		this.dao = dao;
	}

	@Override
	public Content get(Long id) {
		Content content=null;
		try {
			content=dao.queryForId(id);
		}
		catch (SQLException e1) {
		}
		return  content;

	}

	@Override
	public Content createOrUpdate(Content content) {
		try {
			dao.createOrUpdate(content);
		} catch (SQLException e) {
			throw new DBException(e);
		}
		return content;
	}

	@Override
	public int delete(Content c) {
		int rec=0;
		try {
			// ORMLite returns the number of rows removed: 1 when the row existed and 0 when it did
			// not.
			rec=dao.delete(c);
		}
		catch (SQLException e1) {
			rec=e1.getErrorCode();
		}
		return rec;
	}

	@Override
	public int refresh(Content c) {
		int rec=0;
		try {
			rec=dao.refresh(c);
		}
		catch (SQLException e1) {
			rec=e1.getErrorCode();
		}
		return rec;
	}

	@Override
	public Collection<? extends Content> getContents(
			FileCategoryEnum fileCategory) {
		List<Content> accountList;
		try {
			QueryBuilder<Content, Long> queryBuilder = dao.queryBuilder();
			// The enum is compared by its toString text, so the column must hold that same text; a
			// null category throws here and comes out as DBException.
			queryBuilder.where().eq(Content_.filecategory.toString(), fileCategory.toString());
			PreparedQuery<Content> preparedQuery = queryBuilder.prepare();
			accountList = dao.query(preparedQuery);
		} catch (Exception e) {
			throw new DBException(e);
		} 

		return accountList;

	}

	@Override
	public Collection<? extends Content> getContents(String sha1) {
		List<Content> accountList;
		try {
			QueryBuilder<Content, Long> queryBuilder = dao.queryBuilder();
			// ContentServiceUtil.delete uses this lookup to see whether any other content still
			// points at the same stored file.
			queryBuilder.where().eq(Content_.fileSha1.toString(), sha1);
			PreparedQuery<Content> preparedQuery = queryBuilder.prepare();
			accountList = dao.query(preparedQuery);
		} catch (Exception e) {
			throw new DBException(e);
		} 

		return accountList;
		
	}



}
