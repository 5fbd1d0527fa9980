/*
 * Declares a Parcelable list of images that is opened against a ContentResolver and later closed
 * or deactivated, read by position or Uri, shrunk by removal, and asked for its bucket ids.
 */
package com.mirovex.android.heartybit.ui.cropimage;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

public interface IImageList extends Parcelable {
	void open(ContentResolver resolver);
	void close();
	int getCount();
	boolean isEmpty();
	IImage getImageAt(int position);
	IImage getImageForUri(Uri uri);
	boolean removeImage(IImage image);
	boolean removeImageAt(int index);
	int getImageIndex(IImage image);
	void checkThumbnail(int index) throws IOException;
	HashMap<String, String> getBucketIds();
	void deactivate();
}
