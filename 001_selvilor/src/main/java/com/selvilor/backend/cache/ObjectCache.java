package com.selvilor.backend.cache;

/**
 * Generic interface for object caches
 */
public interface ObjectCache<T> {
  /**
   * Keys are strings; LruObjectCache rejects a null key.
   */
  public T get(String index);

  public void put(String index, T entry);

  public boolean containsIndex(String index);

  /**
   * Removes an object from the cache without calling its destroy hook
   */
  public T remove(String index);

  public int filledEntries();

  public int maxEntries();

  /**
   * Destroys every Destructable entry, then empties the cache.
   */
  public void flush();
}
