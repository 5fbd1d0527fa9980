/*
 * Common storage operations shared by the category, content and message services.
 */
package com.mirovex.android.heartybit.tool.sqlite.service;

public interface ItemService<T> {

	T get(Long id);

	T createOrUpdate(T item);

	int delete(T c);

	int refresh(T c);


}
