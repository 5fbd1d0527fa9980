package com.mirovex.android.heartybit.tool.sqlite;

/**
 * A database failure, unchecked so that the services need no throws clause.
 */
public class DBException extends RuntimeException {

	public DBException(Throwable cause) {
		super(cause);
	}
}
