package com.selvilor.backend.cache;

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
   * Keys in insertion order, each once; an overwritten key moves to the back.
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

    return entryTable.get(index);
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
      } else {
        // Drop the key's older place, which comes before the one just offered
        lruTable.remove(index);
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
    for (String key : entryTable.keySet()) {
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
   * Takes the key out of the map, the queue and the count together, under the lock.
   */
  public synchronized T remove(String index) {
    T e = entryTable.remove(index);
    if (e != null) {
      lruTable.remove(index);
      size--;
    }
    return e;
  }

  /**
   * Perform consistency checks
   */
  synchronized void checkConsistency() {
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
