/*
 * Exercises LruObjectCache with sequential inserts that keep evicting, two threads inserting
 * disjoint keys concurrently, and small-capacity traces of which keys survive eviction, overwrite
 * and removal. Calling checkConsistency after puts confirms that the count, map and queue sizes
 * still agree.
 */
package com.selvilor.backend.cache;

import junit.framework.TestCase;

public class LruObjectCacheTest extends TestCase {

  /**
   * Every put after the hundredth evicts exactly one older key, yet the key just inserted must
   * remain.
   */
  public void testEasy() {
    final LruObjectCache<Integer> cache = new LruObjectCache<Integer>(100);
    for (int x = 1; x <= 100000; x++) {
      cache.put(Integer.toString(x + 1000000), x + 1000000);
      assertTrue(cache.containsIndex(Integer.toString(x + 1000000)));
      cache.checkConsistency();
    }
  }

  /**
   * The two threads use disjoint keys, 1 to 100000 and 1000001 to 1100000, so 200000 distinct
   * inserts into capacity 100 must leave exactly 100 entries.
   */
  public void testHard() {
    final LruObjectCache<Integer> cache = new LruObjectCache<Integer>(100);

    Runnable thd1 = new Runnable() {
      public void run() {
        System.out.println(Thread.currentThread().toString());
        for (int x = 1; x <= 100000; x++) {
          cache.put(Integer.toString(x), x);
          cache.checkConsistency();
        }
      }
    };

    Runnable thd2 = new Runnable() {
      public void run() {
        System.out.println(Thread.currentThread().toString());
        for (int x = 1; x <= 100000; x++) {
          cache.put(Integer.toString(x + 1000000), x + 1000000);
          cache.checkConsistency();
        }
      }
    };

    Thread t1 = new Thread(thd1), t2 = new Thread(thd2);
    t1.start();
    t2.start();

    try {
      t1.join();
      t2.join();

      assertEquals(100, cache.filledEntries());
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }
  
  /**
   * With capacity 3, the fourth and fifth puts evict bob and then test; the last put overwrites
   * cando, so the count stays at 3.
   */
  public void testAgain() {
    LruObjectCache<String> cache = new LruObjectCache<String>(3);
    cache.put("bob", "sue");
    cache.put("test", "thing");
    cache.put("under", "sea");
    cache.put("whatis", "up");
    cache.put("cando", "everything");
    cache.put("cando", "nothing");

    assertEquals(3, cache.filledEntries());
    assertTrue(cache.containsIndex("under"));
    assertTrue(cache.containsIndex("whatis"));
    assertTrue(cache.containsIndex("cando"));
    assertTrue(!cache.containsIndex("bob"));
    assertTrue(!cache.containsIndex("test"));
  }

  /**
   * Overwriting and removing a key keep the count and the queue in step with the map, so a full
   * cache evicts the oldest live entry, not the one just inserted.
   */
  public void testOverwriteAndRemove() {
    LruObjectCache<String> cache = new LruObjectCache<String>(3);
    cache.put("bob", "sue");
    cache.put("test", "thing");
    cache.put("bob", "ann");
    cache.checkConsistency();
    cache.put("under", "sea");
    // The queue is test, bob, under with count 3; removing under leaves 2, whatis makes 3, and
    // cando makes 4, which evicts test.
    cache.remove("under");
    cache.checkConsistency();
    cache.put("whatis", "up");
    cache.put("cando", "nothing");

    assertEquals(3, cache.filledEntries());
    assertTrue(cache.containsIndex("bob"));
    assertTrue(cache.containsIndex("whatis"));
    assertTrue(cache.containsIndex("cando"));
    assertTrue(!cache.containsIndex("test"));
  }

}
