package com.selvilor.backend.search;

import com.selvilor.backend.data.CourseRecs;
import com.selvilor.backend.data.CourseSim;
import com.selvilor.backend.sql.SQLService;
import com.selvilor.backend.sql.SQLServiceTask;
import com.selvilor.backend.sql.SelectQuery;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

/**
 * Results for both recommendation kinds are cached per user in static maps, so a second instance
 * for the same user reuses the earlier SearchID instead of rerunning the queries, as long as its
 * rows are still in SearchResults.
 */
public class Recommendations extends CourseSearch {
	private class RecommendationsSearchTask extends SQLServiceTask<Integer> {

		@Override
		public Integer call(Connection c) throws Exception {		
			Statement stmt = null;
			try {
				List<String> queries = recs.getQueries();
				stmt = c.createStatement();

				// Every query but the last is run only for its side effects; the last one must be
				// a SELECT whose rows feed the insert below.
				for (int i=0;i<queries.size()-1;i++) {
					String q = queries.get(i);
					stmt.execute(q);
				}
				
				String sql = queries.get(queries.size()-1);
				// Prefixing the SELECT with the search ID makes the first output column the
				// SearchID, so the row matches SearchResults(SearchID, ForeignID, SortOrder).
				// replaceFirst rewrites only the outer SELECT, leaving any nested SELECT in the
				// query untouched.
				sql = sql.replaceFirst("SELECT", "SELECT '"+getSearchId()+"', ");
				stmt.execute("INSERT INTO SearchResults(SearchID, ForeignID, SortOrder) "+sql);
				// Inverting SortOrder turns a larger score into a smaller sort value, so ascending
				// SortOrder lists the strongest results first; for example scores 4 and 2 become
				// 0.25 and 0.5.
				stmt.execute("UPDATE SearchResults SET SortOrder = 1 / SortOrder WHERE SearchID='"+getSearchId()+"'");
			} catch (Exception e) {
				try {
					stmt.close();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				throw e;
			} finally {
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return 0;
		}
		
	}
	
	private class RecommendationsSimSearchTask extends SQLServiceTask<Integer> {

		@Override
		public Integer call(Connection c) throws Exception {		
			Statement stmt = null;
			try {
				List<String> queries = sim.getQueries();
				stmt = c.createStatement();

				for (int i=0;i<queries.size()-1;i++) {
					String q = queries.get(i);
					stmt.execute(q);
				}
				
				String sql = queries.get(queries.size()-1);
				// replaceFirst rewrites only the outer SELECT, leaving any nested SELECT in the
				// query untouched.
				sql = sql.replaceFirst("SELECT", "SELECT '"+getSearchId()+"', ");
				stmt.execute("INSERT INTO SearchResults(SearchID, ForeignID, SortOrder) "+sql);
				stmt.execute("UPDATE SearchResults SET SortOrder = 1 / SortOrder WHERE SearchID='"+getSearchId()+"'");
			} catch (Exception e) {
				try {
					stmt.close();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				throw e;
			} finally {
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return 0;
		}
		
	}
	
	private static ConcurrentHashMap<Integer, String> recscache = new ConcurrentHashMap<Integer, String>();
	private static ConcurrentHashMap<Integer, String> simcache = new ConcurrentHashMap<Integer, String>();
	
	private int userId;
	private CourseRecs recs;
	private CourseSim sim;
	
	public Recommendations(CourseRecs r, int userId) {
		super("courserecs");
		this.userId = userId;
		
		// Because Search's constructor has already called initializeResults while recs and sim
		// were still null, the search runs here once the field is set.
		if (!recscache.containsKey(userId) || !hasResults(recscache.get(userId))) {
			this.recs = r;
			initializeResults();
		} else {
			setSearchId(recscache.get(userId));
		}
	}
	
	public Recommendations(CourseSim s, int userId) {
		super("coursesim");
		this.userId = userId;
		
		if (!simcache.containsKey(userId) || !hasResults(simcache.get(userId))) {
			this.sim = s;
			initializeResults();
		} else {
			setSearchId(simcache.get(userId));
		}		
	}
	
	@Override
	protected void initializeResults() {
		
		if (recs != null) {
			try {
				(SQLService.defaultService().execute(new RecommendationsSearchTask())).get();
				recscache.put(userId, getSearchId());
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		
		if (sim != null) {
			try {
				(SQLService.defaultService().execute(new RecommendationsSimSearchTask())).get();
				simcache.put(userId, getSearchId());
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Whether a cached search still has its rows; destroy and Search.flushCache delete them.
	 */
	private static boolean hasResults(String searchId) {
		SelectQuery q = new SelectQuery("SELECT COUNT(*) FROM SearchResults WHERE SearchID=?");
		q.pushParameter(searchId);
		return q.selectInteger() > 0;
	}
}
