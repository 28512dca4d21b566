/*
 * Base for searches that keep results in CloudSearchResults under a generated id. The constructor
 * stores the search string, draws a random 16-letter id and calls the initializeResults hook,
 * which subclasses override to fill or reuse cached rows. destroy removes this search's rows, and
 * flushCache empties all three cache tables.
 */
package com.selvilor.backend.searchcloud;

import com.selvilor.backend.cache.Destructable;
import com.selvilor.backend.data.DataType;
import com.selvilor.backend.sql.ModificationQuery;

import java.util.List;
import java.util.Random;

public abstract class CloudSearch implements Destructable {
  private String searchString;
  private String searchId;

  public CloudSearch(String searchString) {
    this.searchString = searchString;
    searchId = randomString(16);
    // Called from the constructor, so an override runs before the subclass's field initializers
    // and constructor body.
    initializeResults();
  }

  public String getSearchString() {
    return searchString;
  }

  public String getSearchId() {
    return searchId;
  }


  /**
   * Lets a subclass switch to a cached search's id; destroy then deletes the rows stored under
   * that id.
   */
  protected void setSearchId(String searchId) {
      this.searchId = searchId;
  }

  protected void initializeResults() {
  }
  public abstract List<? extends DataType> getResults(int startingAt, int numResults);

  public abstract List<? extends DataType> getResults();

  public abstract int getNumResults();

  public abstract String getEntityType();

  /**
   * Clears this search's rows from CloudSearchResults, where subclasses here store results.
   */
  public void destroy() {
    ModificationQuery delCache = new ModificationQuery(
        "DELETE FROM CloudSearchResults WHERE SearchID=?");
    delCache.pushParameter(searchId);
    delCache.execute();
  }

   /**
    * Builds len lowercase letters: nextInt(26) yields 0 to 25, added to 'a', so 0 gives 'a' and 25
    * gives 'z'.
    */
   public static String randomString(int len){
     Random rgen = new Random();
        StringBuffer sbuf = new StringBuffer();
        for (int i = 0; i < len; i++)
            sbuf.append((char)(rgen.nextInt(26)+'a'));
        return sbuf.toString();
  }

  /**
   * Clears every cached search and its results, not just one search.
   */
  public static void flushCache(){
      ModificationQuery delCache = new ModificationQuery("DELETE FROM CourseNarrowSearches");
      delCache.execute();
      delCache = new ModificationQuery("DELETE FROM CloudCourseBaseSearches");
      delCache.execute();
      delCache = new ModificationQuery("DELETE FROM CloudSearchResults");
      delCache.execute();

  }
}
