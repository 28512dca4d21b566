package com.selvilor.tests;

import com.selvilor.backend.data.Book;

import junit.framework.TestCase;

public class TestBook extends TestCase {
    /**
     * Ordinal digits and spelled-out words must normalize to the same edition string.
     */
    public void testNormalizeEdition() {
        assertEquals("3", Book.normalizeEdition("3rd"));
        assertEquals("3", Book.normalizeEdition("third"));
    }
}
