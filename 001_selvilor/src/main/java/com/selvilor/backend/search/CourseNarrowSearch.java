/*
 * Narrows an existing course search to those of its results that contain at least one of the new
 * keywords, and stores the narrowed results under their own search id. Each pair of keywords and
 * parent id is computed once; a later search with the same pair reuses the stored id. Narrow
 * searches can be chained, and the search string they report joins all levels.
 */
package com.selvilor.backend.search;

import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.ModificationQuery;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.backend.sql.SpacerString;

public class CourseNarrowSearch extends CourseSearch {
    private CourseSearch parent;
    private String mySearchString;

    public CourseNarrowSearch(String searchString, CourseSearch courseSearch) {
        super(searchString);
        parent = courseSearch;
        mySearchString = searchString;
        initializeResults();
    }
    
    public CourseNarrowSearch(String searchString, CourseNarrowSearch narrowSearch) {
        super(searchString);
        parent = narrowSearch;
        mySearchString = searchString;
        initializeResults();
    }

    /**
     * Nothing is done while parent is null. On a cache miss the pair is recorded first, then rows
     * are copied from the parent's SearchResults for courses whose index tokens match. SortOrder
     * is 1/SUM(Weight), so a course with token weights 2 and 3 gets 0.2 and sorts ahead of one
     * with weight 1 at 1.0. With no tokens the pair is still recorded, but no rows are written
     * under the new id.
     */
    protected void initializeResults() {
        if (parent != null) {
            SelectQuery cacheLookup = new SelectQuery("SELECT SearchID FROM CourseNarrowSearches WHERE KeywordsAll=? AND ParentSearchID=?");
            cacheLookup.pushParameter(mySearchString);
            cacheLookup.pushParameter(parent.getSearchId());
            String cacheId = cacheLookup.selectString();
            if (cacheId != null) {
                setSearchId(cacheId);
            } else {
                InsertQuery cacheRecord = new InsertQuery("CourseNarrowSearches", "SearchID", getSearchId());
                cacheRecord.pushField("KeywordsAll", mySearchString);
                cacheRecord.pushField("ParentSearchID", parent.getSearchId());
                cacheRecord.insert();

                
                Tokenizer searchTerms = new Tokenizer(mySearchString);

                if (searchTerms.getTokens().size() > 0) {
                    SpacerString spacer = new SpacerString(" OR ");

                    String tempTableName = "SearchResults";
                    String sql = "REPLACE INTO SearchResults(SearchID,ForeignID,SortOrder) " +
                                 "SELECT '" + getSearchId() + "', t2.ForeignID, 1/SUM(t2.Weight) AS Rel " +
                                 "FROM " + tempTableName + " AS t1, TokenIndex AS t2 " +
                                 "WHERE t1.ForeignID=t2.ForeignID AND t2.EntityType='Course' AND " +
                                       "t1.SearchID=? AND (";
                
                
                    ModificationQuery q = new ModificationQuery("");
                    
                    // The parent id fills the t1.SearchID placeholder, which comes before all the
                    // token placeholders.
                    q.pushParameter(parent.getSearchId());
                    for (String token : searchTerms.getTokens()) {
                        sql += spacer + " t2.Token=? ";
                        q.pushParameter(token);
                    }
                
                    sql += ") GROUP BY t2.ForeignID";
                    q.setPreparedSql(sql);
                    q.execute();
                }
            }
        }
    }
    
    /**
     * Recurses up the chain, so a parent "math" narrowed by "linear" reports "math linear".
     */
    @Override public String getSearchString() {
        return parent.getSearchString() + " " + mySearchString;
    }
}
