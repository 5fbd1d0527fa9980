/*
 * Lists the broad file categories, maps a category's text back to its constant, gathers its
 * extensions through FileExtensionEnum and looks up a display name from Android string resources
 * through ContextTool.
 */
package com.mirovex.android.heartybit.tool.model;

import android.content.res.Resources;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.sys.ContextTool;

import java.io.Serializable;
import java.util.Set;

/**
 * Represents the file category.
 *
 */
public enum FileCategoryEnum implements Serializable{
    image,document,video,web,office,pdf,audio, quickcore, none;
    
    public Set<FileExtensionEnum> getFileExtensions(){
        return FileExtensionEnum.getFileExtensions(this);
    }
    
    /**
     * Matches case-sensitively on the constant name, so "pdf" gives pdf while "PDF" or null gives
     * null.
     */
    public static FileCategoryEnum getFileCategory(String categoryStr){
        for(FileCategoryEnum fileCategory : FileCategoryEnum.values()) {
            if(fileCategory.toString().equals(categoryStr)){
                return fileCategory;
            }
        }
        return null;
    }
    
    /**
     * Only document, image, video and web have string resources here; every other category yields
     * an empty string.
     */
    public String getLocaleName(){
        Resources resources = ContextTool.getInstance().getResources();
        switch(this){
        case document:
            return resources.getString(R.string.document);
        case image:
            return resources.getString(R.string.image);
        case video:
            return resources.getString(R.string.video);
        case web:
            return resources.getString(R.string.web);
        default:
            return "";
        }
    }

    public int getDrawable(){
    	return -1;
    }
}
