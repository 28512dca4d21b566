package com.selvilor.tests;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Section;
import com.selvilor.backend.sql.SelectQuery;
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

    /**
     * A course with a section in the current term must be marked current the way the search
     * reads it.
     */
    @SuppressWarnings("deprecation")
    public void testRefreshMarksCurrent() {
        Section s = newSection();
        Course c = s.getCourse();
        c.refresh();
        SelectQuery sql = new SelectQuery("SELECT `Current` FROM CoursesT WHERE CourseID=?");
        sql.pushParameter(c.getId());
        assertEquals("Y", sql.selectString());
    }
}
