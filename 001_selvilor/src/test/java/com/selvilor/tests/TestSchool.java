/*
 * Checks that a school created with a fresh name returns that name from getName.
 */
package com.selvilor.tests;

import com.selvilor.backend.data.School;
import com.selvilor.utilities.TestUtilities;

/**
 * Tests related to the School class.
 */
public class TestSchool extends TestUtilities.DataManager {
    public void testName() {        
        String name = newName();
        
        School school = School.createSchool(name, name);
        watch(school);
        
        assertEquals(name, school.getName());
    }
}
