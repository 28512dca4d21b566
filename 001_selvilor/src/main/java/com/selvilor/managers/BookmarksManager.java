package com.selvilor.managers;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.ModificationQuery;
import com.selvilor.backend.sql.SelectQuery;

import java.util.List;

/**
 * This is basically a wrapper around the BookmarksT
 * table. 
 */
public class BookmarksManager {
	/**
	 * This adds or removes a student's bookmark for a course
	 */
	public static void toggleBookmarkForStudent(Course course, Student student) {
		// check if the user has the bookmark already (and toggle appropriately)
		if (isBookmarkedForStudent(course, student)) {
			// remove the bookmark
			ModificationQuery msql = new ModificationQuery(
					"DELETE FROM BookmarksT WHERE CourseID=? AND StudentID=?"
			);
			// Parameter order must follow the placeholders: course first, then student.
			msql.pushParameter(course.getId());
			msql.pushParameter(student.getId());
			msql.execute();
		} else {
			// set the bookmark
			InsertQuery ins = new InsertQuery("BookmarksT", "CourseID", course.getId());
			ins.pushField("StudentID", student.getId());
			ins.insert();
		}
	}

	/**
	 * True when at least one row links this course and student; a null count is read as not
	 * bookmarked.
	 */
	public static boolean isBookmarkedForStudent(Course course, Student student) {
		// must know whether the user has already bookmarked the
		// given course.
		SelectQuery sql = new SelectQuery(
				"SELECT COUNT(*) FROM BookmarksT WHERE CourseID=? AND StudentID=?");
		// Bound in placeholder order: CourseID, then StudentID.
		sql.pushParameter(course.getId());
		sql.pushParameter(student.getId());

		Integer count = sql.selectInteger();
		if ((count != null) && (count > 0)) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * This gets all courses that the specified user is bookmarking
	 */
	public static List<Course> markedCourses(UserDataType user) {
		// Joins with the courses table so that only bookmarks of existing courses are returned,
		// ordered by NatOrder.
		SelectQuery sql = new SelectQuery("SELECT t2.CourseID " +
				"FROM BookmarksT t1, CoursesT t2 " +
				"WHERE t1.CourseID=t2.CourseID AND StudentID=? " +
	        	 "ORDER BY NatOrder ASC");
		// Matches on the StudentID column whatever kind of user is given.
		sql.pushParameter(user.getId());
		return Course.fromQuery(sql);
	}
}
