/*
 * Message storage contract that adds nothing to the common item operations.
 */
package com.mirovex.android.heartybit.tool.sqlite.service;

import com.mirovex.android.heartybit.tool.model.Message;

public interface MessageService extends  ItemService<Message> {



}
