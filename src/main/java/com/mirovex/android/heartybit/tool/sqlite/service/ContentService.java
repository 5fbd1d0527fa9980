/*
 * Content storage contract: the shared item operations plus lookups of every content in a file
 * category or with a given SHA-1 file hash.
 */
package com.mirovex.android.heartybit.tool.sqlite.service;

import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;

import java.util.Collection;

public interface ContentService extends  ItemService<Content> {


	Collection<? extends Content> getContents(FileCategoryEnum fileCategory);

	Collection<? extends Content> getContents(String sha1);

}
