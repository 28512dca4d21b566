package com.selvilor.backend.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class TimeTestConnection {
	
	/**
	 * Cached result; a negative value means not yet measured.
	 */
	private static int connectionStartupMillis = -1;

	public static void main(String args[]) throws SQLException {

		 // Initialize MySQL driver
		 try { 
			 Class.forName("com.mysql.jdbc.Driver").newInstance();
		 } catch (Exception ex) {
			 System.err.println("Cannot find MySQL driver! Exiting");
			 System.exit(1);
		 }
		 
		 if(args.length < 4) {
			 System.err.println("syntax: TimeTestConnection [user] [password] [dbname] [hostname]");
			 System.exit(1);
		 }
		 
		 // Set up the credentials
		 SQLCredentials creds = new SQLCredentials();
		 creds.setBindUsername(args[0]);
		 creds.setBindPassword(args[1]);
		 creds.setDatabaseName(args[2]);
		 creds.setServerHostname(args[3]);
		 creds.setServerPort(3306);
		
		 System.out.println("Connection startup time is " + getConnectionStartupMillis(creds) + "ms.");
	}

	/**
	 * Averages the time to open five connections, computed once and cached for later callers.
	 * @throws SQLException If a connection cannot be opened.
	 */
	public static int getConnectionStartupMillis(SQLCredentials creds) throws SQLException {
		if (connectionStartupMillis < 0) {
			ArrayList<Connection> connections = new ArrayList<Connection>();
			SQLException failure = null;
			long start = new Date().getTime();
			Connection c;
			try {
				// The first connection is a warm-up and is not timed
				c = DriverManager.getConnection(creds.getJDBCString());
				c.close();
				start = new Date().getTime();
				for(int i = 0; i < 5; i++) { 
					Connection db = DriverManager.getConnection(creds.getJDBCString());
					// Timeout 0 means no timeout, forcing a round trip so each connection is
					// actually usable.
					db.isValid(0);
					connections.add(db);
				}
			} catch (SQLException e) {
				failure = e;
			}
			
			long end = new Date().getTime();
			try {
				for(Connection conn : connections) {
					if(conn != null) {
						conn.close();
					}
				}
			} catch (SQLException e) {}
			
			// Nothing is cached when a connection could not be opened.
			if (failure != null) throw failure;
			// Example: 250 ms over five connections gives 50.
			connectionStartupMillis = (int)(end - start) / 5;
		}
		return connectionStartupMillis;
	}
}
