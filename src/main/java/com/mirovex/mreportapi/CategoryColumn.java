/*
 * Enum constants naming the fields of a category record, usable as AssignObject keys.
 */
package com.mirovex.mreportapi;

public enum CategoryColumn {
	name, order, title_english, title_chinese, cardsubcategory, isSub, categoryId, cardcategory,
	department,
	reports,
	allowFuction, partialFuction,
	creatorID, creator,
	childrenCount, //該節點下的子節點數目
	md5;//該節點的cardsubcategory(JSON)所計算出來的文件摘要

}
