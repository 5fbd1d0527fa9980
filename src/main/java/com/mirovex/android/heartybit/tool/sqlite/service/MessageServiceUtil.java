/*
 * Wraps a MessageService, which must be injected first, and gives a creation date to messages that
 * are not yet stored.
 */
package com.mirovex.android.heartybit.tool.sqlite.service;

import com.mirovex.android.heartybit.tool.model.Message;

import java.util.Date;

public class MessageServiceUtil {

	private MessageService messageService=null;
	
	
	public Message get(Long id) {
		return  messageService.get(id);
	}
	

	public Message createOrUpdate(Message content) {
		Message m=null;
		try {
			// Any lookup failure counts as not found, so a message whose id is unknown or cannot
			// be read gets a creation date; unlike the content helper, no last-update date is set.
			m=get( content.getMessageid());
		} catch (Exception e) {
		}
		if (m==null){
			content.setCreatedate(new Date());	
		}
		
		
		return messageService.createOrUpdate(content);
	}

	public   int delete(Message c) {
		return messageService.delete(c);
	}

	public  int refresh(Message c) {
		return messageService.refresh(c);
	}


	public MessageService getMessageService() {
		return messageService;
	}


	public void setMessageService(MessageService messageService) {
		this.messageService = messageService;
	}


	
}
