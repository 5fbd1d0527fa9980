/*
 * A checked subclass of IllegalAccessException, with an optional message, declared by setupFB and
 * onSessionStateChange.
 */
package com.mirovex.android.heartybit.fb;

public class NotLoginException  extends IllegalAccessException {


	private static final long serialVersionUID = 1L;

	public NotLoginException(){
	}
	
	public NotLoginException(String msg){
		super(msg);
	}
	
	
	
}
