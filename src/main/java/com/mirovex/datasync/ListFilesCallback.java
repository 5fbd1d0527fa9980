/*
 * Callback receiving a directory listing, or the exception that stopped it.
 */
package com.mirovex.datasync;

import java.util.Collection;

public interface ListFilesCallback<FILE> {
	void listFiles(Collection<FILE> files);
	void error(Exception exception);
}
