package com.selvilor.backend.sql;

/**
 * This interface is used by query result classes to show if the query
 * was successful or not. 
 */
public interface QueryResult {
  /**
   * Gets whether or not the query details corresponding to this result
   * was successful. 
   * @return True if successful, false otherwise.
   */
  boolean wasSucessful();
}
