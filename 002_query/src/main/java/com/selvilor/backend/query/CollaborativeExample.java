package com.selvilor.backend.query;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollaborativeExample {
	private Schema mySchema = new Schema();
	public static final int MIN_COURSE_INTERSECTION = 5;
	
	public CollaborativeExample() {
		Set<String> attributes = new HashSet<String>();
		
		attributes.add("StudentID");
		attributes.add("ClassYear");
		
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
		
		mySchema.add("StudentHistoryT", "StudentHistoryID", attributes);
		attributes.clear();
		
		attributes.add("CourseID");
		attributes.add("DepartmentCode");
		attributes.add("DepartmentNumber");
		
		mySchema.add("CoursesT", "CourseID", attributes);
	}

	
	public List<Query> getRecommendedCourses(int userId) {
		// Get all student class history we want to pull data into
		Expression history = mySchema.get("t4", "StudentHistoryT");
		
		// Get all students and the requested student, extended with their history
		Expression students = mySchema.get("t1", "StudentsT");
		students = students.extendWith("StudentHistoryT");
		// Only the requested student is kept on this side; the other side holds every student.
		Expression stu1 = mySchema.get("t2", "StudentsT").select("StudentID", Selection.Comp.EQ, new Value(userId));
		stu1 = stu1.extendWith("StudentHistoryT");
		
		
		// Despite the output name, this uses the Euclidean function.
		Comparison.Fn euclidean = new Comparison.Euclidean();
		Expression compare =  students.compare(
				stu1, "StudentID", MIN_COURSE_INTERSECTION, 
				"StudentHistoryT->CourseID", "StudentHistoryT->Rating",
				"pearson", euclidean);
		
		// Sort by pearson
		compare = compare.order("pearson", false).limit(0,50);
		
		// Materialize the result
		compare = compare.materialize();
				
		// For each of the best courses they have taken in common:
		// Do a weighted average between the courses taken by the most similar students
		Expression courses = mySchema.get("t3", "CoursesT");		
		Expression peerCourses = compare.join(history,"StudentID");
		
		Comparison.Fn weightedAvg = new Comparison.WeightedAvg("pearson", "Rating");
		// A group of courses needs at least 7 peer ratings to get a score. CourseID serves as both
		// join and compared attribute, and WeightedAvg ignores the compared columns.
		Expression recommendations = courses.compare(
				peerCourses, "CourseID", 7, 
				"CourseID", "CourseID",
				"score", weightedAvg);
		
		// Order the recommendations
		recommendations = recommendations.order("score", false).limit(0,100);
		// Courses the requested student has already taken are removed from the recommendations by
		// CourseID.
		recommendations = recommendations.materialize().removeAll(stu1.join(history,"StudentID"), "CourseID");
		
		
		List<Query> plan = recommendations.getQueryPlan();
		plan.add(recommendations.getSelectQuery());
		return plan;
	}
	
	public static void main(String[] args) {
		CollaborativeExample ex = new CollaborativeExample();
		
		List<Query> queryPlan = ex.getRecommendedCourses(1);
				
		for (Query q : queryPlan) {
			System.out.println(q + ";");
		}
	}
}
