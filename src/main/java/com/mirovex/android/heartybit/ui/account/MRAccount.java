/*
 * Static shortcuts that read the username, the password or the whole ServerToken held by
 * ContextTool's singleton, so callers need no Context.
 */
package com.mirovex.android.heartybit.ui.account;

import com.mirovex.android.heartybit.tool.sys.ContextTool;

public class MRAccount {

	public static String getUsername() {
		return ContextTool.getInstance().getServerToken().getUsername();
	}

	public static String getPassword() {
		return ContextTool.getInstance().getServerToken().getPassword();
	}

	public static ServerToken getServerToken() {
		return ContextTool.getInstance().getServerToken();
	}
}
