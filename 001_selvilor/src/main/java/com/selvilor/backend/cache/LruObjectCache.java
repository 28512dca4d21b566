package com.selvilor.backend.cache;

import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Object cache implementation which evicts the least-recently inserted
 * items once more than the maximum number of entries are held
 */
public class LruObjectCache<T> implements ObjectCache<T> {
  /**
   * Holds the live entries; reads through get() take no lock.
   */
  private ConcurrentHashMap<String, T> entryTable;
  /**
   * Keys in insertion order; an overwritten key appears more than once, so this can be longer than
   * entryTable.
   */
  private Queue<String> lruTable;
  /**
   * Count of distinct keys in entryTable, kept only under the lock.
   */
  private int size;
  private int numEntries;

  public LruObjectCache(int numEntries) {
    if (numEntries <= 0) {
      throw new IllegalArgumentException("numEntries must be greater than 0");
    }

    this.entryTable = new ConcurrentHashMap<String, T>();
    this.lruTable = new LinkedList<String>();
    this.size = 0;
    this.numEntries = numEntries;
  }

  public T get(String index) {
    if (index == null) {
      throw new IllegalArgumentException("index must not be null");
    }

    T result = entryTable.get(index);
    return result;
  }

  public void put(String index, T entry) {
    if (index == null) {
      throw new IllegalArgumentException("index must not be null");
    }

    // The map put, queue offer and size update must happen together, so the whole sequence holds
    // the lock.
    synchronized(this) {
      T e = entryTable.put(index, entry);
      lruTable.offer(index);
      if (e == null) { // Not an overwrite
        size++;
      }
      if (size > numEntries) {
        // Cache is full
        e = null;
        // Stale queue keys (already overwritten or removed) yield null from the map, so keep
        // popping until a live entry is evicted.
        do {
          String toRemove = lruTable.remove();
          e = entryTable.remove(toRemove);
          if (e instanceof Destructable) {
            ((Destructable)e).destroy();
          }
        } while (e == null);
        // Exactly one live entry was removed, so size returns to numEntries.
        size--;
      }
    }
  }

  public synchronized void flush() {
    // Every destroy hook runs before the tables are cleared.
    for (String key : ((AbstractMap<String, T>) entryTable).keySet()) {
      T entry = entryTable.get(key);
      if (entry instanceof Destructable) {
        ((Destructable)entry).destroy();
      }
    }

    entryTable.clear();
    lruTable.clear();
    this.size = 0;
  }

  public int filledEntries() {
    return size;
  }

  public int maxEntries() {
    return numEntries;
  }

  /**
   * Bypasses the lock and leaves size and the queue unchanged.
   */
  public T remove(String index) {
    return entryTable.remove(index);
  }

  /**
   * Perform consistency checks
   */
  synchronized void checkConsistency() {
    // With overwrites the queue holds duplicate keys and this check can fail.
    if (size != entryTable.size()) {
      throw new IllegalStateException("Bad size");
    }
    if (size != lruTable.size()) {
      throw new IllegalStateException("Bad lru size");
    }
  }

  public boolean containsIndex(String index) {
    return entryTable.containsKey(index);
  }
}
