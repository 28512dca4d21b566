package com.selvilor.tests;

import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.Term;

import junit.framework.TestCase;

/**
 * Tests that use the database. It requires the official Selvilor database 
 */
public class TestDatabase extends TestCase {

    /*
     * Test to make sure that that the collections resemble what we expect from the actually database. 
     */
    
    public void testStudentsTable() {
       // Bounds are loose sanity checks that the real database is loaded, not exact counts.
       assertTrue(Student.allStudents().size() > 500);
       assertTrue(Student.allStudents().size() < 50000);
    }
    
    public void testTermsTable() {
        assertTrue(Term.getAllTerms().size() > 30);
        assertTrue(Term.getAllTerms().size() < 500);
    }
}
