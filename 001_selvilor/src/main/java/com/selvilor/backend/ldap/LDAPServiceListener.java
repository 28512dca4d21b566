package com.selvilor.backend.ldap;

import com.selvilor.backend.data.UserDataType;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class LDAPServiceListener implements ServletContextListener {
	public void contextInitialized(ServletContextEvent arg0) {
		//nothing to do here;
	}
	public void contextDestroyed(ServletContextEvent arg0) {
		// On shutdown, the shared LDAPService is told to release its resources.
		LDAPService server = UserDataType.LDAP_SERVER;
		server.shutdown();
	}
}
