/*
 * Extends the Novell LDAPConnection with a lifetime counted from the last connect and a unique
 * creation index. The index orders, compares and hashes instances, which lets LDAPService keep
 * them in a priority queue, and the lifetime tells it when to reconnect an old connection.
 */
package com.selvilor.backend.ldap;

import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;

import java.util.Date;

public class ServiceableLDAPConnection extends LDAPConnection implements Comparable<ServiceableLDAPConnection> {
	private long lifetimeMilis;
	private long birthtimeMilis;
	private static long lastIndex=0;
	private long index;
	
	
	public ServiceableLDAPConnection(long lifetimeMilis) {
		super();
		this.lifetimeMilis = lifetimeMilis;
		synchronized (ServiceableLDAPConnection.class) {
			// The class lock keeps indexes unique when connections are built on several threads.
			index = lastIndex++;
		}
	}
	
	@Override
	public void connect(String server, int port) throws LDAPException {
		super.connect(server, port);
		birthtimeMilis = (new Date()).getTime();
	}
	
	public boolean hasExpired() {
		Date now = new Date();
		// birthtimeMilis is 0 until connect runs, so a never-connected instance reports expired.
		if( now.getTime() > (lifetimeMilis + birthtimeMilis)) {
			return true;
		}
		return false;
	}
	
	public long getCreationIndex() {
		return index;
	}
	
	public int compareTo(ServiceableLDAPConnection o) {
		return (int)(index-o.index);
	}
	@Override
	public boolean equals(Object o) {
		if((o==null)||(!(o instanceof ServiceableLDAPConnection)))
			return false;
		if(this.index == ((ServiceableLDAPConnection)o).index)
			return true;
		else
			return false;
	}
	@Override
	public int hashCode() {
		return (int)index;
	}
}
