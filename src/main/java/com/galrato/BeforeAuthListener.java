package com.galrato;

/**
 * This listener will be called before Dropbox Authentication 
 * 
 *
 */
public interface BeforeAuthListener {
	/**
	 * Called only while the session is not yet linked, just before the auth screen starts.
	 */
	public void beforeStartAuthentication(DropBoxController dbc);
}
