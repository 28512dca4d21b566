package com.selvilor.tests;

import com.selvilor.backend.data.Department;
import com.selvilor.utilities.TestUtilities;

/**
 * Tests related to the Department class.
 */
public class TestDepartment extends TestUtilities.DataManager {
    /**
     * Creating a department with the same name, code, tag and school returns null.
     */
    public static void testCreateDepartment() {
        //
        // nonexistent Department is returned
        //
        Department d = newDepartment();
        
        //
        // Null is returned
        //
        assertNull(Department.createDepartment(d.getName(), d.getDepartmentCode(), d.getTag(), d.getSchool()));
    }
}
