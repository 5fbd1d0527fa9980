/*
 * Maps an ORMLite table of messages, each belonging to one Content row and carrying text, a user
 * name, a creation date and an index.
 */
package com.mirovex.android.heartybit.tool.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Model of Message. the member of the Contents
 * 
 */
@DatabaseTable
public class Message implements Serializable {
	
    /**
     * Assigned by the caller rather than the database, so it must be set before the row is
     * created.
     */
    @DatabaseField(id=true)
    private Long messageid;

	/**
	 * Without foreignAutoRefresh, a queried Message holds a Content with only its id filled in;
	 * its other fields need a refresh through the Content DAO.
	 */
	@DatabaseField(foreign=true)
	private Content content;
	
	@DatabaseField
	private Date createdate;
	
	@DatabaseField
	private String message;
	
	@DatabaseField
	private String username;
	
	/**
	 * Nullable with no default, unlike the index in Category, so it stays null unless set.
	 */
	@DatabaseField
	private Integer messagesIntegerIdx;


	public Message() {
	}
	
	/**
	 * Leaves messageid null, so the id must be set afterwards before saving.
	 */
	public Message(Content content, Date createdate, String message, String username, Integer messagesIntegerIdx) {
			this.content = content;
			this.createdate = createdate;
			this.message = message;
			this.username = username;
			this.messagesIntegerIdx = messagesIntegerIdx;
	}
	

    public Long getMessageid() {
        return messageid;
    }

    public void setMessageid(Long messageid) {
        this.messageid = messageid;
    }

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}


	public Integer getMessagesIntegerIdx() {
		return messagesIntegerIdx;
	}

	public void setMessagesIntegerIdx(Integer messagesIntegerIdx) {
		this.messagesIntegerIdx = messagesIntegerIdx;
	}

}
