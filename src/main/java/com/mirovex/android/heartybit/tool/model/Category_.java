/*
 * Constants whose names mostly match Category's field names; name() returns each as text, e.g.
 * rooted.
 */
package com.mirovex.android.heartybit.tool.model;

/**
 * 
 * @see Category
 */
public enum Category_ {
    categoryid,
    category,
    createdate,
    description,
    lastupdatedate,
    md5,
    name,
    rooted,
    categoriesIntegerIdx,
    contents,
    categories
}
