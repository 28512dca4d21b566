/*
 * Serializable chat view holding an alias plus the selected chat's lines and users, with the
 * arrays copied on the way in and out.
 */
package com.selvilor.bean;

import com.selvilor.backend.chat.ChatLine;
import com.selvilor.backend.chat.ChatUser;

import java.io.Serializable;

public class ChatBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String alias;	  // Alias of the user in the chat 
	private ChatLine []lines; // Chat lines of currently selected chat
	private ChatUser []users; // All users in currently selected chat
	
	public ChatBean() {
		alias = null;
		lines = null;
		users = null;
	}
	
	public ChatBean(String alias, ChatLine []lines, ChatUser []users) {
		this.alias = alias;
		// clone makes a shallow copy: the array is new but the ChatLine and ChatUser elements are
		// shared; a null array throws NullPointerException.
		this.lines = lines.clone();
		this.users = users.clone();
	}
	
	public String getAlias() {
		return alias;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * After the no-argument constructor lines is null, so this throws NullPointerException until
	 * setLines runs.
	 */
	public ChatLine[] getLines() {
		return lines.clone();
	}

	public void setLines(ChatLine[] lines) {
		this.lines = lines.clone();
	}

	public ChatUser[] getUsers() {
		return users.clone();
	}

	public void setUsers(ChatUser[] users) {
		this.users = users.clone();
	}

}
