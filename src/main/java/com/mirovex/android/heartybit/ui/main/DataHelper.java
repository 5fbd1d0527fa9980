/*
 * Writes items fetched from the server into the local store and returns the stored model. Main
 * categories come from tags, sub-categories from channels and contents from channel contents. Each
 * overload looks up the record by id and creates it only if it is missing. It then overwrites its
 * order, name and feed or file details, and writes it to the store that belongs to its parent. A
 * lazily created single instance holds the DataStore.
 */
package com.mirovex.android.heartybit.ui.main;

import com.mirovex.android.heartybit.tool.data.ContentStore;
import com.mirovex.android.heartybit.tool.data.SubCategoryStore;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.model.FileExtensionEnum;
import com.mirovex.android.heartybit.tool.sys.ContextTool;
import com.mirovex.android.heartybit.tool.sys.DataStore;
import com.mirovex.nextep.backend.resp.ContentFileRO;
import com.mirovex.nextep.backend.resp.RssChannelContentRO;
import com.mirovex.nextep.backend.resp.RssChannelRO;
import com.mirovex.nextep.backend.resp.TagRO;
import com.mirovex.tool.Tooler;

public class DataHelper {

    private static DataHelper me;
    private DataStore mDataStore;

    private DataHelper() {
        mDataStore = ContextTool.getInstance().getDataStore();
    }

    public static DataHelper getInstance() {
        if (me == null) {
            me = new DataHelper();
        }

        return me;
    }

    public Category saveToSqlite(TagRO tag, int order) {
        Long cid = tag.optId();
        Category c = null;

        // A NullPointerException from the lookup is treated the same as "not found", so a new
        // Category is built.
        try {
            c = mDataStore.get(cid);

        } catch (NullPointerException e) {

        }

        if (c == null) {
            c = new Category();
            c.setCategoryid(cid);
        }

        // Order, feed and name are refreshed even for records that already exist, so a repeated
        // fetch reorders and renames them.
        c.setCategoriesIntegerIdx(order);
        c.setRss(tag.optRss());
        c.setName(tag.optName());

        mDataStore.createOrUpdate(c);

        return c;
    }

    public Category saveToSqlite(RssChannelRO ro, Category mainCategory, int order) {
        Long cid = ro.optId();
        Category c = null;

        try {
            c = mDataStore.getSubCategory(cid);

        } catch (NullPointerException e) {

        }

        if (c == null) {
            c = new Category();

            c.setCategoryid(cid);
            // The parent is set only on new records; an existing sub-category keeps its stored
            // parent.
            c.setCategory(mainCategory);
        }

        c.setCategoriesIntegerIdx(order);
        c.setRss(ro.getLink());
        c.setName(ro.optName());

        // Sub-categories are written into the store of their main category, not the top-level
        // store.
        SubCategoryStore scs = mDataStore.getSubCategoryStore(mainCategory.getCategoryid());
        scs.createOrUpdate(c);

        return c;
    }

    public Content saveToSqlite(RssChannelContentRO ro, Category subCategory, int order) throws Exception {
        Long cid = ro.optId();
        Content c = null;

        try {
            c = mDataStore.getContent(cid);

        } catch (NullPointerException e) {

        }

        if (c == null) {
            c = new Content();

            c.setContentid(cid);
            // As with sub-categories, the owning category is set only on creation.
            c.setCategory(subCategory);
        }

        c.setContentsIntegerIdx(order);
        c.setDescription(ro.optDescription());
        c.setName(ro.optName());

        // set the information about file
        ContentFileRO cfro = ro.optContentFileRO();
        // The file category follows from the extension, so both fields always agree.
        FileExtensionEnum fee = FileExtensionEnum.getExtension(cfro.optExtension());
        FileCategoryEnum fce = fee.getFileCategory();

        c.setFileextension(fee);
        c.setFilecategory(fce);
        c.setFileSystematic(true);
        // Link and file data both hold the source, and the SHA-1 is taken from that same source
        // string.
        c.setLink(cfro.optSource());
        c.setFileData(cfro.optSource());
        c.setFileSha1(Tooler.getInstance().getSha1(cfro.optSource()));

        // update Content in db
        ContentStore cs = mDataStore.getContentStore(subCategory.getCategoryid());

        cs.createOrUpdate(c);

        return c;
    }
}
