/*
 * Holds one serializable chat message: an alias, its text and the time at which the line was
 * constructed.
 */
package com.selvilor.backend.chat;

import java.io.Serializable;
import java.util.Calendar;

public class ChatLine implements Serializable {
  private static final long serialVersionUID = 1L;
  public String alias;
  public String text;
  public Calendar timestamp;

  public ChatLine(String alias, String text) {
    this.alias = alias;
    this.text = text;
    this.timestamp = Calendar.getInstance();
  }
}
