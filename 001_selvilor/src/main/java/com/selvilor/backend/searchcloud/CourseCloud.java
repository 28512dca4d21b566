/*
 * Builds a weighted keyword list for one search and keeps it in a shared LRU cache keyed by search
 * id. fromSearch returns the cached cloud when there is one, and otherwise runs the constructor
 * and stores the result. The constructor runs one of two SQL queries, depending on whether the
 * query text is empty. It fills words in row order and hits keyed by word. Each branch borrows a
 * connection from the default SQLService and offers it back in a finally block.
 */
package com.selvilor.backend.searchcloud;

import com.selvilor.backend.cache.LruObjectCache;
import com.selvilor.backend.search.Search;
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
 * The tag cloud represents an indexed collection of keywords. These keywords
 * can have various attributes associated with them such as weight.
 * 
 */
public class CourseCloud {
    /**
     * the cache of recent tag clouds.
     */
    public static final LruObjectCache<CourseCloud> cache = new LruObjectCache<CourseCloud>(
            500);

    /**
     * the keywords of the tag cloud in descending order of weight.
     */
    private List<String> words;

    /**
     * the weights of the keywords of the tag cloud.
     */
    private Map<String, Double> hits;

    /**
     * Create a new tag cloud from specific words.
     */
    private CourseCloud(Search search, String query, int maxentries) {
        this.words = new ArrayList<String>();
        this.hits = new HashMap<String, Double>();
        
        // query must be non-null, since equals is called on it; the empty string selects the
        // InitialCloud branch below.
        if (!query.equals("")) {
            // Each semicolon-separated term becomes one excluded word, so "a;b" yields two "Word
            // != ?" clauses.
            String[] s = query.split(";");
            // A word's weight is its TFIDF times the result's SortOrder cubed, summed over every
            // matching course; a TFIDF of 0.5 in a course with SortOrder 2 adds 0.5*8 = 4.
            String qs = "SELECT Word, SUM(TFIDF*tc.SortOrder*tc.SortOrder*tc.SortOrder) as w FROM WordCourseTFIDFw AS wct, CloudSearchResults as tc WHERE SearchID=?"
                    + " AND wct.CourseId = tc.ForeignID";

            // Excluded-word clauses are joined by AND, and the last one is followed by a space so
            // GROUP BY is not glued to it.
            if (s.length > 0) {
                qs += " AND ";
            }
            for (int i = 0; i < s.length; i++) {
                qs += "Word != ?";
                if (i < s.length - 1) {
                    qs += " AND ";
                } else {
                    qs += " ";
                }
            }
            // Rows come out by summed weight, highest first, and GROUP BY gives each word at most
            // one row.
            qs += "GROUP BY Word ORDER BY w DESC LIMIT 0, ?;";

            Connection database = null;
            try {
                database = SQLService.defaultService().takeConnection();

                // Drops any tempCourses table on this connection before the cloud query runs; the
                // cloud query itself never names that table.
                PreparedStatement stmt = database
                        .prepareStatement("DROP TABLE IF EXISTS tempCourses");
                stmt.execute();
                stmt.close();

                stmt = database.prepareStatement(qs);

                // Placeholders are numbered as 1 for the search id, 2 to s.length+1 for the
                // excluded words, and s.length+2 for the limit; for "a;b" that is 1, 2, 3 and 4.
                stmt.setString(1, search.getSearchId());
                for (int i = 0; i < s.length; i++) {
                    stmt.setString(i + 2, s[i]);
                }
                stmt.setInt(s.length + 2, maxentries);

                ResultSet rs = stmt.executeQuery();

                while (rs.next()) {
                    String word = rs.getString(1);
                    double hitVal = rs.getDouble(2);
                    // words keeps the query's descending-weight order, while hits only maps each
                    // word to its weight.
                    this.words.add(word);
                    this.hits.put(word, new Double(hitVal));
                }
                rs.close();
                stmt.close();
            } catch (SQLException ex) {
                // The SQLException is wrapped unchecked, so the constructor does not complete and
                // fromSearch caches nothing for this search.
                throw new RuntimeException(
                        "Tag Cloud can't establish connection to database", ex);
            } finally {
                try {
                    // Runs on success and on failure alike; if takeConnection threw, database is
                    // still null here.
                    SQLService.defaultService().offerConnection(database);
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }

        } else {
            Connection database = null;
            // This query has no ORDER BY, so words follow whatever row order the database returns.
            String qs = "SELECT Word,Weight FROM InitialCloud LIMIT 0,?;";

            try {
                database = SQLService.defaultService().takeConnection();

                PreparedStatement stmt = database.prepareStatement(qs);

                stmt.setInt(1, maxentries);

                ResultSet rs = stmt.executeQuery();

                while (rs.next()) {
                    String word = rs.getString(1);
                    double hitVal = rs.getDouble(2);
                    this.words.add(word);
                    this.hits.put(word, new Double(hitVal));
                }
                rs.close();
                stmt.close();
            } catch (SQLException ex) {
                throw new RuntimeException(
                        "Tag Cloud can't establish connection to database", ex);
            } finally {
                try {
                    SQLService.defaultService().offerConnection(database);
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

    }
    
    /**
     * Get the tokens in this tag cloud.
     */
    public List<String> getTokens() {
        // Returns a copy, so changes made by the caller do not reach the cloud's own list.
        return new ArrayList<String>(this.words);
    }

    /**
     * Get the weight of some word.
     */
    public double getTokenHits(String key) {
        // A word that is not in the cloud makes get return null, and unboxing it throws
        // NullPointerException.
        return this.hits.get(key).doubleValue();
    }

    /**
     * The cache key is the search id alone, so on a hit the query and maxentries arguments are
     * ignored. A search with a null id gets null and nothing is built.
     */
    public static CourseCloud fromSearch(Search search, String query,
            int maxentries) {
        String searchId = search.getSearchId();
        if (searchId != null) {
            CourseCloud cached = CourseCloud.cache.get(searchId);
            if (cached != null)
                return cached;

            CourseCloud newTags = new CourseCloud(search, query, maxentries);
            cache.put(search.getSearchId(), newTags);
            return newTags;
        } else {
            return null;
        }
    }

}
