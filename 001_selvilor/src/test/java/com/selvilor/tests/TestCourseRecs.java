package com.selvilor.tests;

import com.selvilor.backend.data.CourseRecs;
import com.selvilor.utilities.TestUtilities;

import junit.framework.TestCase;

/**
 * Tests related to the CourseRec class.
 */
public class TestCourseRecs extends TestCase {
    /**
     * Only checks that recommendations for a new student can be computed without throwing.
     */
    public void testCourseRecs() {
        
        CourseRecs cr = new CourseRecs(TestUtilities.DataManager.newStudent().getId());
        cr.getCourseRecs();
    }
}
