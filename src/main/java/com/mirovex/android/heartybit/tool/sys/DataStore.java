/*
 * Extends MainCategoryStore with message and content operations, delegating each to a service from
 * the StoreInjecter passed to the constructor. Every message write goes through createOrUpdate on
 * the message service, then calls refreshContent on the message's content. The addMessage variants
 * look up the content by id and attach it before saving.
 */
package com.mirovex.android.heartybit.tool.sys;

import com.mirovex.android.heartybit.tool.data.MainCategoryStore;
import com.mirovex.android.heartybit.tool.data.StoreInjecter;
import com.mirovex.android.heartybit.tool.model.Category;
import com.mirovex.android.heartybit.tool.model.Content;
import com.mirovex.android.heartybit.tool.model.FileCategoryEnum;
import com.mirovex.android.heartybit.tool.model.Message;

import java.util.Collection;

public class DataStore extends MainCategoryStore {

	DataStore(StoreInjecter injecter) {
		super(injecter);
	}
	
	public Collection<? extends Content> getContents(FileCategoryEnum fileCategory) {
		return getStoreInjecter().getContentServiceUtil().getContents(fileCategory);
	}

	public Message getMessage(Long messageId) {
		return getStoreInjecter().getMessageServiceUtil().get(messageId);
	}
	
	/**
	 * Builds a new Message from the text and username, links it to the content for cid, saves it,
	 * refreshes that content and returns the saved message.
	 */
	public Message addMessage(Long cid, String msg, String username) {
		Message message = new Message();
		message.setMessage(msg);
		message.setUsername(username);
		
		Content content = getContent(cid);
		message.setContent(content);
		
		getStoreInjecter().getMessageServiceUtil().createOrUpdate(message);
		refreshContent(content);
		return message;
	}
	
	public void addMessage(Long cid, Message message) {
		Content content = getContent(cid);
		message.setContent(content);
		
		getStoreInjecter().getMessageServiceUtil().createOrUpdate(message);
		refreshContent(content);
	}
	
	public void createOrUpdate(Message message) {
		getStoreInjecter().getMessageServiceUtil().createOrUpdate(message);
		Content content = message.getContent();
		refreshContent(content);
	}
	
	public void clearAll() {
		// Removes each root category by its id.
		for (Category cat : getRootCategories()) {
			remove(cat.getCategoryid());
		}
	}
}
