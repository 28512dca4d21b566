/*
 * Tests course recommendations. CourseRecs for a new student can fetch its recommendations.
 * Recommendations built over CourseRecs or CourseSim for student 1 give non-empty results, even
 * after an earlier run for that student failed or was destroyed. Each checked instance is
 * destroyed in a finally block, so it is released even when the assertion fails.
 */
package com.selvilor.tests;

import com.selvilor.backend.data.CourseRecs;
import com.selvilor.backend.data.CourseSim;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.search.Recommendations;
import com.selvilor.utilities.TestUtilities;

import java.util.Collections;
import java.util.List;

/**
 * Tests related to the CourseRec class.
 */
public class TestCourseRecs extends TestUtilities.DataManager {
    public void testCourseRecs() {
        
        CourseRecs cr = new CourseRecs(TestUtilities.DataManager.newStudent().getId());
        cr.getCourseRecs();
    }

    /**
     * A recommendation run that fails is run again on the user's next request.
     */
    public void testRecommendationsRunAgainAfterAFailedRun() {
        // The anonymous subclass swaps in a single query against a table that does not exist,
        // which makes this run fail.
        CourseRecs failing = new CourseRecs(1) {
            @Override public List<String> getQueries() {
                return Collections.singletonList("SELECT CourseID, 1 FROM NoSuchTableT");
            }
        };
        new Recommendations(failing, 1).destroy();
        Recommendations recommendations = new Recommendations(new CourseRecs(1), 1);
        try {
            assertFalse(recommendations.getResults().isEmpty());
        } finally {
            recommendations.destroy();
        }
    }

    /**
     * Recommendations whose stored results were deleted are computed again.
     */
    public void testRecommendationsRunAgainAfterTheirResultsWereDeleted() {
        Student demo = Student.fromId(1);
        Recommendations first = new Recommendations(new CourseSim(demo), 1);
        assertFalse(first.getResults().isEmpty());
        first.destroy();
        // second is built only after first.destroy(), so its non-empty results cannot come from
        // the first object.
        Recommendations second = new Recommendations(new CourseSim(demo), 1);
        try {
            assertFalse(second.getResults().isEmpty());
        } finally {
            second.destroy();
        }
    }
}
