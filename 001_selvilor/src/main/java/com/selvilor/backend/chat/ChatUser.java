/*
 * Represents a chat participant by alias plus a creation timestamp; equals and hashCode use only
 * the alias, so a set keeps one entry per alias whatever its timestamp.
 */
package com.selvilor.backend.chat;

import java.io.Serializable;
import java.util.Calendar;

public class ChatUser implements Serializable {
  private static final long serialVersionUID = 1L;
  public String alias;
  public Calendar timestamp;

  public ChatUser(String alias) {
    this.alias = alias;
    this.timestamp = Calendar.getInstance();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof ChatUser)) {
      return false;
    }
    ChatUser user = (ChatUser)obj;
    return user.alias.equals(this.alias);
  }

  @Override
  public int hashCode() {
    return this.alias.hashCode();
  }
}
