package com.facebook;

import com.facebook.widget.WebDialog;

/**
 * Reaches into the Facebook SDK for what its API does not offer.
 */
public class FacebookCheat {

	/** Closes the sign-in dialog that is showing, if any. */
	public static void cancelLoginDialog() {
		WebDialog.dismissShowing();
	}
}
