/*
 * Tests LDAPBase and LDAPService. A base returns the base DN it was given. A search made while
 * nothing listens on the directory port returns null. Once a listener is back on that port, the
 * next search connects to it.
 */
package com.selvilor.tests;

import com.selvilor.backend.ldap.LDAPBase;
import com.selvilor.backend.ldap.LDAPService;

import java.net.ServerSocket;

import junit.framework.TestCase;

public class TestLDAP extends TestCase {

    private static LDAPService stanfordLdap = new LDAPService("ldap.campus.example", 389, 8, 10000);
    
    public void testGetBaseDN() {
        LDAPBase lbase = new LDAPBase(stanfordLdap, "cn=people,dc=Stanford,dc=EDU","uid","testuser");
        assertEquals("cn=people,dc=Stanford,dc=EDU", lbase.getBaseDN());
    }

    /**
     * A search while the directory is unreachable keeps no connection from the pool, so once the
     * directory is back the next search reaches it.
     */
    public void testSearchAfterDirectoryWasUnreachable() throws Exception {
        // Binding to port 0 lets the system pick a free port. Closing it at once leaves a known
        // port with no listener.
        ServerSocket directory = new ServerSocket(0);
        int port = directory.getLocalPort();
        directory.close();
        LDAPService service = new LDAPService("127.0.0.1", port, 1, 10000);
        assertNull(service.getMutliAttribute("cn=people,dc=Stanford,dc=EDU", "(uid=jsmith)", "cn"));

        directory = new ServerSocket(port);
        directory.setSoTimeout(3000);
        try {
            service.getMutliAttribute("cn=people,dc=Stanford,dc=EDU", "(uid=jsmith)", "cn");
            // accept waits at most the 3000 ms socket timeout, so the test fails if the search
            // never connects.
            directory.accept().close();
        } finally {
            directory.close();
        }
    }
    
}
