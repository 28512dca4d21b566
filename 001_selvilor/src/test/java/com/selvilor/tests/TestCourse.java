package com.selvilor.tests;

import com.selvilor.backend.data.Course;
import com.selvilor.utilities.TestUtilities;

/**
 * Tests related to the Course class.
 */
public class TestCourse extends TestUtilities.DataManager {
    /**
     * Creating a course that already exists returns null instead of a duplicate.
     */
    public void testCreateCourse() {
        //
        // nonexistent Course is returned
        //
        Course c = newCourse();
        
        //
        // Null is returned
        //
        assertNull(Course.createCourse(c.getDepartment(), c.getDepartmentNumber()));
    }
}
