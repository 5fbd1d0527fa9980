/*
 * Enumerates database operations by name; its only constant is createOrUpdate.
 */
package com.mirovex.android.heartybit.tool.sqlite;

public enum DBErrorEnum {
	createOrUpdate,
}
