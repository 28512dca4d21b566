/*
 * Runs chained course searches from the command line against a local MySQL database. It loads the
 * JDBC driver, registers a default SQLService and clears every stored search, then searches on the
 * first argument. Each later argument builds a new search from the previous one, and the result
 * counts are printed. The cloud pairs of the last search are printed at the end.
 */
package com.selvilor.backend.search;

import com.selvilor.backend.data.CloudPair;
import com.selvilor.backend.sql.SQLCredentials;
import com.selvilor.backend.sql.SQLService;

import java.util.List;

public class TestNarrowSearch {
	public static void main(String[] args) {

		try {
	    	Class.forName("com.mysql.jdbc.Driver").newInstance();
	    } catch(Exception ex) { 
	      System.err.println("Cannot find MySQL driver! Exiting");
	      System.exit(1); 
	    }
		
		SQLCredentials creds = new SQLCredentials();
		creds.setServerHostname("localhost");
		creds.setServerPort(3306);
		creds.setBindUsername("tomcat");
		creds.setBindPassword("");
		creds.setDatabaseName("selvilor");
		
		SQLService srv = new SQLService(creds, 8, 1024);
		SQLService.registerService(SQLService.DEFAULT_SERVICE_NAME, srv);
		
		Search.flushCache();
		
		// With no arguments nothing is searched and the service is only shut down.
		if (args.length > 0) {
			//initial search with the first argument
			CourseSearch search = new CourseSearch(args[0]);
			System.out.println(args[0]+": "+search.getResults().size()+" results");
			
			//run all the queries one-by-one on the result of the last one
			for (int i=1;i<args.length;i++) {
				// Reassigning search makes each following argument build on this result rather
				// than the first one.
				search = new CourseNarrowSearch(args[i], search);
				System.out.println(args[i]+": "+search.getResults().size()+" results");
			}
			
			//get the cloud of the result
			CloudSearch cloud = new CloudSearch(search);
			List<CloudPair> pairs = cloud.getCloud();
			for (CloudPair pair : pairs) {
				System.out.println("see also "+pair.getKey()+" "+pair.getValue());
			}
		}
		
		SQLService.defaultService().shutdown();
	}
}
