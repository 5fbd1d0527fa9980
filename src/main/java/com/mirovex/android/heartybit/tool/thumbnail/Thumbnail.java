/*
 * Chooses a creator from the file category of the extension and stores the large and small
 * thumbnails it makes for the target. create() runs doCreate() and turns any failure into a fail
 * type and, for some types, a drawable id to show instead. Callers read the results through the
 * getters after create(), since the bitmaps stay null until then.
 */
package com.mirovex.android.heartybit.tool.thumbnail;

import android.graphics.Bitmap;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;

/**
 * 縮圖器產生主控 
 */
public class Thumbnail {

	/** 附檔名 */
	private FileExtensionEnum fileExtension = null;
	
	/** 轉換目標 */
	private Object target = null;
	
	/** 大型縮圖 */
	private Bitmap largeThumbnail = null;
	
	/** 小型縮圖 */
	private Bitmap smallThumbnail = null;
	
	/** 失敗類型 */
	private FailTypeEnum failTypeEnum = null;
	
	/** 不顯示縮圖時 要顯示的圖 */
	private int showNotThumbnailRid = -1;
	
	
	/**
	 * @param fileExtension {@link FileExtensionEnum}
	 * @param target Object
	 */
	protected Thumbnail(FileExtensionEnum fileExtension, Object target) {
		this.fileExtension = fileExtension;
		this.target = target;
	}
	
	
	/**
	 * 執行產生 
	 * @return boolean
	 */
	public boolean create() {
		// Returns true only when both thumbnails were made without an exception. Office, web and
		// video failures set the fail type but leave showNotThumbnailRid at -1.
		boolean created = false;
		try {
			doCreate();  // 執行產生 
			created = true;
		} catch (ThumbnailException e) {
			failTypeEnum = e.getTypeEnum();
			switch (failTypeEnum) {
				case fail:
					showNotThumbnailRid = R.drawable.loading;
					break;
				case image:
					showNotThumbnailRid = R.drawable.loading;
					break;
				case pdf:
					showNotThumbnailRid = R.drawable.pdf;
					break;
				default:
					break;
			}
		} catch (Exception e) {
			failTypeEnum = FailTypeEnum.fail;
			showNotThumbnailRid = R.drawable.loading;
		}
		return created;
	}
	
	
	/**
	 * 執行產生 
	 */
	private void doCreate() throws ThumbnailException {
		Creator creator = null;
		switch(fileExtension.getFileCategory()) {
		   case image: // 圖片
			   creator = new ImageCreator();
	           break;
		   case video: // 影片
			   creator = new VideoCreator();
			   break;
		   case web: // web
	           creator = new WebCreator();
	           break;
		   case office: // Office
			   creator = new OfficeCreator();
			   break;
	       case pdf: 
	           creator = new PDFCreator();
	           break;
	       default:
	           break;
		}
		if (creator==null)
			throw new ThumbnailException(FailTypeEnum.fail);
		// Large is made before small, so if the large call throws, the small thumbnail is never
		// attempted. If only the small call throws, the large thumbnail stays set.
		this.largeThumbnail = creator.getLargeThumbnail(target);
		this.smallThumbnail = creator.getSmallThumbnail(target);
	}
	
	
	/**
	 * @return the fileExtension
	 */
	public FileExtensionEnum getFileExtension() {
		return fileExtension;
	}


	/**
	 * @return the target
	 */
	public Object getTarget() {
		return target;
	}


	/**
	 * @return the failTypeEnum
	 */
	public FailTypeEnum getFailTypeEnum() {
		return failTypeEnum;
	}	
	
	
	/**
	 * @return the showNotThumbnailRid
	 */
	public int getShowNotThumbnailRid() {
		// Is -1 unless create() picked a fallback drawable.
		return showNotThumbnailRid;
	}


	/**
	 * @return the largeThumbnail
	 */
	public Bitmap getLargeThumbnail() {
		return largeThumbnail;
	}
	
	
	/**
	 * @return the smallThumbnail
	 */
	public Bitmap getSmallThumbnail() {
		return smallThumbnail;
	}


}
