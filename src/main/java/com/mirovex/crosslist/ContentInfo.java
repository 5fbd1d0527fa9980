/*
 * Holds the per-item data that ContentAdapter reads to draw a row: id, title, thumbnail path and
 * whether it loaded, fallback and type resources, and read state, each with a plain getter and
 * setter.
 */
package com.mirovex.crosslist;

public class ContentInfo {
	/**
	 * Defaults: id -1, resource ids -1 and empty strings until callers set them.
	 */
	private Long id = -1L;
    private String name = "";
    private String thumbPath = "";
    /**
     * While false, ContentAdapter ignores thumbPath and shows the noThumbRes resource.
     */
    private boolean isThumbSuccess = false;
    private int noThumbRes = -1;
    private int typeRes = -1;
    private boolean isRead = false;
    
    public void setName(String name) {
    	this.name = name;
    }
    
    public String getName() {
    	return name;
    }
    
    public void setThumbPath(String thumbPath) {
    	this.thumbPath = thumbPath;
    }
    
    public String getThumbPath() {
    	return this.thumbPath;
    }
    
    public void setId(Long id) {
    	this.id = id;
    }
    
    public Long getId() {
    	return this.id;
    }
    
    public void setThumbSuccess(boolean isThumbSuccess) {
    	this.isThumbSuccess = isThumbSuccess;
    }
    
    public boolean getThumbSuccess() {
    	return this.isThumbSuccess;
    }
    
    public void setNoThumbResource(int resId) {
    	this.noThumbRes = resId;
    }
    
    public int getNoThumbResource() {
    	return this.noThumbRes;
    }
    
    public void setTypeRes(int resId) {
    	this.typeRes = resId;
    }
    
    public int getTypeRes() {
    	return this.typeRes;
    }
    
    public void setRead(boolean isRead) {
    	this.isRead = isRead;
    }
    
    public boolean isRead() {
    	return this.isRead;    	
    }
}
