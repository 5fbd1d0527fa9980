package com.mirovex.android.heartybit.tool.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One modified subcategory of an Action.
 */
@DatabaseTable
public class ModifySubcategoryLog implements Serializable {

	@DatabaseField(generatedId = true)
	private Long id;

	@DatabaseField(foreign = true)
	private Action action;

	public ModifySubcategoryLog() {
	}
}
