/*
 * Builds thumbnail bitmaps for an image loader from one shared instance. The string is first read
 * as a report descriptor, whose thumbnail file is downloaded through MRSController and then read
 * from ContentFileBox. If that path throws JSONException, the string is decoded as a local file
 * path instead.
 */
package com.mirovex.android.heartybit.ui.index;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.server.MRSController;
import com.mirovex.android.heartybit.tool.sys.ContentFileBox;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.imageloader.CreateBitmapHandler;
import com.mirovex.mreportapi.AssignObject;
import com.mirovex.mreportapi.ReportColumn;

import org.json.JSONException;

public class ContentThumber implements CreateBitmapHandler {


	private static ContentThumber instance;

	private ContentThumber() {
	}

	@Override
	public Bitmap createBitmap(String mUrl){
		Bitmap thumbitmap;
		try {
			try {
				MRSController mc = ContextTool.getInstance().getMrsController();
				ContentFileBox cfb = ContextTool.getInstance().getContentFileBox();
				AssignObject<ReportColumn> rjo = new AssignObject<ReportColumn>(mUrl);
				Content c = mc.downloadThumbReportFile(rjo);
				thumbitmap = cfb.getThumbitmap(c, false);
			} catch (JSONException e) {
				// not a report descriptor, treat it as a local file path
				thumbitmap = BitmapFactory.decodeFile(mUrl);
				int w = thumbitmap.getWidth(), h = thumbitmap.getHeight();
				if (w < 0 || h < 0) {
					Log.d("thumbdebug", mUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure returns null, including a null bitmap from decodeFile that makes
			// getWidth throw.
			thumbitmap = null;
		}

		return thumbitmap;
	}

	public static ContentThumber getInstance() {
		// Created on the first call and reused after that.
		if (instance == null) {
			instance = new ContentThumber();
		}
		return instance;
	}
}
