/*
 * Stores categories through an ORMLite DAO, which setDao must supply before any call.
 * createOrUpdate and the root query wrap failures in DBException. get yields null on a
 * SQLException, and delete and refresh return that exception's error code in place of their usual
 * result.
 */
package com.mirovex.android.heartybit.tool.sqlite.service;

import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Category_;
import com.mirovex.android.heartybit.tool.sqlite.DBException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class CategoryServiceImpl implements CategoryService {

	private Dao<Category, Long> dao=null;
	
	public Dao<Category, Long> getDao() {
		return dao;
	}

	public void setDao(Dao<Category, Long> dao) {
		this.dao = dao;
	}
	

	@Override
	public Category createOrUpdate(Category category) {

		try {
			// ORMLite inserts when the id is unset or not yet stored and updates otherwise,
			// working on the given object, which is why the argument itself is returned.
			dao.createOrUpdate(category);
		} catch (SQLException e) {
			throw new DBException(e);
		}
		
		return category;
	}

	@Override
	public Collection<? extends Category> getRootCategories() {

		List<Category> accountList;
		try {
			QueryBuilder<Category, Long> queryBuilder = dao.queryBuilder();
			// Matches rows whose rooted column is true; CategoryServiceUtil.createOrUpdate keeps
			// that flag in step with the parent link, so categories saved another way may not show
			// up here.
			queryBuilder.where().eq(Category_.rooted.toString(), true);
			PreparedQuery<Category> preparedQuery = queryBuilder.prepare();
			accountList = dao.query(preparedQuery);
		} catch (Exception e) {
			throw new DBException(e);
		} 
		
		return accountList;
	}
	

	@Override
	public Category get(Long id) {
		Category category=null;
		try {
		category=dao.queryForId(id);
		}
		catch (SQLException e1) {
		}
		return  category;
	}

	@Override
	public int delete(Category c) {
		int rec=0;
		try {
		rec=dao.delete(c);
		}
		catch (SQLException e1) {
			rec=e1.getErrorCode();
		}
		return  rec;
	}

	@Override
	public int refresh(Category c) {		
		int rec=0;
		try {
		rec=dao.refresh(c);
		}
		catch (SQLException e1) {
			rec=e1.getErrorCode();
		}
		return rec;
	}

}
