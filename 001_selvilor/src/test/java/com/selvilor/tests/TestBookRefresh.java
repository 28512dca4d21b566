/*
 * Checks that Book.main rewrites a cached book price. The test breaks one row on purpose, runs the
 * refresh, and reads the row back.
 */
package com.selvilor.tests;

import com.selvilor.backend.data.Book;
import com.selvilor.backend.sql.ModificationQuery;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.utilities.TestUtilities;

/**
 * Book.main refreshes the cached books from the book-price service (its stand-in's catalogue).
 */
public class TestBookRefresh extends TestUtilities.DataManager {
    public void testMainRefreshesStalePrices() {
        // The row is first set to '$1.00'. The assertion then needs '$94.50', so a refresh that
        // skipped this row or kept its old price fails.
        new ModificationQuery("UPDATE BookCacheT SET NewPrice='$1.00' WHERE ISBN='0262001002'").execute();
        Book.main(new String[0]);
        SelectQuery sql = new SelectQuery("SELECT NewPrice FROM BookCacheT WHERE ISBN='0262001002'");
        assertEquals("$94.50", sql.selectString());
    }
}
