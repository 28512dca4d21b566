package com.selvilor.web;

/**
 * Recommendations for the demo student: collaborative (CourseRecs through the query library) and
 * similar courses (CourseSim through the search index).
 */
public class RecommendIT extends WebTestCase {
	public void testRecommendationsListCoursesPeersRated() throws Exception {
		demoLogin();
		String page = get("/recommendations").body();
		assertTrue(page.contains("<a href=\"course?id=9\">CS 229</a>"));
		// The closing quote keeps longer ids such as 10 or 19 from matching, so only course 1 must
		// be absent.
		assertFalse(page.contains("course?id=1\""));
	}

	public void testSimilarCoursesListCoursesLikeTheStudents() throws Exception {
		demoLogin();
		assertTrue(get("/recommendations2").body().contains("<a href=\"course?id=16\">MATH 52</a>"));
	}
}
