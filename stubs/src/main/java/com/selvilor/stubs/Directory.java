/*
 * Stand-in for the university's LDAP directory of people: an in-memory directory server
 * (UnboundID's) on this machine, loaded from people.ldif. The program's settings (LDAP.hostname,
 * LDAP.port) point UserDataType.LDAP_SERVER at it.
 */
package com.selvilor.stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.net.InetAddress;

public class Directory {
	private final InMemoryDirectoryServer server;

	private Directory(InMemoryDirectoryServer server) {
		this.server = server;
	}

	public static Directory start(int port) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=Stanford,dc=EDU");
		// The university's own attributes (suAffiliation, suDisplayNameFirst, ...) have no schema here.
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("directory",
				InetAddress.getByName("127.0.0.1"), port, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, new LDIFReader(Directory.class.getResourceAsStream("/people.ldif")));
		server.startListening();
		return new Directory(server);
	}

	public void stop() {
		server.shutDown(true);
	}
}
