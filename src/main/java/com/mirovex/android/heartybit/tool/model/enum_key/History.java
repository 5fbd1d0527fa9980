/*
 * A history group; getHistoryMembers delegates to HistoryMember to list the constants tied to it.
 */
package com.mirovex.android.heartybit.tool.model.enum_key;

import java.util.ArrayList;

public enum History {
	SelectedID,
	;
	
	public ArrayList<HistoryMember> getHistoryMembers(){
		return HistoryMember.getHistoryMembers(this);
	}
}
