/*
 * Tests comment reputation. Each review from a different student moves it by one, down for
 * negative and up for positive. A second review from the same student leaves it unchanged.
 */
package com.selvilor.tests;

import com.selvilor.backend.data.Comment;
import com.selvilor.backend.data.Student;
import com.selvilor.utilities.TestUtilities;

public class TestComment extends TestUtilities.DataManager {
    public void testRatings() {
        Comment comment = newComment();
        
        comment.reviewNegative(newStudent());
        assertEquals(- 1, comment.getReputation());
        
        comment.reviewPositive(newStudent());
        // -1 from the first student plus +1 from a second student gives 0.
        assertEquals(0, comment.getReputation());
    }
    
    public void testDoubleRating() {
        Comment comment = newComment();
        Student s = newStudent();
        
        comment.reviewNegative(s);
        assertEquals(-1, comment.getReputation());
        
        comment.reviewPositive(s);
        assertEquals(-1, comment.getReputation()); // still -1, can't review multiple times
    }
}
