/*
 * Keeps chat rooms in a static registry keyed by id, with fromId creating a room on first lookup.
 * Each room holds at most 30 recent lines and drops the oldest when full. It also holds a set of
 * users that getChatUsers prunes once their timestamp is more than 3000 ms old.
 */
package com.selvilor.backend.chat;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class ChatRoom {
  /**
   * Room registry shared across threads; fromId holds the class lock.
   */
  private static HashMap<String, ChatRoom> rooms = new HashMap<String, ChatRoom>();
  private static final int CHAT_TIMEOUT_MS = 3000;
  private static final int QUEUE_SIZE = 30;

  private Set<ChatUser> chatUsers = null;
  private LinkedBlockingQueue<ChatLine> chatQueue = new LinkedBlockingQueue<ChatLine>(QUEUE_SIZE);

  public static synchronized ChatRoom fromId(String id) {
    if (!rooms.containsKey(id)) {
      rooms.put(id, new ChatRoom());
    }

    return rooms.get(id);
  }

  /**
   * The array is always QUEUE_SIZE long because the queue never holds more than that. With fewer
   * lines, the slots after the last line are null, so callers must skip nulls.
   */
  public ChatLine[] getChatQueue() {
    return chatQueue.toArray(new ChatLine[QUEUE_SIZE]);
  }

  public synchronized void addChatLine(ChatLine line) {
    // When full, the oldest line is dropped first under the lock, so put below does not block.
    if (chatQueue.remainingCapacity() == 0) {
      try {
        chatQueue.take();
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
    try {
      chatQueue.put(line);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  public synchronized void clearChatQueue() {
    chatQueue.clear();
  }

  public synchronized ChatUser[] getChatUsers() {
    if (chatUsers == null) {
      chatUsers = new HashSet<ChatUser>();
    }

    long now = Calendar.getInstance().getTimeInMillis();
    Iterator<ChatUser> it = chatUsers.iterator();
    while (it.hasNext()) {
      ChatUser cu = it.next();
      long ts = cu.timestamp.getTimeInMillis();
      // A user stamped at 1000 ms is kept when now is 4000 and dropped when now is 4001.
      if (ts+CHAT_TIMEOUT_MS < now) {
        it.remove();
      }
    }

    ChatUser[] users = new ChatUser[chatUsers.size()];
    chatUsers.toArray(users);
    return users;
  }

  public synchronized void addChatUser(ChatUser user) {
    if (chatUsers == null) {
      chatUsers = new HashSet<ChatUser>();
    }

    // Replace existing user
    chatUsers.remove(user);
    chatUsers.add(user);
  }
}
