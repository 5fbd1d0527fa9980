/*
 * Stores messages through an ORMLite DAO, which setDao must supply before use. createOrUpdate
 * wraps SQL failures in DBException and returns the same object. get yields null on a
 * SQLException, and delete and refresh return that exception's error code in place of their usual
 * result.
 */
package com.mirovex.android.heartybit.tool.sqlite.service;

import com.mirovex.android.heartybit.tool.model.Message;
import com.mirovex.android.heartybit.tool.sqlite.DBException;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class MessageServiceImpl implements  MessageService {

	private Dao<Message, Long> dao=null;


	public Dao<Message, Long> getDao() {
		return dao;
	}

	public void setDao(Dao<Message, Long> dao) {
		this.dao = dao;
	}

	@Override
	public Message get(Long id) {
		Message content=null;
		try {
			content=dao.queryForId(id);
		}
		catch (SQLException e1) {
		}
		return  content;

	}

	@Override
	public Message createOrUpdate(Message content) {
		try {
			dao.createOrUpdate(content);
		} catch (SQLException e) {
			throw new DBException(e);
		}
		return content;
	}

	@Override
	public int delete(Message c) {
		int rec=0;
		try {
			rec=dao.delete(c);
		}
		catch (SQLException e1) {
			rec=e1.getErrorCode();
		}
		return rec;
	}

	@Override
	public int refresh(Message c) {
		int rec=0;
		try {
			// ORMLite reloads the fields of the given object from its stored row.
			rec=dao.refresh(c);
		}
		catch (SQLException e1) {
			rec=e1.getErrorCode();
		}
		return rec;
	}

}
