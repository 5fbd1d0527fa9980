package net.londatiga.android;

import java.text.DateFormat;
import java.util.Date;

/**
 * One message of a message list: its text, its author and when it was written.
 */
public class SimpleMessage {

	private final String message;
	private final String username;
	private final Date createdDate;

	public SimpleMessage(String message, String username, Date createdDate) {
		this.message = message;
		this.username = username;
		this.createdDate = createdDate;
	}

	public String getMessage() {
		return message;
	}

	public String getUsername() {
		return username;
	}

	public String getCreatedDateString() {
		return createdDate == null ? "" : DateFormat.getDateTimeInstance().format(createdDate);
	}
}
