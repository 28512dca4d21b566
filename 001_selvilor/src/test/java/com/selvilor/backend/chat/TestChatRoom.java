package com.selvilor.backend.chat;

import java.util.concurrent.CountDownLatch;

import junit.framework.TestCase;

public class TestChatRoom extends TestCase {
  /**
   * Several request threads open the same new rooms and chat in them at once: each room is made
   * once, and a full room drops its oldest line without blocking the sender.
   */
  public void testConcurrentRequests() throws Exception {
    final ChatRoom[][] rooms = new ChatRoom[4][2000];
    final CountDownLatch start = new CountDownLatch(1);
    Thread[] threads = new Thread[rooms.length];
    for (int i = 0; i < threads.length; i++) {
      final ChatRoom[] seen = rooms[i];
      threads[i] = new Thread() {
        public void run() {
          try {
            // All threads wait on the latch so that their fromId calls overlap. That overlap is
            // where a room could be made twice.
            start.await();
          } catch (InterruptedException e) {
            return;
          }
          for (int x = 0; x < seen.length; x++) {
            seen[x] = ChatRoom.fromId("TESTROOM" + x);
            // All four threads write to the one room "TESTROOM", 8000 lines in all.
            ChatRoom.fromId("TESTROOM").addChatLine(new ChatLine("avery", "line " + x));
          }
        }
      };
      threads[i].setDaemon(true);
      threads[i].start();
    }
    start.countDown();
    for (Thread thread : threads) {
      // A thread still alive after 10 s counts as blocked. Daemon threads let the JVM exit even
      // then.
      thread.join(10000);
      assertFalse(thread.isAlive());
    }

    for (int x = 0; x < rooms[0].length; x++) {
      for (int i = 1; i < rooms.length; i++) {
        assertSame(rooms[0][x], rooms[i][x]);
      }
    }
    // After 8000 lines, slot 29 of the room's queue must be filled.
    assertNotNull(ChatRoom.fromId("TESTROOM").getChatQueue()[29]);
  }
}
