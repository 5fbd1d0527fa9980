package com.mirovex.android.heartybit.tool.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirovex.android.heartybit.tool.model.TableEnum;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Opens the local database and keeps one table per TableEnum entry.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "heartybit.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (TableEnum table : TableEnum.values()) {
				TableUtils.createTable(connectionSource, table.getType());
			}
		} catch (SQLException e) {
			throw new DBException(e);
		}
	}

	/**
	 * Drops every table and creates them anew.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (TableEnum table : TableEnum.values()) {
				TableUtils.dropTable(connectionSource, table.getType(), true);
			}
		} catch (SQLException e) {
			throw new DBException(e);
		}
		onCreate(database, connectionSource);
	}
}
