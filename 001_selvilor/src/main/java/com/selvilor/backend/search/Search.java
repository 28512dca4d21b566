package com.selvilor.backend.search;

import com.selvilor.backend.cache.Destructable;
import com.selvilor.backend.data.DataType;
import com.selvilor.backend.sql.ModificationQuery;

import java.util.List;
import java.util.Random;

/**
 * Search is the base class for all Course*Search classes, implementing most of the
 * common functionality of search objects. Creating a search object executes a search
 * against the data source, with the provided query string. Each search corresponds to a
 * "SearchID" value - essentially an ID string - which is put into the SearchResults table.
 * 
 * Results can be retrieved by requesting them from the search object.
 * 
 * Destroying a search object erases all search results stored in the SearchResults table
 * for its SearchID, allowing the search to release its database resources.
 *
 */
public abstract class Search implements Destructable {
	private String searchString;
	private String searchId;
	
	/**
	 * Constructs a search object from a search query. The random search ID is generated,
	 * performing the search in the process.
	 * 
	 * @param searchString The search query.
	 */
	public Search(String searchString) {
		// Lower-casing here makes getSearchString always lower-case, which TagCloud depends on
		// when it strips query tokens.
		this.searchString = searchString.toLowerCase();
		// The ID is 16 lower-case letters, which allows 26^16 values, so two live searches are
		// unlikely to share SearchResults rows.
		searchId = randomString(16);
		// This runs before subclass constructors assign their own fields, so an override sees
		// those fields still at their defaults.
		initializeResults();
	}
	
	/**
	 * Gets the search query. This will be in lower-case.
	 * 
	 * @return The search query. See above.
	 */
	public String getSearchString() {
		return searchString;
	}

	/**
	 * Gets the search ID
	 */
	public String getSearchId() {
		return searchId;
	}
	
	/**
	 * Subclasses use this to point at an existing SearchID so they can reuse stored results
	 * instead of inserting new ones.
	 */
	protected void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	protected void initializeResults() {}

	/**
	 * Get a slice of the results pointed to by the search object.
	 * 
	 * @param start The start offset
	 * @param count The size of the slice
	 * @return The List<? extends DataType> of results.
	 */
	public abstract List<? extends DataType> getResults(int start, int count);
	
	/**
	 * Get the entire result set for this search
	 */
	public abstract List<? extends DataType> getResults();
	
	/**
	 * Gets the number of results for this search (without fetching the results)
	 */
	public abstract int getNumResults();
	
	/**
	 * Get the entity type that this search runs over
	 * 
	 * @return the type of entity
	 */
	public abstract String getEntityType();
	
	/**
	 * Erase the results corresponding to this search from the database
	 */
	public void destroy() {
		// Deleting by SearchID also removes rows that any other object pointed at this same ID
		// through setSearchId.
		ModificationQuery delCache = new ModificationQuery("DELETE FROM SearchResults WHERE SearchID=?");
		delCache.pushParameter(searchId);
		delCache.execute();
	}
	
	//completely arbitrary, so lets make it easy on ourselves
	public static String randomString(int len) {
		Random rgen = new Random();

		StringBuffer sbuf = new StringBuffer();
		for (int i=0;i<len;i++) {
			// The offset 97 is 'a', so each character falls in 'a' through 'z'.
			sbuf.append((char)(rgen.nextInt(26)+97));
		}
		
		return sbuf.toString();
	}
	
	/**
	 * Clear all of the search result caches.
	 */
	public static void flushCache() {
		// This clears every stored search for all users; Recommendations runs its queries again for
		// a user whose cached ID has lost its rows.
		ModificationQuery delCache = new ModificationQuery("DELETE FROM CourseNarrowSearches");
		delCache.execute();
		delCache = new ModificationQuery("DELETE FROM CourseBaseSearches");
		delCache.execute();
		delCache = new ModificationQuery("DELETE FROM SearchResults");
		delCache.execute();
	}
}
