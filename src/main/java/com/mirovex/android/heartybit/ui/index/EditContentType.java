/*
 * Lists ten named edit modes, with none among them.
 */
package com.mirovex.android.heartybit.ui.index;

public enum EditContentType{
	searchFile,
    dropbox,
	painter,
	camera,
	deleteOrSort,
	showContent,
	none,
    web,
    tutorial,
    hamiFile

}
