/*
 * Runs LDAP attribute lookups on a fixed thread pool, and each lookup borrows a connection from a
 * shared pool. getMutliAttribute wraps the query in a SearchTask, submits it and waits up to one
 * second. The task takes a connection, which takeConnection reconnects if it has expired, dropped
 * or never connected, then runs a one-level search and hands the connection back in its finally
 * block. The constructor makes as many worker threads as connections.
 */
package com.selvilor.backend.ldap;

import com.selvilor.backend.sql.DaemonThreadFactory;
import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchResults;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LDAPService {
	private class SearchTask implements Callable<List<String>> {
		private String searchBase;
		private String searchFilter;
		private String attrName;
		
		public SearchTask(String searchBase, String searchFilter, String attrName) {
			this.searchBase=searchBase;
			this.searchFilter=searchFilter;
			this.attrName = attrName;
		}
		public List<String> call() throws Exception {
			ServiceableLDAPConnection lc = null;
			try {
				lc = takeConnection();
			
				ArrayList<String> out = new ArrayList<String>();
				String[] attributesFilter = {attrName};
			
				// SCOPE_ONE searches only the direct children of searchBase, and only the first
				// returned entry is read; no entry, or an entry without the attribute, gives an
				// empty list.
				LDAPSearchResults searchResults = lc.search(searchBase, LDAPConnection.SCOPE_ONE, searchFilter, attributesFilter, false);
			
				if ( searchResults.hasMore()) {
					LDAPEntry nextEntry = searchResults.next();
					LDAPAttributeSet attributeSet = nextEntry.getAttributeSet();
					LDAPAttribute attribute = attributeSet.getAttribute(attrName);
					if(attribute==null)
						return out;
					Enumeration<?> allValues = attribute.getStringValues();
					if ( allValues != null) {
						while (allValues.hasMoreElements()) {
							String value = (String) allValues.nextElement();	
							out.add(value);
						}
					}
				}
				return out;
			} finally {
				if(lc!=null)
					offerConnection(lc);
			}
		}
	}
	
	/**
	 * Connections are ordered by creation index, so take() hands out the lowest-indexed idle one
	 * and blocks while none is idle; the queue is unbounded, so offer does not fail for capacity.
	 */
	private BlockingQueue<ServiceableLDAPConnection> connectionPool = new PriorityBlockingQueue<ServiceableLDAPConnection>();
	private ExecutorService pool;
	private String server;
	private int port;
	
	/**
	 * connectionTimeout becomes each connection's lifetime in milliseconds; connections start
	 * unconnected and are connected on first use.
	 */
	public LDAPService(String server, int port, int numConnections, int connectionTimeout) {
		this.pool = Executors.newFixedThreadPool(numConnections, new DaemonThreadFactory());
		this.server = server;
		this.port = port;
		for(int i=0;i<numConnections;i++) {
			this.connectionPool.add(new ServiceableLDAPConnection(connectionTimeout));
		}
	}
	
	public List<String> getMutliAttribute(String searchBase, String searchFilter, String attribute) {
		SearchTask s = new SearchTask(searchBase, searchFilter, attribute);
		Future<List<String>> result = pool.submit(s);
		try {
			// Any interruption, task failure or timeout is printed and turns into null. On timeout
			// the task is cancelled with interruption, and a task that had already taken a
			// connection still returns it in its finally block.
			return result.get(1000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
			result.cancel(true);
		}
		return null;
	}
	
	private ServiceableLDAPConnection takeConnection() throws LDAPException, InterruptedException {
		ServiceableLDAPConnection conn = this.connectionPool.take();
		// An expired connection is disconnected and then reconnected below, which also restarts
		// its lifetime. If either fails, the connection goes back to the pool before the error does
		// to the caller.
		try {
			if(conn.hasExpired()) {
				conn.disconnect();
			}
			if((!conn.isConnected())||(!conn.isConnectionAlive())) {
				conn.connect(server,port);
			}
		} catch (LDAPException e) {
			offerConnection(conn);
			throw e;
		}
		return conn;
	}
	
	private void offerConnection(ServiceableLDAPConnection conn) {
		if(!this.connectionPool.offer(conn))
			throw new RuntimeException();  //shouldn't ever happen because this is a priority queue!
	}
	
	public void shutdown() {
	}
}
