/*
 * Tests that an instructor's first name reads back unchanged until setFirstName replaces it, and
 * that instructor 2 in the seed data has sections.
 */
package com.selvilor.tests;

import com.selvilor.backend.data.Instructor;
import com.selvilor.utilities.TestUtilities;

public class TestInstructor extends TestUtilities.DataManager {
    public void testFirstName() {
        Instructor i = newInstructor();
        String oldName = i.getFirstName();
        String newName = newName();
        
        assertEquals(oldName, i.getFirstName());
        
        i.setFirstName(newName);
        
        assertEquals(newName, i.getFirstName());
    }
    
    /**
     * The seed's instructor Marta Levine teaches sections.
     */
    public void testSections() {
        // Relies on seed data in which instructor id 2 teaches at least one section.
        assertFalse(Instructor.fromId(2).getSections().isEmpty());
    }
}
