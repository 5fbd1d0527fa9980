/*
 * Unchecked exception whose message always begins with BadSettingException, for example when a
 * Setting is null.
 */
package com.mirovex.nextep.backend.bone;

public class BadSettingException extends RuntimeException {
	private static final long serialVersionUID = -7656143535693815556L;
	public BadSettingException(){
		super("BadSettingException.");
	}
	public BadSettingException(String message){
		super("BadSettingException: "+message);
	}
}
