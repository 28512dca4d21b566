/*
 * Sets up and tears down the shared default SQLService. As a servlet listener it builds the
 * service from credentials read from an XML file, while push and pop let code outside a servlet
 * container share one service through a reference count.
 */
package com.selvilor.backend.sql;

import com.selvilor.utilities.Config;

import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class SQLServiceListener implements ServletContextListener {

	private static int contexts = 0;
	
	public static void push()
	{
		contexts++;
		// Only the first push creates and registers the service; later pushes only raise the
		// count.
		if(contexts == 1)
		{
			try {
				Class.forName("com.mysql.jdbc.Driver").newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			SQLCredentials creds = new SQLCredentials();
			creds.setBindPassword("");
			creds.setBindUsername("root");
			creds.setDatabaseName("selvilor");
			creds.setServerHostname("localhost");
			creds.setServerPort(3306);
			SQLService srv = new SQLService(creds, 4, PriorityThreadPoolExecutor.UNBOUNDED_QUEUE);
			SQLService.registerService(SQLService.DEFAULT_SERVICE_NAME, srv);
		}
	}
	
	public static void pop()
	{
		contexts--;
		// The last pop shuts the default service down through the listener's own teardown, which
		// never reads the event, so null is accepted.
		if(contexts == 0)
			new SQLServiceListener().contextDestroyed(null);
	}
	
	public SQLServiceListener()
	{
		
	}
	
	@Override
	public void contextInitialized(ServletContextEvent event) {
		// load the JDBC driver explicitly so DriverManager can find it
		try {
			Class.forName("com.mysql.jdbc.Driver").newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Config cf = Config.current();
		// The file sits two directories above the web root. With root R and credentials file name
		// N, the path is R/../../N.
		String path = new java.io.File(event.getServletContext().getRealPath("/"), "../../" + cf.getCredentialsFile()).getPath();
		try (XMLDecoder decode = new XMLDecoder(new FileInputStream(path)))
		{
			SQLCredentials creds = (SQLCredentials) decode.readObject();
			System.out.println("Loaded database credentials from " + path);
			SQLService srv = new SQLService(creds, 4, PriorityThreadPoolExecutor.UNBOUNDED_QUEUE);
			// Replaces any service already registered under the default name.
			SQLService.registerService(SQLService.DEFAULT_SERVICE_NAME, srv);
		}
		catch (FileNotFoundException e)
		{
			throw new IllegalStateException("Cannot read the database credentials from " + path, e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		SQLService srv = SQLService.defaultService();
		if(srv != null)
			srv.shutdown();
	}
}
