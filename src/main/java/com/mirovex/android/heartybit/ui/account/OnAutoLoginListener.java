/*
 * Receives the outcome of an automatic login, either as a success flag or as a denial.
 */
package com.mirovex.android.heartybit.ui.account;

public interface OnAutoLoginListener {
	void callback(boolean isLogin);

	void onDeny();
}
