package com.galrato;

import java.io.File;

/**
 * A local file to upload to Dropbox under the given name.
 */
public class DropboxUploadFile {

	private final File file;
	private final String fileName;

	public DropboxUploadFile(File file, String fileName) {
		this.file = file;
		this.fileName = fileName;
	}

	public File getFile() {
		return file;
	}

	public String getFileName() {
		return fileName;
	}
}
