/*
 * Maps file extensions, plus generic entries such as office, image and unknown, to the
 * FileCategoryEnum each belongs to. Each constant fixes its category at construction;
 * getFileExtensions gathers every constant of one category by scanning values(), and getExtension
 * resolves extension text to its constant.
 */
package com.mirovex.mreportapi;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public enum FileExtensionEnum implements Serializable {
	office(FileCategoryEnum.office),
	doc(FileCategoryEnum.office), 
	docx(FileCategoryEnum.office), 
	docm(FileCategoryEnum.office), 
	dotx(FileCategoryEnum.office), 
	dot(FileCategoryEnum.office),
	xlsx(FileCategoryEnum.office), 
	xls(FileCategoryEnum.office), 
	xlsm(FileCategoryEnum.office), 
	xltx(FileCategoryEnum.office), 
	xlt(FileCategoryEnum.office),
	pptx(FileCategoryEnum.office), 
	pptm(FileCategoryEnum.office), 
	ppt(FileCategoryEnum.office), 
	potx(FileCategoryEnum.office), 
	potm(FileCategoryEnum.office), 
	pot(FileCategoryEnum.office), 
	ppsx(FileCategoryEnum.office),
	image(FileCategoryEnum.image), 
	jpg(FileCategoryEnum.image), 
	png(FileCategoryEnum.image), 
	tif(FileCategoryEnum.image), 
	tiff(FileCategoryEnum.image), 
	jpeg(FileCategoryEnum.image), 
	bmp(FileCategoryEnum.image), 
	gif(FileCategoryEnum.image),
	webImage(FileCategoryEnum.image), 
	pdf(FileCategoryEnum.pdf), 
	webVideo(FileCategoryEnum.video), 
	web(FileCategoryEnum.web), 
	htmlFile(FileCategoryEnum.web),
	caf(FileCategoryEnum.audio), 
	m4a(FileCategoryEnum.audio), 
	aac(FileCategoryEnum.audio), 
	mp3(FileCategoryEnum.audio), 
	wav(FileCategoryEnum.audio),
	report(FileCategoryEnum.quickcore),
	unknown(FileCategoryEnum.none);

	private FileCategoryEnum fileCategory = null;

	private FileExtensionEnum(FileCategoryEnum _fileCategory) {
		this.fileCategory = _fileCategory;
	}

	public FileCategoryEnum getFileCategory() {
		return this.fileCategory;
	}

	/**
	 * Builds a new set on each call by a linear scan; a null category matches nothing and yields
	 * an empty set. Example: video gives {webVideo}, pdf gives {pdf}.
	 */
	public static Set<FileExtensionEnum> getFileExtensions(
			FileCategoryEnum fileCategory) {
		Set<FileExtensionEnum> ans = new HashSet<FileExtensionEnum>();
		for (FileExtensionEnum fee : FileExtensionEnum.values()) {
			if (fee.getFileCategory().equals(fileCategory))
				ans.add(fee);
		}
		return ans;
	}

	/**
	 * Case-insensitive, so "JPG" resolves to jpg; text with a leading dot such as ".jpg" matches
	 * nothing, and unmatched or null input returns null rather than unknown.
	 */
	public static FileExtensionEnum getExtension(String extension) {
		FileExtensionEnum f = null;
		for (FileExtensionEnum fee : FileExtensionEnum.values()) {
			if (fee.toString().equalsIgnoreCase(extension)) {
				f = fee;
				break;
			}
		}
		return f;
	}

}
