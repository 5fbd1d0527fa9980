/*
 * Handles the painter view's save requests for PaintActivity. saveToDevice starts a directory
 * chooser whose result PaintActivity handles under REQUEST_DIRECTORY. saveToRemote writes the
 * current image, cropped in crop mode, to a PNG temp file in the images area.
 */
package com.mirovex.android.heartybit.ui.painter;

import android.content.Intent;

import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.FileBox;
import com.mirovex.tool.Tooler;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

public class PaintActivityController implements MrPainterView.SaveHandler {

	private PaintActivity activity = null;
	/**
	 * Must match the case in PaintActivity.onActivityResult.
	 */
	public static final int REQUEST_DIRECTORY = 0;
	
	PaintActivityController(PaintActivity activity) {
		this.activity = activity;
	}

	@Override
	public void saveToDevice() {
		Intent intent = new Intent(activity, DirectoryChooserActivity.class);
		intent.putExtra(DirectoryChooserActivity.EXTRA_NEW_DIR_NAME, "Dir Chooser");
		activity.startActivityForResult(intent, REQUEST_DIRECTORY);
	}

	@Override
	public void saveToRemote() {
		// Save the current image to a temp file in the cache
		FileBox fb = ContextTool.getInstance().getFileBox();
		// The name is the class's simple name plus the png extension, so each call passes the same
		// name.
		File tempFile = fb.createTempFile(FileBox.PathEnum.Images,getClass().getSimpleName()+"."+FileExtensionEnum.png.toString());
		if (activity.getCropPainterController().isCrop()) {
			Tooler.getInstance().saveBitmap(activity.getCropPainterController().getCroppedBitmap(),tempFile);
		}else {
			Tooler.getInstance().saveBitmap(activity.getPainterView().getBitmap(), tempFile);
		}
	}

	
	
}
