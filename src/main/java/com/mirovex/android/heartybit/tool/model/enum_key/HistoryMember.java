/*
 * Each constant stores the History group it belongs to, and getHistoryMembers filters every
 * constant by that group.
 */
package com.mirovex.android.heartybit.tool.model.enum_key;

import java.util.ArrayList;

public enum HistoryMember {
	categoryID(History.SelectedID),
	subcategoryID(History.SelectedID),
	
	;
	
	private HistoryMember(History _history){
		this.history = _history;
	}
	
	private History history;
	
	private History getHistory(){
		return this.history;
	}
	
	/**
	 * Builds a new list on every call, in declaration order. For SelectedID it returns categoryID
	 * then subcategoryID. For null or a group with no members it returns an empty list.
	 */
	public static  ArrayList<HistoryMember> getHistoryMembers(History h){
		ArrayList<HistoryMember> hms = new ArrayList<HistoryMember>();
		for(HistoryMember hm: values()){
			if(hm.getHistory().equals(h)){
				hms.add(hm);
			}
		}
		return hms;
	}
}
