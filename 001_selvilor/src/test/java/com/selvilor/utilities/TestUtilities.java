package com.selvilor.utilities;

import com.selvilor.backend.data.Comment;
import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.DataType;
import com.selvilor.backend.data.Department;
import com.selvilor.backend.data.Instructor;
import com.selvilor.backend.data.School;
import com.selvilor.backend.data.Section;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.sql.SQLServiceListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import junit.framework.TestCase;

/**
 * Helpers for the tests that use the local database.
 */
public class TestUtilities {

	/**
	 * Makes rows for a test and deletes them after it. The database service is set up the way
	 * the code does it outside a container, with SQLServiceListener.push() and pop().
	 */
	public static class DataManager extends TestCase {
		/**
		 * Shared by all tests and threads, and guarded by its own lock.
		 */
		private static final List<DataType> watched = new ArrayList<DataType>();
		/**
		 * Appended to each name. It is guarded by the class lock that newName() holds.
		 */
		private static int names = 0;

		static {
			// Keeps the service up for the factories that tests call outside setUp.
			SQLServiceListener.push();
		}

		@Override
		protected void setUp() throws Exception {
			// Each push is paired with the pop in tearDown. The push in the static block stays
			// open for the whole run.
			SQLServiceListener.push();
		}

		@Override
		protected void tearDown() throws Exception {
			synchronized (watched) {
				// Deletes in reverse order of creation, so a row goes before the rows it was made
				// from: a section before its course and term.
				for (int i = watched.size() - 1; i >= 0; i--)
					watched.get(i).delete();
				watched.clear();
			}
			SQLServiceListener.pop();
		}

		/**
		 * The row is deleted after the test.
		 */
		public static <T extends DataType> T watch(T data) {
			synchronized (watched) {
				watched.add(data);
			}
			return data;
		}

		/**
		 * @return A name no other call returns.
		 */
		public static synchronized String newName() {
			// Base-36 milliseconds plus a counter, so two calls in one millisecond still differ.
			// At 1000 ms with counter 5 this gives "trs5".
			return "t" + Long.toString(System.currentTimeMillis(), 36) + (names++);
		}

		public static Student newStudent() {
			return watch(Student.createStudent(newName()));
		}

		public static School newSchool() {
			return watch(School.createSchool(newName(), newName()));
		}

		public static Department newDepartment() {
			// The school is made and watched first, so the reverse deletion removes the department
			// before it.
			return watch(Department.createDepartment(newName(), newName(), newName(), newSchool()));
		}

		public static Course newCourse() {
			return watch(Course.createCourse(newDepartment(), newName()));
		}

		public static Term newTerm() {
			Date now = new Date();
			return watch(Term.createTerm(newName(), now, now, Term.getCurrentAcademicYear()));
		}

		public static Comment newComment() {
			return watch(Comment.createComment(newName(), newStudent(), newCourse()));
		}

		public static Instructor newInstructor() {
			return watch(Instructor.createInstructor(newName(), newName(), newName(), newName()));
		}

		public static Section newSection() {
			return watch(Section.createSection(newCourse(), newTerm(), 1, newName()));
		}
	}
}
