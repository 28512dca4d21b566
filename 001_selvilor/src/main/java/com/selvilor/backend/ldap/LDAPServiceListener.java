/*
 * Servlet context listener that does nothing at startup and calls shutdown() on
 * UserDataType.LDAP_SERVER when the web application's context is destroyed.
 */
package com.selvilor.backend.ldap;

import com.selvilor.backend.data.UserDataType;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class LDAPServiceListener implements ServletContextListener {
	public void contextInitialized(ServletContextEvent event) {
		//nothing to do here;
	}
	public void contextDestroyed(ServletContextEvent event) {
		UserDataType.LDAP_SERVER.shutdown();
	}
}
