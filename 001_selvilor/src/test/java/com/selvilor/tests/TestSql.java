package com.selvilor.tests;

import com.selvilor.backend.sql.InsertOrUpdateQuery;
import com.selvilor.utilities.TestUtilities;

import junit.framework.TestCase;

/**
 * Tests related to our SQL helper classes. No database access required.
 */
public class TestSql extends TestCase {
    public void testInsertOrUpdate() {
        String sunet = TestUtilities.DataManager.newName();
        String firstname = TestUtilities.DataManager.newName();
        
        // The key column value is the first bound parameter, and pushed fields follow in order.
        InsertOrUpdateQuery iouq = new InsertOrUpdateQuery("StudentsT", "SUNetID", sunet);
        iouq.pushField("FirstName", firstname);
        
        // Only builds the SQL string; no database connection is opened.
        System.out.println(iouq.getPreparedSql());
        
        assertEquals(sunet, iouq.getParameter(1));
        assertEquals(firstname, iouq.getParameter(2));
    }
}
