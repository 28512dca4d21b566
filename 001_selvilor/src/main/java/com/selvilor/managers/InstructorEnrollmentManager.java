/*
 * Finds the instructors of a course, either across all terms or for one term, by selecting
 * distinct instructor ids from InstructorHistoryT and handing the query to Instructor.fromQuery.
 */
package com.selvilor.managers;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Instructor;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.sql.SelectQuery;

import java.util.List;

public class InstructorEnrollmentManager {
    
    public static List<Instructor> getInstructors(Course course, Term quarter) {
        SelectQuery sql = new SelectQuery(
                "SELECT DISTINCT InstructorID FROM InstructorHistoryT WHERE CourseID=? AND TermId=?");
        sql.pushParameter(course.getId());
        sql.pushParameter(quarter.getId());
        return Instructor.fromQuery(sql);
    }
    
    public static List<Instructor> getInstructors(Course course) {
        SelectQuery sql = new SelectQuery(
                "SELECT DISTINCT InstructorID FROM InstructorHistoryT WHERE CourseID=?");
        sql.pushParameter(course.getId());
        return Instructor.fromQuery(sql);
    }

}
