/*
 * Ties each table constant to the model class that backs it, so callers can get that table's
 * entity Class through getType.
 */
package com.mirovex.android.heartybit.tool.model;

public enum TableEnum {
	Action(Action.class),
	Category(Category.class),
	Content(Content.class),
	Message(Message.class),
	ModifyCategoryLog(ModifyCategoryLog.class),
	ModifyContentLog(ModifyContentLog.class),
	ModifySubcategoryLog(ModifySubcategoryLog.class),
	ViewPageLog(ViewPageLog.class),
	;

	private TableEnum(Class<?> _clazz){
		this.type = _clazz;
	}
	
	private Class<?> type = null;
	
	public Class<?> getType(){
		return this.type;
	}
}
