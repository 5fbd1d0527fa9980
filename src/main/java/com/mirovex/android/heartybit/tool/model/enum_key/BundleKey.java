/*
 * Fixed set of key constants that carry no data or behavior beyond their names.
 */
package com.mirovex.android.heartybit.tool.model.enum_key;

public enum BundleKey {
	SubcategoryID,
	ContentID,
	IsTypeView,
}
