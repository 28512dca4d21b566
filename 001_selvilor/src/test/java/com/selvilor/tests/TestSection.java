package com.selvilor.tests;

import com.selvilor.backend.data.Section;
import com.selvilor.utilities.TestUtilities;

public class TestSection extends TestUtilities.DataManager {
    /**
     * Creating a section that matches an existing one returns null.
     */
    public void testCreate() {
        //
        // nonexistent Section is returned
        //
        Section s = newSection();
        
        //
        // Null is returned
        //
        assertNull(Section.createSection(s.getCourse(), s.getTerm(), s.getAxessClassNumber(), s.getSectionCode()));
    }
}
