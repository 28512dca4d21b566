package com.selvilor.tests;

import com.selvilor.backend.data.CourseSim;

import junit.framework.TestCase;

/**
 * Tests related to the CourseSim class.
 */
public class TestCourseSim extends TestCase {
    /**
     * Each relation of the schema must have its own table's columns only.
     */
    public void testCreateSchema() {
        // The relation named t1 over StudentsT must hold ClassYear and not SearchID.
        String students = CourseSim.createSchema().get("t1", "StudentsT").getSelectQuery().toString();
        assertTrue(students, students.contains("ClassYear"));
        assertFalse(students, students.contains("SearchID"));
    }
}
