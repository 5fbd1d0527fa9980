/*
 * Field names of a message record; getProperty maps exact names to constants, returning null when
 * none match.
 */
package com.mirovex.mreportapi;

public enum MessageColumn {
	id,
	createDate,
	reportId,
	userName,
	
	/**
	 * 留言內容
	 */
	message,
	/**
	 * 留言者
	 */
	user;
	
	public static MessageColumn getProperty(String pn){
		MessageColumn p = null;
		for(MessageColumn a : MessageColumn.values()){
			if(a.toString().equals(pn)){
				p = a;
				break;
			}
		}
		return p;
	}
}
