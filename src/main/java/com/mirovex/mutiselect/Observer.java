/*
 * Callback contract that is given a MutiSelectData item through update.
 */
package com.mirovex.mutiselect;

public interface Observer {
	
	void update(MutiSelectData target);
	
}
