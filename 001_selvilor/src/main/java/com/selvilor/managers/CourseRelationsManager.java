/*
 * Builds a new CourseSim for the given course on each call and returns its related course ids,
 * either directly or as a Future for asynchronous use.
 */
package com.selvilor.managers;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.CourseSim;

import java.util.List;
import java.util.concurrent.Future;

public class CourseRelationsManager {

	public static List<Integer> getRelatedCourses(Course c) {
		CourseSim simFinder = new CourseSim(c);
		return simFinder.getRelatedCourses();
	}
	
	
	public static Future<List<Integer>> getRelatedCoursesAsync(Course c) {
		CourseSim simFinder = new CourseSim(c);
		return simFinder.getRelatedCoursesAsync();
	}
	
	
}
