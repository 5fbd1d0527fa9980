package com.mirovex.android.heartybit.tool.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One modified category of an Action.
 */
@DatabaseTable
public class ModifyCategoryLog implements Serializable {

	@DatabaseField(generatedId = true)
	private Long id;

	@DatabaseField(foreign = true)
	private Action action;

	public ModifyCategoryLog() {
	}
}
