/*
 * Keys shared by the deep-link query and the bundle extras; contentId serves both.
 */
package com.mirovex.android.heartybit.ui.index.guide;

public class GuideConstant {

    public static final String OPEN_TYPE_KEY = "openType";
    
    public static final String CONTENT_ID_KEY = "contentId";

    public static final String SUB_CATEGORY_ID_KEY = "subCategoryId";

    public static final String MAIN_CATEGORY_ID_KEY = "mainCategoryId";
}
