/*
 * Names file categories; lookup matches the exact, case-sensitive constant name and returns null
 * when nothing matches.
 */
package com.galrato;

import java.io.Serializable;

public enum FileCategory implements Serializable {
	office, image, pdf, web, video, audio, quickcore;

	public static FileCategory getFileCategory(String _fileCategory) {
		for (FileCategory fc : FileCategory.values()) {
			if (fc.toString().equals(_fileCategory)) {
				return fc;
			}
		}
		return null;
	}
}
