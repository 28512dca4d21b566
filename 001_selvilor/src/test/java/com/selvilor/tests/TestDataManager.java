package com.selvilor.tests;

import com.selvilor.utilities.TestUtilities;

/**
 * Tests related to the DataManager class.
 */
public class TestDataManager extends TestUtilities.DataManager {
    /**
     * The data manager must be able to build a school row.
     */
    public void testNewSchool() {
       assertNotNull(newSchool());
    }
}
