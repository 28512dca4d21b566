/*
 * Command-line benchmark that times one InsertQuery against a single SQLService pool built from
 * seven arguments, with the same argument handling as the select benchmark. After one timed cold
 * insert it runs runs inserts in five passes: synchronous, asynchronous batch, asynchronous
 * awaited one by one, asynchronous without waiting, and synchronous again, printing elapsed time
 * and getConnectionsCreated after each. In all the statement is submitted 1 + 5×runs times, e.g.
 * 501 for runs of 100.
 */
package com.selvilor.backend.sql;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class TestServiceInsert {

	public static void main(String args[]) {

		 // Initialize MySQL driver
		 try { 
			 Class.forName("com.mysql.jdbc.Driver").newInstance();
		 } catch (Exception ex) {
			 System.err.println("Cannot find MySQL driver! Exiting");
			 System.exit(1);
		 }
		 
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
		 InsertQuery sql = new InsertQuery(args[4]);
		 
		 // Set up test parameters
		 int threads = Integer.parseInt(args[5]);
		 int runs = Integer.parseInt(args[6]);
		 
		 // Build a connection pool
		 SQLService service = new SQLService(creds, threads, PriorityThreadPoolExecutor.UNBOUNDED_QUEUE);
		 // Registered under "default" as well, which InsertQuery uses.
		 SQLService.registerService("test", service);
		 SQLService.registerService(SQLService.DEFAULT_SERVICE_NAME, service);
		 
		 // First query fills the connection pool, so it is timed separately as the cold run
		 long start = new Date().getTime();
		 // Only a single insert is cold-timed, and its total milliseconds are printed rather than
		 // an average over runs.
		 sql.insert();
		 long end = new Date().getTime();
		 
		 System.out.println("Cold cache synchronous took " + (end - start) + 
				 "ms. " + SQLService.useService("test").getConnectionsCreated());
		 
		 start = new Date().getTime();
		 
		 // Test synchronous queries
		 for(int i = 0; i < runs; i++) {
			 sql.insert();
		 }
		 
		 end = new Date().getTime();

		 // Average per insert as a double, e.g. 420 ms over 200 runs prints 2.1; runs of 0 yields
		 // NaN or Infinity.
		 System.out.println("Synchronous request took " + ((double)(end - start)/runs) + 
				 "ms. " + SQLService.useService("test").getConnectionsCreated());
		 
		 start = new Date().getTime();
		 
		 // Test asynchronous queries submitted as one batch
		 ArrayList<Future<Integer>> futures = new ArrayList<Future<Integer>>(runs);
		 for(int i = 0; i < runs; i++) {
			 // All inserts are submitted before any is awaited, so the timing spans the whole
			 // batch.
			 futures.add(sql.insertAsync());
		 }
		 for(Future<Integer> future : futures) {
			// Failures are only printed; the remaining futures are still awaited so the pass
			// reports a time.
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
			 // Awaiting each future before the next submission keeps at most one insert
			 // outstanding from this loop.
			 Future<Integer> future = sql.insertAsync();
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
		 
		 start = new Date().getTime();
		 
		 for(int i = 0; i < runs; i++) {
			 // The futures are dropped, so this pass times submission only.
			 sql.insertAsync();
		 }
		 
		 end = new Date().getTime();
		 System.out.println("Asynchronous request-only took " + ((double)(end - start)/runs) + 
				 "ms. " + SQLService.useService("test").getConnectionsCreated());
		 
		 start = new Date().getTime();
		 
		 // Inserts submitted by the previous pass may still be queued here, so this pass's timing
		 // can overlap with them.
		 for(int i = 0; i < runs; i++) {
			 sql.insert();
		 }
		 
		 end = new Date().getTime();
		 System.out.println("Synchronous request took " + ((double)(end - start)/runs) + 
				 "ms. " + SQLService.useService("test").getConnectionsCreated());
		 
		 SQLService.useService("test").shutdown();
	}
	
}
