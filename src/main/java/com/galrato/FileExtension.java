/*
 * Maps each allowed file extension, plus a few generic names such as office, image and report, to
 * a FileCategory.
 */
package com.galrato;

import java.io.Serializable;

public enum FileExtension implements Serializable {
	// office
	office(FileCategory.office), 
	doc(FileCategory.office), docx(FileCategory.office), docm(FileCategory.office), dotx(
			FileCategory.office), 
	dot(FileCategory.office), 
	xlsx(FileCategory.office), xls(FileCategory.office), xlsm(
			FileCategory.office), xltx(FileCategory.office), xlt(
			FileCategory.office),
	pptx(FileCategory.office), pptm(FileCategory.office), ppt(
			FileCategory.office), potx(FileCategory.office), potm(
			FileCategory.office), pot(FileCategory.office), ppsx(
			FileCategory.office),

	// image
	image(FileCategory.image), jpg(FileCategory.image), png(
			FileCategory.image), jpeg(FileCategory.image), tif(
			FileCategory.image), bmp(FileCategory.image), gif(
			FileCategory.image), webImage(FileCategory.image),

	// pdf
	pdf(FileCategory.pdf),

	// video
	webVideo(FileCategory.video),

	// web
	web(FileCategory.web),

	// audio
	mp3(FileCategory.audio), aac(FileCategory.audio), 

	// quickcore
	report(FileCategory.quickcore);

	private FileCategory fileCategory = null;

	FileExtension(FileCategory _fileCategory) {
		fileCategory = _fileCategory;
	}

	public FileCategory getFileCategory() {
		return fileCategory;
	}
	
	public static boolean hasFileExtension(String _fileExtension){
		boolean ret = false;
		try {
			// Both an unknown extension and a null argument throw inside getFileExtension, and the
			// catch turns either case into false.
			FileExtension fileExtension = getFileExtension(_fileExtension);
			if(fileExtension != null){ ret = true; }
		} catch (Exception e) {}
		return ret;
	}

	public static FileExtension getFileExtension(String _fileExtension) {
		for (FileExtension fe : FileExtension.values()) {
			// Matching ignores case, so "JPG" gives jpg; a string that names none of the constants
			// ends in the NullPointerException below.
			if (_fileExtension.equalsIgnoreCase(fe.toString())) {
				return fe;
			}
		}
		throw new NullPointerException(_fileExtension + " is not allow file fileExtension list");
	}

}
