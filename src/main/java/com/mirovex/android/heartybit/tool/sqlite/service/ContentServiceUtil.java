/*
 * Saves content records together with their files and thumbnails, and hands the row itself to an
 * injected ContentService. Each file-bearing createOrUpdate overload sets the extension, the
 * category and the systematic flag, has ContentFileBox store the data, and then calls the plain
 * createOrUpdate, which stamps dates and saves. The URL overloads first download into the FileBox
 * and then reuse the File overloads. The thumbnail paths write a small and a large thumbnail
 * beside the content's thumb file. delete removes the row first and then decides whether the
 * stored file can go.
 */
package com.mirovex.android.heartybit.tool.sqlite.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.sys.ContentFileBox;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.FileBox;
import com.mirovex.mreportapi.ReportColumn;
import com.mirovex.mreportapi.ReportFileColumn;
import com.mirovex.tool.Tooler;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Date;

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
		// Only the creation date depends on this lookup: when get returns null for an unknown id,
		// the creation date is set before the same save is made.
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

		// Whatever format the bitmap came from, its bytes are saved under the png extension.
		byte[] bs=gm.getBytes(bitmap);
		return createOrUpdate(content, FileExtensionEnum.png, bs);
	}

	public Content createOrUpdateWeb(Content content,URL url,FileExtensionEnum fe,Bitmap thumbitmap){

		ContextTool ct=ContextTool.getInstance();
		content.setLink(url.toString());
		content.setFileextension(fe);
		content.setFilecategory(fe.getFileCategory());
		// A web content gets no stored file; only its link, a size of -1 and the thumbnail handed
		// to saveWeb are kept.
		content.setFileSize(-1);
		ContentFileBox cfb=ct.getContentFileBox();
		cfb.saveWeb(content,thumbitmap);

		return createOrUpdate(content);
	}

	public Content createOrUpdateWeb(Content content,URL url,Bitmap thumbitmap){
		FileExtensionEnum fe=FileExtensionEnum.web;
		return createOrUpdateWeb(content, url, fe, thumbitmap);	
	}

	/**
	 * Downloads the file and its thumbnail, then stores them as the File variant does.
	 */
	public Content createOrUpdate(Content content,FileExtensionEnum fe ,URL url,URL thumbUrl) throws Exception  {

		// The download goes to the folder chosen for the extension's file category, and the
		// thumbnail goes to the Thumb folder.
		File f=ct.getFileBox().save( gm.getPathEnum(fe.getFileCategory()), url);
		File tf=ct.getFileBox().save(FileBox.PathEnum.Thumb, thumbUrl);
		return createOrUpdate(content,fe,f,tf);

	}



	public Content createOrUpdate(Content content,FileExtensionEnum fe,URL url) throws Exception  {

		File f=ct.getFileBox().save( gm.getPathEnum(fe.getFileCategory()), url);
		return createOrUpdate(content,fe,f);

	}

	/**
	 * Stores the file, then makes its thumbnails from the given picture.
	 */
	public Content createOrUpdate(Content content,FileExtensionEnum fe ,File url,File thumbUrl) throws Exception  {

		content=createOrUpdate(content,fe,url);
		// Thumbnails are written after the file is stored and the row saved, because saveThumbs
		// names the large one after getFileSha1, so that value must be present by this point.
		saveThumbs(content, BitmapFactory.decodeFile(thumbUrl.getPath()));
		return content;

	}

	public Content createOrUpdate(Content content,FileExtensionEnum fe ,File url) throws Exception  {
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

	/**
	 * Makes the content's thumbnails from the thumbnail its server data names, and stores it.
	 */
	public Content createOrUpdateThumb(Content content){
		try {
			// The URL is read from the url field of the thumbnail entry in the server data; a
			// missing entry or a malformed URL throws, and the method then returns null.
			URL thumbUrl=new URL(content.getServerData().getAssignObject(ReportColumn.thumbnail).getString(ReportFileColumn.url));
			saveThumbs(content, Tooler.getInstance().getBitmapByURL(thumbUrl));
			// Saving after the thumbnails are written updates the last-update date.
			return createOrUpdate(content);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes both thumbnail sizes made from the picture where the content's thumbnails are kept.
	 */
	private void saveThumbs(Content content, Bitmap thumb) {
		ContextTool.Thumbnailer tb=ct.getThumbnailer(FileExtensionEnum.image, thumb);
		// The small thumbnail goes to the content's thumb file, and the large one goes into the
		// same folder, named by the SHA-1 plus THUMB_LARGE_SUFFIX.
		File small=ct.getContentFileBox().getThumbFile(content, false);
		// Nothing is written when create returns false, and each size is skipped when the
		// thumbnailer produced none.
		if (tb.create()) {
			if (tb.getSmallThumbnail()!=null) Tooler.getInstance().saveBitmap(tb.getSmallThumbnail(), small);
			if (tb.getLargeThumbnail()!=null) Tooler.getInstance().saveBitmap(tb.getLargeThumbnail(),
					new File(small.getParentFile(), content.getFileSha1()+ContentFileBox.THUMB_LARGE_SUFFIX));
		}
	}




	public  int delete(Content c) {
		// The row is deleted first, so the SHA-1 lookup below no longer finds this content, and an
		// empty result means that no other record uses the file.
		int ans=getContentService().delete(c);
		// A content with no file, such as a web page, has no file to share or delete.
		if (c.getFileSha1() == null) return ans;
		Collection<? extends Content> cts=getContentService().getContents(c.getFileSha1());
		// the stored file is removed only when no other content shares it
		if(cts.size()==0){
			try {
				// If removing the file fails, the error is printed and ignored, and the row's
				// delete count is still returned.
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
