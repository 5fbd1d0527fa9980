/*
 * Shows ContentBundles as rows of a CrossListView, one row per bundle, using the bundle's id,
 * title and image. Each bundle's contents become ContentInfo items through the installed
 * ContentConvert, or through the static convert when none is set. That default sorts the contents
 * and marks a thumbnail only when a local file exists.
 */
package com.mirovex.android.heartybit.ui.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.mirovex.android.heartybit.R;
import com.mirovex.android.heartybit.tool.GlobalMethod;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.bounceview.EmptyViewMethodAccessor;
import com.mirovex.crosslist.ContentInfo;
import com.mirovex.crosslist.CrossListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentListView extends CrossListView implements EmptyViewMethodAccessor {
    private ContentConvert contentConvert = null;

    public ContentListView(Context context,AttributeSet attr){
        super(context, attr);
        init();
    }

    /**
     * Same setup as init(), but with row and sub-row layouts chosen by the caller; the layout
     * animation is set only when isAPIGreaterThan10 reports true.
     */
    public void init(int rowLayout, int subRowLayout){
        setCustomLayout(rowLayout, subRowLayout);
        if (GlobalMethod.getInstance().isAPIGreaterThan10()) {
            setLayoutAnimation(GlobalMethod.getInstance().getListAnim());
        }
    }

    public void init(){
        setCustomLayout(R.layout.index_main_activity_corsslist_row,R.layout.index_main_activity_corsslist_content);
        if (GlobalMethod.getInstance().isAPIGreaterThan10()) {
            setLayoutAnimation(GlobalMethod.getInstance().getListAnim());
        }
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return super.getContextMenuInfo();
    }

    /**
     * Routes the EmptyViewMethodAccessor call to this list's own setEmptyView.
     */
    @Override
    public void setEmptyViewInternal(View emptyView) {
        super.setEmptyView(emptyView);
    }

    public static ArrayList<ContentInfo> convert(List<Content> contents) {
		ArrayList<ContentInfo> cInfos = new ArrayList<ContentInfo>();
		// Sorts the caller's list in place, so the bundle's own contents end up in this order too.
		Collections.sort(contents, GlobalMethod.getInstance().getCompareContent());
		for (Content content : contents) {
			cInfos.add(convert(content));
		}
		
		return cInfos;
	}

	public static ContentInfo convert(Content content) {
		ContentInfo cInfo = new ContentInfo();
		Long id = content.getContentid();
		// Id and name are copied only when they are not null; otherwise the ContentInfo keeps its
		// defaults.
		if(id != null)
			cInfo.setId(id);
		
		String name = content.getName();
		if(name != null)
			cInfo.setName(name);
		
		boolean thumbSuccess = false;
		
		// thumbSuccess becomes true only when the thumb-or-content file exists; the file
		// extension's small-thumb resource is set either way.
		File tc = ContextTool.getInstance().getContentFileBox().getThumbOrContentFile(content, false);
		if(tc != null && tc.exists()) {
			cInfo.setThumbPath(tc.getAbsolutePath());
			thumbSuccess = true;
		}
		
		cInfo.setNoThumbResource(content.getFileextension().getSmallThumbResId());
		cInfo.setThumbSuccess(thumbSuccess);
		cInfo.setTypeRes(content.getFileextension().getTypeRes());
		
		return cInfo;
	}

    public void showContents(ArrayList<ContentBundle> bundles) {
        // Existing rows are removed first, so each call replaces the list rather than adding to
        // it; for example, two bundles give exactly two rows.
        removeAllData();
        for(ContentBundle bundle:bundles){
            ArrayList<ContentInfo> cInfos;
            if(contentConvert==null)
                cInfos = convert(bundle.getContents());
            else
                cInfos = contentConvert.convert(bundle);

            addContentInfos(bundle.getId(), bundle
                            .getTitle(),
                    bundle.getImageRid(), cInfos);
        }
        show();
        if (GlobalMethod.getInstance().isAPIGreaterThan10()) {
            setLayoutAnimation(GlobalMethod.getInstance().getListAnim());
        }
    }

    public ContentConvert getContentConvert() {
        return contentConvert;
    }

    public void setContentConvert(ContentConvert contentConvert) {
        this.contentConvert = contentConvert;
    }

    public interface ContentConvert {
        ArrayList<ContentInfo> convert(ContentBundle bundle);
    }
}
