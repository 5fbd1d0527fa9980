/*
 * Four access levels: none, unreadable, readable and editable.
 */
package com.mirovex.mreportapi;

public enum AuthType {

	NONE, 
	UNREADABLE, 
	READABLE, 
	EDITABLE;
}
