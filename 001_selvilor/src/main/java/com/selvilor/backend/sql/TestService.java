/*
 * Command-line benchmark that times one SelectQuery against a single SQLService pool built from
 * seven arguments. It runs the query runs times in six passes: cold synchronous, synchronous,
 * asynchronous submitted as a batch then awaited, asynchronous awaited one by one, synchronous
 * again, and asynchronous without waiting. Each pass brackets its loop with wall-clock timestamps
 * and prints the elapsed time with the pool's getConnectionsCreated value. The service is
 * registered before the first query and shut down after the last pass.
 */
package com.selvilor.backend.sql;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class TestService {
	
	public static void main(String args[]) {

		 // Initialize MySQL driver
		 try { 
			 // Loading the class by name lets the driver register itself with JDBC; any failure
			 // exits with status 1 before the arguments are checked.
			 Class.forName("com.mysql.jdbc.Driver").newInstance();
		 } catch (Exception ex) {
			 System.err.println("Cannot find MySQL driver! Exiting");
			 System.exit(1);
		 }
		 
		 // Extra arguments are ignored; non-numeric threads or runs make Integer.parseInt throw
		 // NumberFormatException.
		 if(args.length < 7) {
			 System.err.println("syntax: TestService [user] [password] [dbname] [hostname] \"[query]\" [threads] [runs]");
			 System.exit(1);
		 }
		 
		 // Set up the credentials
		 SQLCredentials creds = new SQLCredentials();
		 creds.setBindUsername(args[0]);
		 creds.setBindPassword(args[1]);
		 creds.setDatabaseName(args[2]);
		 creds.setServerHostname(args[3]);
		 creds.setServerPort(3306);
		 
		 // Build a query object using the specified query
		 SelectQuery sql = new SelectQuery(args[4]);
		 
		 // Set up test parameters
		 int threads = Integer.parseInt(args[5]);
		 int runs = Integer.parseInt(args[6]);
		 
		 // Build a connection pool
		 SQLService service = new SQLService(creds, threads, PriorityThreadPoolExecutor.UNBOUNDED_QUEUE);
		 SQLService.registerService("test", service);
		 // The same instance goes under both names, so a lookup by either name reaches this one
		 // pool.
		 SQLService.registerService(SQLService.DEFAULT_SERVICE_NAME, service);
		 
		 // First queries fill the connection pool, so they are timed separately as the cold run
		 long start = new Date().getTime();
		 long end;
		 
		 for(int i = 0; i < runs; i++) {
			 sql.selectStringColumn();
		 }
		 
		 end = new Date().getTime();

		 // This pass prints total milliseconds, not a per-run average like the later passes.
		 System.out.println("Cold cache synchronous took " + (end - start) + 
				 "ms. " + SQLService.useService("test").getConnectionsCreated());
		 
		 start = new Date().getTime();
		 
		 // Test synchronous queries
		 for(int i = 0; i < runs; i++) {
			 sql.selectStringColumn();
		 }
		 
		 end = new Date().getTime();

		 // The double cast keeps the fraction, e.g. 250 ms over 100 runs prints 2.5; runs of 0
		 // gives NaN or Infinity rather than an exception.
		 System.out.println("Synchronous request took " + ((double)(end - start)/runs) + 
				 "ms. " + SQLService.useService("test").getConnectionsCreated());
		 
		 start = new Date().getTime();
		 
		 // Test asynchronous queries submitted as one batch
		 ArrayList<Future<List<String>>> futures = new ArrayList<Future<List<String>>>(runs);
		 // Every query is submitted before any result is awaited, so the timing spans the whole
		 // batch finishing.
		 for(int i = 0; i < runs; i++) {
			 futures.add(sql.selectStringColumnAsync());
		 }
		 for(Future<List<String>> future : futures) {
			// A failed or interrupted query is only printed, so the pass still finishes and
			// reports its time.
			try {
				future.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		 }
		 
		 end = new Date().getTime();
		 System.out.println("Asynchronous batch request took " + ((double)(end - start)/runs) + 
        		 "ms. " + SQLService.useService("test").getConnectionsCreated());
		 
		 // Test asynchronous queries one at a time
		 start = new Date().getTime();
		 
		 for(int i = 0; i < runs; i++) {
			 Future<List<String>> future = sql.selectStringColumnAsync();
			 try {
				 future.get();
			 } catch (InterruptedException e) {
				 e.printStackTrace();
			 } catch (ExecutionException e) {
				 e.printStackTrace();
			 }
		 }
		 
		 end = new Date().getTime();
		 System.out.println("Asynchronous single request took " + ((double)(end - start)/runs) + 
         		 "ms. " + SQLService.useService("test").getConnectionsCreated());
		 
		 // Test synchronous queries again!
		 start = new Date().getTime();
		 
		 for(int i = 0; i < runs; i++) {
			 sql.selectStringColumn();
		 }
		 
		 end = new Date().getTime();
		 System.out.println("Synchronous request took " + ((double)(end - start)/runs) + 
				 "ms. " + SQLService.useService("test").getConnectionsCreated());
		 
		 start = new Date().getTime();
		 
		 // The futures are dropped, so this pass times submission only; queries may still be
		 // pending when shutdown runs below.
		 for(int i = 0; i < runs; i++) {
			 sql.selectStringColumnAsync();
		 }
		 
		 end = new Date().getTime();
		 System.out.println("Asynchronous request-only took " + ((double)(end - start)/runs) + 
				 "ms. " + SQLService.useService("test").getConnectionsCreated());
		 
		 SQLService.useService("test").shutdown();
	}
	
}
