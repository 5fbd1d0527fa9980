/*
 * Holds one group of contents together with the id, title and image resource that
 * ContentListView.showContents uses to build one row.
 */
package com.mirovex.android.heartybit.ui.index;

import com.mirovex.android.heartybit.tool.model.Content;

import java.util.ArrayList;

public class ContentBundle {
    private ArrayList<Content> contents;
    private long id;
    private String title;
    private int imageRid;

    /**
     * Keeps the list reference as passed, so later changes to that list show through getContents.
     */
    public ContentBundle(ArrayList<Content> contents,long id,String title, int imageRid){
        this.contents = contents;
        this.id = id;
        this.title = title;
        this.imageRid = imageRid;
    }

    public ArrayList<Content> getContents(){
        return contents;
    }

    public long getId(){
        return id;
    }

    public String getTitle(){
        return title;
    }

    public int getImageRid(){
        return imageRid;
    }
}
