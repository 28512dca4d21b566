/*
 * Checks that deleting a course also removes its sections. A section made on a fresh course and
 * term can be found by id before the delete and not after it.
 */
package com.selvilor.tests;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Section;
import com.selvilor.utilities.TestUtilities;

public class TestCascadingConstraints extends TestUtilities.DataManager {
    public void testDeleteCourseDeletesSections() {
        Course c = newCourse();
        
        Section s = Section.createSection(c, newTerm(), null, newName());
        watch(s);
        
        assertNotNull(Section.fromId(s.getId()));
        
        c.delete();
        
        assertNull(Section.fromId(s.getId()));
    }
}
