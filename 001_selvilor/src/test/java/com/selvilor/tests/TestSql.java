/*
 * Tests the SQL helpers. InsertOrUpdateQuery numbers its parameters with the key value first and
 * pushed fields after it. A task that hits a recoverable error retries on a connection that ends
 * up back in the service's pool. getConnectionStartupMillis throws SQLException when no server
 * answers.
 */
package com.selvilor.tests;

import com.selvilor.backend.sql.InsertOrUpdateQuery;
import com.selvilor.backend.sql.PriorityThreadPoolExecutor;
import com.selvilor.backend.sql.SQLCredentials;
import com.selvilor.backend.sql.SQLService;
import com.selvilor.backend.sql.SQLServiceTask;
import com.selvilor.backend.sql.TimeTestConnection;
import com.selvilor.utilities.TestUtilities;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLRecoverableException;

import junit.framework.TestCase;

/**
 * Tests related to our SQL helper classes. The connection tests connect to the local database server.
 */
public class TestSql extends TestCase {
    public void testInsertOrUpdate() {
        String sunet = TestUtilities.DataManager.newName();
        String firstname = TestUtilities.DataManager.newName();
        
        InsertOrUpdateQuery iouq = new InsertOrUpdateQuery("StudentsT", "SUNetID", sunet);
        iouq.pushField("FirstName", firstname);
        
        // Only prints the prepared SQL; nothing is asserted on it.
        System.out.println(iouq.getPreparedSql());
        
        assertEquals(sunet, iouq.getParameter(1));
        assertEquals(firstname, iouq.getParameter(2));
    }

    /**
     * Builds credentials for the local selvilor database. Tests vary only the port: 3306 for a
     * running server and 1 for none.
     */
    private static SQLCredentials localCredentials(int port) {
        SQLCredentials creds = new SQLCredentials();
        creds.setBindUsername("root");
        creds.setBindPassword("");
        creds.setDatabaseName("selvilor");
        creds.setServerHostname("localhost");
        creds.setServerPort(port);
        return creds;
    }

    /**
     * The connection opened for the retry after a recoverable error goes back to the pool.
     */
    public void testRecoverableRetry() throws Exception {
        SQLService srv = new SQLService(localCredentials(3306), 2, PriorityThreadPoolExecutor.UNBOUNDED_QUEUE);
        SQLServiceTask<Connection> task = new SQLServiceTask<Connection>(srv) {
            // The flag makes the first call throw SQLRecoverableException and the second return
            // the connection it receives, so task.call() returns the retry's connection.
            private boolean failed = false;
            public Connection call(Connection c) throws SQLException {
                if (!failed) {
                    failed = true;
                    throw new SQLRecoverableException("connection lost");
                }
                return c;
            }
        };
        Connection retried = task.call();
        Connection first = srv.takeConnection();
        Connection second = srv.takeConnection();
        // The retried connection must be one of the next two taken from the service, which shows
        // it was offered back to the pool.
        assertTrue(first == retried || second == retried);
        srv.offerConnection(first);
        srv.offerConnection(second);
        srv.shutdown();
    }

    /**
     * No startup time is given when no connection can be opened.
     */
    public void testConnectionStartupFailure() {
        try {
            // Port 1 is expected to have no database server, so opening fails and SQLException
            // escapes. fail() runs only if a time is returned.
            TimeTestConnection.getConnectionStartupMillis(localCredentials(1));
            fail();
        } catch (SQLException e) {
        }
    }
}
