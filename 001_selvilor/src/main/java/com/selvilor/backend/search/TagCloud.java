package com.selvilor.backend.search;

import com.selvilor.backend.cache.LruObjectCache;
import com.selvilor.backend.sql.SQLService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The TagCloud class implements Tag Cloud search for tokens/words.
 * It works by taking the top 50 search results of the provided search,
 * and find the most common Grams=1 (tokens) in the corpus of results.
 * In addition, it removes tokens that appeared in the search query
 *
 */
public class TagCloud {
	//cache a list of the most recent 10 tag clouds
	public static final LruObjectCache<TagCloud>  cache = new LruObjectCache<TagCloud>(10);
	
	private List<String> words;
	private Map<String, Integer> hits;
	
	//Construct the tag cloud from a search. The search results must be 
	//stored in the SearchResults table prior to calling this function
	private TagCloud(Search s) {
		words = new ArrayList<String>();
		hits = new HashMap<String, Integer>();
		
		if (!s.getSearchString().equals("")) {
			
			Connection db = null;
			try {
				db = SQLService.defaultService().takeConnection();
				
				// tagcloud is a temporary table scoped to the connection; it is dropped first
				// because a pooled connection may still hold one from an earlier cloud.
				PreparedStatement stmt = db.prepareStatement("DROP TABLE IF EXISTS tagcloud");
				stmt.execute();
				stmt.close();
				
				// Only the 50 rows with the lowest SortOrder, which are the best-ranked results,
				// take part in the word counts.
				stmt = db.prepareStatement("CREATE TEMPORARY TABLE tagcloud SELECT * FROM SearchResults WHERE SearchID=? ORDER BY SortOrder LIMIT 50; ");
				stmt.setString(1, s.getSearchId());
				stmt.execute();
				stmt.close();
				
				stmt = db.prepareStatement("SELECT Token, COUNT(*) as c FROM TokenIndex t1, tagcloud t2 "+
						"WHERE t2.ForeignID=t1.ForeignID AND t1.EntityType=? AND t1.Grams=1 "+
						"GROUP BY Token ORDER BY c DESC LIMIT 30");
				
				stmt.setString(1, s.getEntityType());
				
				ResultSet rs = stmt.executeQuery();
				while (rs.next()) {
					String word = rs.getString(1);
					int hitVal = rs.getInt(2);
					words.add(word);
					hits.put(word, hitVal);
				}
				rs.close();
				
				stmt.close();
			} catch (SQLException ex) {
				throw new RuntimeException("Tag Cloud can't establic connection to database", ex);
			} finally {
				try {
					SQLService.defaultService().offerConnection(db);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			Tokenizer searchTerms = new Tokenizer(s.getSearchString());
			// Words from the query are removed only from words, so their counts remain in hits.
			words.removeAll(searchTerms.getTokens());
			
		}
	}
	
	//return a list of tag cloud tokens
	public List<String> getTokens() {
		return new ArrayList<String>(words);
	}
	
	//get the number of hits of the given word
	public int getTokenHits(String token) {
		// Throws NullPointerException for a token not in hits, because the null Integer is
		// unboxed.
		return hits.get(token);
	}
	
	//Retrieves the tag cloud for the given search. Uses a 10-element cache
	//This function can be thought of as an instance generator
	public static TagCloud fromSearch(Search s) {
		// The search ID is the cache key, so searches that share an ID also share a cloud.
		String searchId = s.getSearchId();
		if (searchId != null) {
			TagCloud cached = cache.get(searchId);
			if (cached != null) {
				return cached;
			} else {
				TagCloud newTags = new TagCloud(s);
				cache.put(s.getSearchId(), newTags);
				return newTags;
			}
		}
		
		return null;
	}
}
