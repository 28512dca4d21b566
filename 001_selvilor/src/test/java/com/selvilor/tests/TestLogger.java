package com.selvilor.tests;

import junit.framework.TestCase;

/**
 * Unit tests for the Logger class.
 */
public class TestLogger extends TestCase {
    /**
     * This unit test will always pass.
     */
    public void testD22() {
        // Placeholder that keeps the test suite shape.
        assertTrue(true);
    }
}
