/*
 * Builds a three-table student, history and course schema and generates a chain of repeated
 * Pearson comparisons of all students against earlier results for timing. Each round is
 * materialized, has earlier rounds' students removed by StudentID and is counted, and main prints
 * the resulting statements, each ending in a semicolon.
 */
package com.selvilor.backend.query;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A variant of the CollaborativeExample designed for taking benchmarks
 * 
 */
public class Benchmarks {
	private Schema mySchema = new Schema();
	public static final int MIN_COURSE_INTERSECTION = 5;
	
	public static void main(String[] args) {
		Benchmarks b = new Benchmarks();
		
		List<Query> statements = b.getBenchmarkQueries(1, 5);
		
		for (Query q:statements) {
			System.out.println(q.getQueryString() + ";");
		}	
	}
	
	public Benchmarks() {
		Set<String> attributes = new HashSet<String>();
		
		attributes.add("StudentID");
		attributes.add("ClassYear");
		
		// Only StudentsT is registered with a key attribute here; the other two tables use the
		// overload without one.
		mySchema.add("StudentsT", "StudentID", attributes);
		attributes.clear();
				
		attributes.add("StudentID");
		attributes.add("StudentHistoryID");
		attributes.add("CourseID");
		attributes.add("Term");
		attributes.add("AcademicYear");
		attributes.add("Rating");
		attributes.add("Grade");
		attributes.add("Units");
		
		mySchema.add("StudentHistoryT", attributes);
		attributes.clear();
		
		attributes.add("CourseID");
		attributes.add("DepartmentCode");
		attributes.add("DepartmentNumber");
		
		mySchema.add("CoursesT", attributes);
	}
	
	public List<Query> getBenchmarkQueries(int seed, int numOps) {
		// Get all students and the student given by seed, extended with their history
		Expression students = mySchema.get("t1", "StudentsT");
		students = students.extendWith("StudentHistoryT");
		
		// The seed is used directly as the StudentID value of the starting student.
		Expression stu1 = mySchema.get("t2", "StudentsT").select("StudentID", Selection.Comp.EQ, seed);
		stu1 = stu1.extendWith("StudentHistoryT");
		
		Comparison.Fn pearson = new Comparison.Pearson();
		// A minAggResults of 0 means Comparison adds no COUNT condition, so every student group is
		// kept however few courses overlap.
		Expression comparison = students.compare(
				stu1, "StudentID",0, 
				"StudentHistoryT->CourseID", "StudentHistoryT->Rating",
				"w", pearson);
		
		
		List<Expression> completed = new ArrayList<Expression>();
		comparison = comparison.materialize().printCount();
		completed.add(comparison);
		
		// Runs numOps - 1 further rounds; with numOps 5, as in main, four more comparisons follow
		// and completed ends with five counted expressions.
		while (numOps > 1) {
			numOps--;
			
			comparison = students.compare(
					comparison, "StudentID",0,
					"StudentHistoryT->CourseID", "StudentHistoryT->Rating",
					"w", pearson);
			
			BasicExpression materialized = comparison.materialize();
			// Removal is chained once per earlier round, so the k-th extra round applies k
			// removals on StudentID.
			for (Expression expr : completed) {
				materialized = materialized.removeAll(expr, "StudentID");
			}
			
			comparison = materialized.printCount();
			completed.add(comparison);
		}

		
		// getQueryPlan yields only the setup statements, so the final select query is appended to
		// make the list runnable in order.
		List<Query> statements = comparison.getQueryPlan();
		statements.add(comparison.getSelectQuery());
		
		return statements;
	}
}
