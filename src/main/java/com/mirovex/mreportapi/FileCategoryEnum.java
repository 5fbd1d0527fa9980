/*
 * Broad file categories; each one's extension set is rebuilt from FileExtensionEnum on every call.
 */
package com.mirovex.mreportapi;

import java.io.Serializable;
import java.util.Set;

public enum FileCategoryEnum implements Serializable {
	image, document, video, web, office, pdf, audio, quickcore, none;

	public Set<FileExtensionEnum> getFileExtensions() {
		return FileExtensionEnum.getFileExtensions(this);
	}
	
	/**
	 * Exact, case-sensitive name match; unknown or null input returns null rather than none.
	 */
	public static FileCategoryEnum getFileCategory(String str){
		FileCategoryEnum ans = null;
		for(FileCategoryEnum fce : FileCategoryEnum.values()){
			if(fce.toString().equals(str)){
				ans = fce;
				break;
			}
		}
		return ans;
	}
	

}
