/*
 * Maps an ORMLite table of actions, each row holding a generated id, an integer code and a name,
 * and exposes three eagerly loaded collections of log rows tied to that action. When an Action is
 * queried, ORMLite fills the collections from the ModifyContentLog, ModifySubcategoryLog and
 * ModifyCategoryLog tables, matching rows whose foreign field points at this action. The
 * constructors and setters only replace references and write nothing to the database.
 */
package com.mirovex.android.heartybit.tool.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The Model of Action
 * 
 */
@DatabaseTable
public class Action implements Serializable {
	/**
	 * The database assigns this id when the row is created, so it stays null on a new instance
	 * until the DAO create call returns.
	 */
	@DatabaseField(generatedId = true)	
	private Long actionId;
	
	/**
	 * Eager means the log rows are read when the action is loaded, not on first iteration; an
	 * Action built by the no-arg or int constructor has null here.
	 */
	@ForeignCollectionField(eager = true)
	private ForeignCollection<ModifyContentLog> modifyContentLogs;
	
	@ForeignCollectionField(eager = true)
	private ForeignCollection<ModifySubcategoryLog> modifySubcategoryLogs;
	
	@ForeignCollectionField(eager = true)
	private ForeignCollection<ModifyCategoryLog> modifyCategoryLogs;
	
	@DatabaseField
	private int actionCode;
	
	@DatabaseField
	private String actionName;
	
	public Action(){
		
	}
	
	public Action(Long actionId, int actionCode, String actionName, ForeignCollection<ModifyContentLog> modifyContentLogs, ForeignCollection<ModifySubcategoryLog> modifySubcategoryLogs, ForeignCollection<ModifyCategoryLog> modifyCategoryLogs){
		this.actionId = actionId;
		this.actionCode = actionCode;
		this.actionName = actionName;
		this.modifyContentLogs = modifyContentLogs;
		this.modifySubcategoryLogs = modifySubcategoryLogs;
		this.modifyCategoryLogs = modifyCategoryLogs;
	}

	/**
	 * Leaves the name, id and all three collections null, so only the code is set before
	 * persisting.
	 */
	public Action(int actionCode){
		this.actionCode = actionCode;
	}

	public int getActionCode() {
		return actionCode;
	}

	public void setActionCode(int actionCode) {
		this.actionCode = actionCode;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public Long getActionId() {
		return actionId;
	}

	public void setActionId(Long actionId) {
		this.actionId = actionId;
	}

	public ForeignCollection<ModifyContentLog> getModifyContentLogs() {
		return modifyContentLogs;
	}

	public void setModifyContentLogs(ForeignCollection<ModifyContentLog> modifyContentLogs) {
		this.modifyContentLogs = modifyContentLogs;
	}

	public ForeignCollection<ModifySubcategoryLog> getModifySubcategoryLogs() {
		return modifySubcategoryLogs;
	}

	public void setModifySubcategoryLogs(ForeignCollection<ModifySubcategoryLog> modifySubcategoryLogs) {
		this.modifySubcategoryLogs = modifySubcategoryLogs;
	}

	public ForeignCollection<ModifyCategoryLog> getModifyCategoryLogs() {
		return modifyCategoryLogs;
	}

	public void setModifyCategoryLogs(ForeignCollection<ModifyCategoryLog> modifyCategoryLogs) {
		this.modifyCategoryLogs = modifyCategoryLogs;
	}
}
