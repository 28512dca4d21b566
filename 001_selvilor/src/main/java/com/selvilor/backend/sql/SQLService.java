/*
 * Runs database work for named services. Each service pairs a bounded pool of idle JDBC
 * connections with a priority executor, and tasks sent through execute borrow a connection with
 * takeConnection and hand it back with offerConnection. Services live in a static name-to-instance
 * map shared by the whole process, so a service must be registered before defaultService or
 * useService can return it.
 */
package com.selvilor.backend.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SQLService {
	private static ConcurrentHashMap<String, SQLService> registeredServices = new ConcurrentHashMap<String, SQLService>();
	
	public static final String DEFAULT_SERVICE_NAME = "default";
	
	private BlockingQueue<Connection> connectionPool;
	private SQLCredentials databaseConnInfo;
	private PriorityThreadPoolExecutor databaseService;
	private int connectionsCreated = 0;
	
	public SQLService(SQLCredentials databaseConnInfo, int corePoolSize, int queueSize)
	{
		this.databaseConnInfo = databaseConnInfo;
		// Pool capacity equals the core pool size, so at most that many idle connections are kept,
		// and offerConnection closes any extras.
		connectionPool = new ArrayBlockingQueue<Connection>(corePoolSize);
		databaseService = new PriorityThreadPoolExecutor(corePoolSize, 1, SQLServiceTask.NUM_PRIORITIES, queueSize, new DaemonThreadFactory());
	}
	
	public static SQLService defaultService()
	{
		// Returns null until some caller registers a service under the default name.
		return registeredServices.get(DEFAULT_SERVICE_NAME);
	}
	
	public static SQLService useService(String serviceName)
	{
		return registeredServices.get(serviceName);
	}
	
	public static void registerService(String serviceName, SQLService srv)
	{
		registeredServices.put(serviceName, srv);
	}
	
	public <T> Future<T> execute(SQLServiceTask<T> task)
	{
		return databaseService.submit(task);
	}
	
	public Connection takeConnection() throws SQLException
	{
		Connection toReturn = null;
		try
		{
			// Waits at most 10 ms for an idle connection before falling back to opening a new one.
			toReturn = connectionPool.poll(10, TimeUnit.MILLISECONDS);
		}
		catch(InterruptedException ex)
		{
			
		}

		if(toReturn == null)
			toReturn = createConnection();
		
		try
		{
			// The isValid timeout is in seconds. A stale pooled connection is dropped here and
			// replaced by a fresh one below.
			if(toReturn.isValid(10) == false)
				toReturn = null;
		}
		catch(SQLException ex)
		{
			
		}
		if(toReturn == null)
			toReturn = createConnection();
		
		return toReturn;
	}
	
	public void offerConnection(Connection unused) throws SQLException
	{
		if(unused != null && unused.isClosed() == false)
		{
			if(connectionPool.offer(unused) == false)
			{
				try
				{
					unused.close();
				} catch (SQLException e) {}
			}
		}
	}
	
	public Connection createConnection() throws SQLException
	{
		connectionsCreated++;
		return DriverManager.getConnection(databaseConnInfo.getJDBCString());
	}
	
	public void shutdown()
	{
		// Closes only the idle connections still in the pool, then stops the executor.
		while(connectionPool.peek() != null)
		{
			try
			{
				connectionPool.poll().close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		databaseService.shutdown();
	}
	
	public int getConnectionsCreated()
	{
		return connectionsCreated;
	}
}
