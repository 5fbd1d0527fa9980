/*
 * Opens one content item for viewing. Each constructor fills in the content and, where it can, the
 * sub-category and content ids, taking them from a Content, a file path or ids looked up in the
 * data store. cross() then marks the content read and either calls intentToNextep for a GIF named
 * Nextep or starts ViewPagerActivity with both ids and the type-view flag as extras.
 */
package com.mirovex.android.heartybit.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.model.enum_key.BundleKey;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.android.heartybit.ui.flipper.ViewPagerActivity;

import java.io.File;

public class ViewBridge {

	long subCategoryId = -1;
	long contentId = -1;
	Content content = null;
	DataStore ds = ContextTool.getInstance().getDataStore();
	boolean isTypeView = false;
	Context context;

	public ViewBridge(Context con,Content mct)
	{
		context = con;
		content = mct;
		contentId = content.getContentid();
		subCategoryId = content.getCategory().getCategoryid();
		
	}
	/**
	 * A file-based instance keeps both ids at -1, so the viewer receives -1 for each.
	 */
	public ViewBridge(Context con,File file)
	{
		context = con;
		content = new Content();
		content.setFileData(file.getAbsolutePath());

	}
	
	/**
	 * The content is looked up by the second argument; if the lookup yields null, cross() does
	 * nothing.
	 */
	public ViewBridge(Context con,Long subFileID,Long pageNum)
	{
		context = con;
		subCategoryId = subFileID;
		contentId = pageNum;
		content = ds.getContent(contentId);

	}
	
	
	public void setIsTypeView(boolean p)
	{
		isTypeView = p;
	}
	
	public void cross()
	{
		if(content!=null)
		{
			GlobalMethod.getInstance().updateContentRead(content, true);
			if(content.getName().equals("Nextep")&& content.getFileextension()== FileExtensionEnum.gif)
			{
				ContextTool.getTool(context).intentToNextep();
				
				
			}else{
		
				Intent it = new Intent(context, ViewPagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean(BundleKey.IsTypeView.toString(),isTypeView);
				bundle.putLong(BundleKey.SubcategoryID.toString(), subCategoryId);
				bundle.putLong(BundleKey.ContentID.toString(), contentId);
				it.putExtras(bundle);
				// The viewer opens without a transition animation.
				it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(it);
			}
		}
		
	}

}
