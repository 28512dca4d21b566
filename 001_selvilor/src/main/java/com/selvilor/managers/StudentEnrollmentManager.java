/*
 * Lists the students tied to a course in one term by appending students recorded in the history
 * table to those in the plan table.
 */
package com.selvilor.managers;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.sql.SelectQuery;

import java.util.List;

public class StudentEnrollmentManager {
	public static List<Student> getStudents(Course c, Term t){
		SelectQuery fromPlan = new SelectQuery("SELECT StudentID FROM StudentPlanT WHERE CourseID=? AND TermId=?");
		fromPlan.pushParameter(c.getId());
		fromPlan.pushParameter(t.getId());
		
		SelectQuery fromHistory = new SelectQuery("SELECT StudentID FROM StudentHistoryT WHERE CourseID=? AND TermId=?");
		fromHistory.pushParameter(c.getId());
		fromHistory.pushParameter(t.getId());
		
		// Plan rows come first, then history rows, and duplicates are not removed, so a student
		// found in both tables appears twice.
		List<Student> students = Student.fromQuery(fromPlan);
		students.addAll(Student.fromQuery(fromHistory));
		return students;
	}
}
