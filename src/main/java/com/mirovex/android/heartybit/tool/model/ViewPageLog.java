/*
 * ORMLite-mapped record of one page-view event: which page type was entered or left, under which
 * locale, and at what time. ORMLite uses the no-argument constructor to build instances when it
 * reads rows. The four-argument constructor creates a new entry and leaves id null.
 */
package com.mirovex.android.heartybit.tool.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class ViewPageLog implements Serializable{
	
	public ViewPageLog() { }
	
	public ViewPageLog(String locale, String pageType, Boolean isEnteringPage, Date time) {
		this.locale = locale;
		this.pageType = pageType;
		this.isEnteringPage = isEnteringPage;
		this.time = time;
	}
	
	/**
	 * Stays null on new entries; generatedId makes the database assign it on insert.
	 */
	@DatabaseField(generatedId = true) 
    private Integer id;
	@DatabaseField
    private String locale;
	@DatabaseField
    private String pageType;
	@DatabaseField
    private Boolean isEnteringPage; // 1 is enter, 0 is leave.
	@DatabaseField
    private Date time;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public String getPageType() {
		return pageType;
	}
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}
	public Boolean getIsEnteringPage() {
		return isEnteringPage;
	}
	public void setIsEnteringPage(Boolean isEnteringPage) {
		this.isEnteringPage = isEnteringPage;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
}
