/*
 * Each constant names one tutorial whose on/off flag TutorialPreferences stores under the
 * constant's name.
 */
package com.mirovex.android.heartybit.tool.tutorial;

public enum Tutorial {
	MAIN,
	EDIT,
	EDIT_FUNC,
	EDIT_LOCAL,
	EDIT_DROPBOX,
	EDIT_HAMI,
	EDIT_SKYDRIVE,
	PAINTER,
	CAMERA_PAINTER,
	TUTORIAL_VIDEO
}
