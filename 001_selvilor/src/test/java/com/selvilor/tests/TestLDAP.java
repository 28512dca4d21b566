package com.selvilor.tests;

import com.selvilor.backend.ldap.LDAPBase;
import com.selvilor.backend.ldap.LDAPService;

import junit.framework.TestCase;

public class TestLDAP extends TestCase {

    /**
     * Only constructs the service; the test below reads back the base DN and needs no connection.
     */
    private static LDAPService stanfordLdap = new LDAPService("ldap.campus.example", 389, 8, 10000);
    
    public void testGetBaseDN() {
        LDAPBase lbase = new LDAPBase(stanfordLdap, "cn=people,dc=Stanford,dc=EDU","uid","testuser");
        assertEquals("cn=people,dc=Stanford,dc=EDU", lbase.getBaseDN());
    }
    
}
