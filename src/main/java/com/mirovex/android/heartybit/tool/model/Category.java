/*
 * Maps an ORMLite table of categories that form a tree: each row points to its parent through a
 * foreign field and eagerly carries its child categories and its Content rows. Besides plain
 * fields, it stores server data as text, converting to and from an AssignObject of CategoryColumn
 * on each access. The id is assigned by the caller, and isManaged reports whether that has
 * happened.
 */
package com.mirovex.android.heartybit.tool.model;

import com.mirovex.mreportapi.AssignObject;
import com.mirovex.mreportapi.CategoryColumn;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;

/**
 * Model of Category in database
 * 
 */
@DatabaseTable
public class Category implements Serializable {
	
	/**
	 * Not generated by the database: it must be set through setCategoryid before the row is
	 * created, and while it is null isManaged returns false.
	 */
	@DatabaseField(id=true)
	private Long categoryid;

	/** Parent category (self reference) */
	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private Category category;
	
	@DatabaseField
	private Date createdate;
	
	@DatabaseField
	private String description;
	
	@DatabaseField
	private Date lastupdatedate;
	
	@DatabaseField
	private String name;
	
	/**
	 * The defaults false and 0 hold only on the no-arg constructor path; the full constructor
	 * overwrites both with whatever is passed, including null.
	 */
	@DatabaseField
	private Boolean rooted = false;
	
	@DatabaseField
	private Integer categoriesIntegerIdx = 0;
	
    /**
     * Set Boolean of whether this category need be modified to true, otherwise to false
     * if the category is not belongs to me, else to null.
     */
    @DatabaseField
    private Boolean write;
    
    /**
     * Filled by ORMLite when the category is loaded, from Content rows whose foreign field refers
     * to this category; null on a hand-built instance unless passed in.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<Content> contents;
	
	@DatabaseField
	private String rss;

	public Category() {
	}

	/**
	 * Sets every field except categoryid, write, rss and serverData, so the result stays unmanaged
	 * until an id is given.
	 */
	public Category(Category category, Date createdate, String description, Date lastupdatedate, String name, Boolean rooted, Integer categoriesIntegerIdx, ForeignCollection<Content> contents, ForeignCollection<Category> categories) {
		this.category = category;
		this.createdate = createdate;
		this.description = description;
		this.lastupdatedate = lastupdatedate;
		this.name = name;
		this.rooted = rooted;
		this.categoriesIntegerIdx = categoriesIntegerIdx;
		this.contents = contents;
		this.categories = categories;
	}
	
    public void setCategoryid(Long categoryid) {
        this.categoryid = categoryid;
    }

    public Long getCategoryid() {
        return categoryid;
    }

	public Category getCategory() {
		return category;
	}
	public void setCategory(Category category) {
		this.category = category;
	}
		
	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getLastupdatedate() {
		return lastupdatedate;
	}

	public void setLastupdatedate(Date lastupdatedate) {
		this.lastupdatedate = lastupdatedate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getRooted() {
		return rooted;
	}

	public void setRooted(Boolean rooted) {
		this.rooted = rooted;
	}
	
	public Integer getCategoriesIntegerIdx() {
	    return categoriesIntegerIdx;
	}

	public String getRss() {
		return rss;
	}

	public void setRss(String rss) {
		this.rss = rss;
	}

	public void setCategoriesIntegerIdx(Integer categoriesIntegerIdx) {
    	this.categoriesIntegerIdx = categoriesIntegerIdx;
    }

	public ForeignCollection<Content> getContents() {
		return contents;
	}

	public void setContents(ForeignCollection<Content> contents) {
		this.contents = contents;
	}

	public ForeignCollection<Category> getCategories() {
		return categories;
	}
	
	public boolean isManaged() {
	    return categoryid != null;
	}

    /**
     * Returns the tri-state Boolean as is; unboxing it into a boolean while it is null throws
     * NullPointerException.
     */
    public Boolean isWrite() {
        return write;
    }

    public void setWrite(Boolean write) {
        this.write = write;
    }

	/**
	 * The children are the Category rows whose parent field refers to this one, read eagerly along
	 * with the row.
	 */
	@ForeignCollectionField(eager = true)
	private ForeignCollection<Category> categories;
	
	/**
	 * Holds the text form of an AssignObject, produced by its toString in setServerData.
	 */
	@DatabaseField
	private String serverData;

    /**
     * Parses the stored text into a new AssignObject on every call, so changes to the returned
     * object are not kept until it is passed back to setServerData; on a JSONException the trace
     * is printed and null is returned.
     */
    public AssignObject<CategoryColumn> getServerData() {
        AssignObject<CategoryColumn> ao = null;
        try {
            ao = new AssignObject<CategoryColumn>(serverData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ao;
    }

    /**
     * The argument must be non-null, since toString is called on it.
     */
    public void setServerData(AssignObject<CategoryColumn> serverData) {
        this.serverData = serverData.toString();
    }
}
