package com.selvilor.backend.cache;

/**
 * Cache entries implementing this interface are destroyed when they
 * are evicted or flushed from the cache
 */
public interface Destructable {
  /**
   * Called at most once per eviction or flush by LruObjectCache; remove() does not call it.
   */
  public void destroy();
}
