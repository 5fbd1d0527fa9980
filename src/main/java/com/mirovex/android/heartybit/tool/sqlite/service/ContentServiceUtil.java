package com.mirovex.android.heartybit.tool.sqlite.service;

import android.graphics.Bitmap;

import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.sys.ContentFileBox;
import com.mirovex.android.heartybit.tool.sys.ContextTool;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Date;

/**
 * Adds timestamps and file storage around a ContentService, which must be set before use.
 */
public class ContentServiceUtil {

	private ContentService contentService=null;
	private GlobalMethod gm=GlobalMethod.getInstance();
	private ContextTool ct=ContextTool.getInstance();

	public Content get(Long id) {
		Content content=null;
		try {
			content=getContentService().get(id);
		}
		catch (Exception e) {
		}
		return  content;
	}

	public Content createOrUpdate(Content content) {
		content.setLastupdatedate(new Date());
		// Existence is checked by id, and a lookup error counts as not found; only contents not
		// found get a create date.
		Content _content=get( content.getContentid());
		if (_content!=null){
			content=getContentService().createOrUpdate(content);		
		}else{
			content.setCreatedate(new Date());
			content=getContentService().createOrUpdate(content);	
		}
		return content;
	}

	public Content createOrUpdate(Content content,Bitmap bitmap) throws Exception  {

		// Bitmaps are always stored as PNG bytes.
		byte[] bs=gm.getBytes(bitmap);
		return createOrUpdate(content, FileExtensionEnum.png, bs);
	}

	public Content createOrUpdateWeb(Content content,URL url,FileExtensionEnum fe,Bitmap thumbitmap){

		ContextTool ct=ContextTool.getInstance();
		content.setLink(url.toString());
		content.setFileextension(fe);
		// The file category is always derived from the extension, here and in the file-backed
		// overloads.
		content.setFilecategory(fe.getFileCategory());
		// Web contents are stored with a file size of -1.
		content.setFileSize(-1);
		ContentFileBox cfb=ct.getContentFileBox();
		cfb.saveWeb(content,thumbitmap);

		return createOrUpdate(content);
	}

	public Content createOrUpdateWeb(Content content,URL url,Bitmap thumbitmap){
		FileExtensionEnum fe=FileExtensionEnum.web;
		return createOrUpdateWeb(content, url, fe, thumbitmap);	
	}

	public Content createOrUpdate(Content content,FileExtensionEnum fe ,URL url,URL thumbUrl) throws Exception  {

		return null;

	}



	public Content createOrUpdate(Content content,FileExtensionEnum fe,URL url) throws Exception  {

		// The URL target is saved into the directory for the extension's category, then handled as
		// a local file.
		File f=ct.getFileBox().save( gm.getPathEnum(fe.getFileCategory()), url);
		return createOrUpdate(content,fe,f);

	}

	public Content createOrUpdate(Content content,FileExtensionEnum fe ,File url,File thumbUrl) throws Exception  {

		return null;

	}

	public Content createOrUpdate(Content content,FileExtensionEnum fe ,File url) throws Exception  {
		// The data is copied into the content file box before the row is saved, so an exception
		// there leaves the database unchanged.
		content.setFileextension(fe);
		content.setFilecategory(fe.getFileCategory());
		content.setFileSystematic(true);
		ContentFileBox cfb=ct.getContentFileBox();
		cfb.saveFile(content, url);

		return createOrUpdate(content);

	}

	public Content createOrUpdate(Content content,FileExtensionEnum fe,InputStream is) throws Exception  {

		content.setFileextension(fe);
		content.setFilecategory(fe.getFileCategory());
		content.setFileSystematic(true);
		ContentFileBox cfb=ct.getContentFileBox();
		cfb.saveFile(content, is);

		return createOrUpdate(content);

	}

	public Content createOrUpdate(Content content,FileExtensionEnum fe,byte[] bs) throws Exception  {

		content.setFileextension(fe);
		content.setFilecategory(fe.getFileCategory());
		content.setFileSystematic(true);
		ContentFileBox cfb=ct.getContentFileBox();
		cfb.saveFile(content, bs);

		return createOrUpdate(content);

	}

	public Content createOrUpdateThumb(Content content){


		return null;
	}




	public  int delete(Content c) {
		// The row is deleted before the hash lookup, so the remaining list excludes this content.
		int ans=getContentService().delete(c);
		// A content with no file, such as a web page, has no file to share or delete.
		if (c.getFileSha1() == null) return ans;
		Collection<? extends Content> cts=getContentService().getContents(c.getFileSha1());
		// the stored file is removed only when no other content shares it
		if(cts.size()==0){
			try {
				ct.getContentFileBox().deleteFile(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ans;
	}

	public ContentService getContentService() {
		return contentService;
	}

	public void setContentService(ContentService contentService) {
		this.contentService = contentService;
	}

	public  int refresh(Content c) {
		return getContentService().refresh(c);
	}
	public Collection<? extends Content> getContents(FileCategoryEnum fileCategory) {
		return getContentService().getContents( fileCategory);
	}


}
