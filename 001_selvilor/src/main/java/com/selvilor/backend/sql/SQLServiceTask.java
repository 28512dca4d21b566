/*
 * Wraps one unit of database work. call borrows a connection from its SQLService, passes it to the
 * subclass's call(Connection), and returns it to the pool in a finally block.
 */
package com.selvilor.backend.sql;

import java.sql.Connection;
import java.sql.SQLRecoverableException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public abstract class SQLServiceTask<V> implements Callable<V>, Comparable<SQLServiceTask<V>> {
	
	private SQLService srv;
	private short priority = PRIORITY_NORMAL;
	
	public static final short NUM_PRIORITIES = 4;
	public static final short PRIORITY_BACKGROUND = 3;
	public static final short PRIORITY_LOW = 2;
	public static final short PRIORITY_NORMAL = 1;
	public static final short PRIORITY_HIGH = 0;

	public SQLServiceTask() {
		// Binds the default service at construction time, so that service must already be
		// registered.
		srv = SQLService.defaultService();
	}

	public SQLServiceTask(SQLService srv) {
		this.srv = srv;
	}
	
	public Future<V> execute()
	{
		return srv.execute(this);
	}

	@Override
	public final V call() throws Exception {
		Connection c = srv.takeConnection();
		try
		{
			return call(c);
		}
		catch(SQLRecoverableException ex)
		{
			// A recoverable failure gets exactly one retry on a freshly opened connection, and
			// both connections go back through offerConnection.
			Connection retry = srv.createConnection();
			try
			{
				return call(retry);
			}
			finally
			{
				srv.offerConnection(retry);
			}
		}
		finally
		{
			srv.offerConnection(c);
		}
	}
	
	public abstract V call(Connection c) throws Exception;

	public void setPriority(short priotity)
	{
		this.priority = priotity;
	}
	
	public short getPriority()
	{
		return priority;
	}
	
	@Override
	public int compareTo(SQLServiceTask<V> other) {
		// Lower numbers order first. For example, HIGH (0) compared with LOW (2) gives -2.
		return priority - other.priority;
	}
}
