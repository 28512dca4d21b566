/*
 * Builds a word cloud for a course search: the one-gram tokens that occur alongside the search
 * terms in the titles and descriptions of the matched courses, each paired with a weight. getCloud
 * computes the list once per instance by running GetRelatedWordsTask through its execute method
 * and waiting on the returned Future. The task first writes a per-course query weight into the
 * temporary table SW, then ranks the other tokens of those courses by that weight, and then drops
 * SW. The ranking reads SW, and a MySQL temporary table is visible only to its own connection, so
 * all three steps must run in this order on one connection.
 */
package com.selvilor.backend.search;

import com.selvilor.backend.data.CloudPair;
import com.selvilor.backend.sql.SQLServiceTask;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class CloudSearch {
    /**
     * Null until getCloud first succeeds; after that, even an empty list is returned without
     * querying again.
     */
    private List<CloudPair> cachedResult;
    private CourseSearch s;
    
    private static class GetRelatedWordsTask extends SQLServiceTask<List<CloudPair>> {
        private CourseSearch s;
        public GetRelatedWordsTask(CourseSearch search) {
            s = search;
        }
        
        public List<CloudPair> call(Connection conn) throws SQLException {
            List<String> words = new Tokenizer(s.getSearchString(), 2).getTokens();
            PreparedStatement stmt = null;
            try {
            String tableSearchedWordsWs = "CREATE TEMPORARY TABLE SW "+
            "SELECT t.ForeignID AS CourseId, Sum(TFIDF) as QueryWeight "+
            "FROM TokenIndex AS w, SearchResults AS t "+
            "WHERE ";
            
            
            tableSearchedWordsWs += "t.ForeignID = w.ForeignID AND t.SearchID=? AND w.EntityType='Course' AND (w.Source='Title' OR w.Source='Description') ";
            // The search id takes placeholder 1, so word i binds at i+2; for words [a, b] the
            // filter reads (Token= ? OR Token= ?) with a at 2 and b at 3. With no words the token
            // filter is left out, and every title or description token of a result course adds to
            // that course's QueryWeight.
            if (words.size() > 0) {
                tableSearchedWordsWs += " AND ( ";
            }
            for (int i=0; i<words.size(); i++) {
                tableSearchedWordsWs += "Token= ?";
                if (i<words.size()-1) {
                    tableSearchedWordsWs += " OR ";
                } else {
                    tableSearchedWordsWs += ") ";
                }
            }
            tableSearchedWordsWs += "GROUP BY t.ForeignID;";

            stmt = conn.prepareStatement(tableSearchedWordsWs);
            stmt.setString(1, s.getSearchId());
            for(int i=0; i < words.size(); i++) {
                stmt.setString(i+2, words.get(i));
            }
            stmt.executeUpdate();
            
            // SW exists only on this connection, so the ranking query must receive this same conn.
            List<CloudPair> relatedWords = queryRelatedWords(words, 100, conn);
            
            stmt.close();
            stmt = conn.prepareStatement("DROP TABLE SW");
            stmt.execute();
            stmt.close();
            return relatedWords;
            } finally { if (stmt != null) stmt.close(); }
        }
        /**
         * Scores each one-gram token of the result courses by summing TFIDF times the cube of its
         * course's QueryWeight, so strongly matching courses dominate: a course with weight 2
         * counts eight times as much as one with weight 1. Search words are excluded by the Token
         * != ? conditions and again by the contains check on each row. At most lim rows come back,
         * highest score first.
         */
        private List<CloudPair> queryRelatedWords(List<String> wordsArr, int lim, Connection conn) throws SQLException {
            List<CloudPair> result = new ArrayList<CloudPair>();
            
            String query = "SELECT Token, SUM(TFIDF*sw.QueryWeight*sw.QueryWeight*sw.QueryWeight) as w " +
            "FROM TokenIndex AS wct, SearchResults AS t1, SW AS sw " +
            "WHERE wct.ForeignID = t1.ForeignID AND sw.CourseId=t1.ForeignID AND t1.SearchID=? AND wct.Grams=1 AND (wct.Source='Title' OR wct.Source='Description') ";
            if (wordsArr.size() > 0) {
                query += " AND ";
            }
            for (int i=0; i<wordsArr.size(); i++) {
                query += "Token != ?";
                if (i < wordsArr.size()-1) {
                    query += " AND ";
                } else {
                    query += " ";
                }
            }

            query += "GROUP BY Token ORDER BY w DESC LIMIT 0, " + lim + ";";
            
            PreparedStatement stmt = null;
            ResultSet rs = null;
            
            try {
                stmt = conn.prepareStatement(query);
                stmt.setString(1, s.getSearchId());
                for(int i=0; i < wordsArr.size(); i++) {
                    stmt.setString(i+2, wordsArr.get(i));
                }
                stmt.executeQuery();
                rs = stmt.getResultSet();
                
                while(rs.next()) {
                    String word = rs.getString(1);
                    double weight = rs.getDouble(2);
                    if(!wordsArr.contains(word)) {
                        result.add(new CloudPair(word, weight));
                    }
                }
                
                return result;
            } finally {
                try {
                    if (rs != null) rs.close();
                } finally {
                    if (stmt != null) stmt.close();
                }
            }
        }
    }
    
    public CloudSearch(CourseSearch search) {
        s = search;
    }
    
    public List<CloudPair> getCloud() {
        if (cachedResult == null) {
            cachedResult = getRelatedWords(s);
        }
        return cachedResult;
    }
    
    private List<CloudPair> getRelatedWords(CourseSearch search) {
        try {
            // Blocks until the task finishes; an interruption or a failure inside the task reaches
            // the caller as a RuntimeException wrapping the cause.
            return getRelatedWordsAsync(search).get();
        } catch (InterruptedException e) { throw new RuntimeException(e);
        } catch (ExecutionException e) { throw new RuntimeException(e); }
    }

    private Future<List<CloudPair>> getRelatedWordsAsync(final CourseSearch search) {
        return new GetRelatedWordsTask(search).execute();
    }
}
