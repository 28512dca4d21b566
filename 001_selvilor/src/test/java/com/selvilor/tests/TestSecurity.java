package com.selvilor.tests;

import com.selvilor.utilities.Security;

import junit.framework.TestCase;

/**
 * Tests related to the Security class.
 */
public class TestSecurity extends TestCase {
    /**
     * The planner PDF's keys come from randomString: two made one after the other, within the
     * same millisecond, must differ.
     */
    public void testRandomStringsDiffer() {
        // Both calls fall in the same millisecond, so the output cannot rest on the clock alone.
        assertFalse(Security.randomString(16).equals(Security.randomString(16)));
    }
}
