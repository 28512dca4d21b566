/*
 * Recommends courses to one student in two stages: first it finds peer students whose rated course
 * history resembles theirs, then it scores candidate courses by the peers' ratings, weighted by
 * that similarity. getRecommendations builds the whole pipeline as Expression objects over the
 * instance's Schema. CourseRecsComputeTask runs that pipeline on a connection from SQLService and
 * turns each result tuple into a Weighted course ID with its score. The candidate set lives in the
 * courses field. getCourseRecsAsync or getSearchRecsAsync sets it before submitting the task, and
 * the task reads it only when it actually runs.
 */
package com.selvilor.backend.data;

import com.selvilor.backend.query.Comparison;
import com.selvilor.backend.query.ExceptionHandler;
import com.selvilor.backend.query.Expression;
import com.selvilor.backend.query.Query;
import com.selvilor.backend.query.Schema;
import com.selvilor.backend.query.Selection;
import com.selvilor.backend.query.Tuple;
import com.selvilor.backend.query.TupleIterator;
import com.selvilor.backend.query.Warning;
import com.selvilor.backend.sql.SQLService;
import com.selvilor.backend.sql.SQLServiceTask;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class CourseRecs {
	
	private final int MIN_COURSE_INTERSECTION = 5;
	private final int MIN_BASIS_FOR_RECOMMEND = 7;
	private final String compareOn = "StudentHistoryT->Rating";
	
	private final Schema mySchema = setupSchema();
	private final int userId, studyProgramId = 0, classYear = 0;
	private Expression courses;
	
	/**
	 * Runs at low priority. call attaches the instance's schema to the given connection for the
	 * length of one pipeline evaluation.
	 */
	private class CourseRecsComputeTask extends SQLServiceTask<List<Weighted<Integer>>> {
		
		public CourseRecsComputeTask() {
			setPriority(PRIORITY_LOW);
		}
		
		public int getStudyProgramId() { return studyProgramId; }
		
		@Override
		public List<Weighted<Integer>> call(Connection db) throws Exception {
			mySchema.attachTo(db);
			TupleIterator iter = null;
			try {
				iter = getRecommendations().getTupleIterator();
				List<Weighted<Integer>> courseRecs = new ArrayList<Weighted<Integer>>();
				
				while (iter.hasNext()) {
					Tuple t1 = iter.next();
					Integer c = t1.getValue("CourseID").getInt();
					// Rows without a course ID are dropped rather than added with a null value.
					if (c != null)
						courseRecs.add(new Weighted<Integer>(
									c,
									t1.getValue("score").getDouble()));
				}
				
				return courseRecs;
			} finally {
				// Also reached when an exception is thrown, so the iterator is closed and the schema
				// detached from the pooled connection either way.
				if (iter != null)
					iter.close();
				mySchema.detach();
			}
		}
		
	}
	
	public CourseRecs(int userId) {
		this.userId = userId;
		this.courses = mySchema.get("t3", "CoursesT");
	}
	
	/**
	 * Registers the four tables the pipeline reads, each with only the columns it uses.
	 */
	private static Schema setupSchema() {
		Schema mySchema = new Schema();
		// A failing statement fails the recommendation task instead of ending the server.
		mySchema.setExceptionHandler(new ExceptionHandler() {
			public void handleException(Exception ex) {
				throw new RuntimeException(ex);
			}
			public void handleWarning(Warning w) { }
			public void handleInfo(String data) { }
		});
		
		Set<String> attributes = new HashSet<String>();
		attributes.add("StudentID");
		attributes.add("ClassYear");
		mySchema.add("StudentsT", attributes);
		            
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
		
		attributes.clear();
		attributes.add("ForeignID");
		attributes.add("SearchID");
		attributes.add("SortOrder");
		mySchema.add("SearchResults", attributes);
		
		return mySchema;
	}
	
	/**
	 * Resets the candidate set to every course, which also undoes a search set left by
	 * getSearchRecsAsync.
	 */
	public Future<List<Weighted<Integer>>> getCourseRecsAsync() {
		courses = mySchema.get("t3", "CoursesT");
		return SQLService.defaultService()
				.execute(new CourseRecsComputeTask());
	}
	
	/**
	 * Swaps the candidate set for the first 100 rows of one stored search in SortOrder order.
	 * ForeignID is renamed to CourseID so that the later compare and removeAll can match on
	 * CourseID.
	 */
	public Future<List<Weighted<Integer>>> getSearchRecsAsync(String searchId) {
		courses = mySchema.get("t3", "SearchResults");
		courses = courses.rename("ForeignID", "CourseID");
		courses = courses.select("SearchID", Selection.Comp.EQ, searchId);
		courses = courses.order("SortOrder", true).limit(0, 100).materialize();
		
		return SQLService.defaultService()
				.execute(new CourseRecsComputeTask());
	}
	
	/**
	 * Returns the SQL text of each planned step, followed by the final SELECT, without executing
	 * any of them.
	 */
	public List<String> getQueries() {
		Expression recs = getRecommendations();
		List<Query> qList = recs.getQueryPlan();
		List<String> queries = new ArrayList<String>();
		
		for (Query q : qList)
			queries.add(q.toString());
		
		queries.add(recs.getSelectQuery().toString());
		return queries;
	}
	
	private Expression getRecommendations() {
		
		/* user info, including:
		 * - courses that I've taken
		 */
		Expression stu1 = mySchema.get("t2", "StudentsT")
				.select("StudentID", Selection.Comp.EQ, userId);
		Expression history = mySchema.get("t4", "StudentHistoryT");
		
		/* Filter a list of peers with similar tastes, based on:
		 * - the classes that other students have taken
		 * - similarity in ratings
		 */
		Expression students = mySchema.get("t1", "StudentsT");
		if (classYear != 0)
			students = students.select("ClassYear", Selection.Comp.EQ, classYear);
		students = students.extendWith("StudentHistoryT");
		stu1 = stu1.extendWith("StudentHistoryT");
		
		Comparison.Fn euclidean = new Comparison.Euclidean();
		// Pairs each other student with the user over history rows keyed by course, passing
		// MIN_COURSE_INTERSECTION as the threshold argument. The Euclidean comparison of their
		// Rating values is written into a column named pearson.
		Expression compare = students.compare(stu1,
				"StudentID",
				MIN_COURSE_INTERSECTION,
				"StudentHistoryT->CourseID",
				compareOn,
				"pearson",
				euclidean);
		
		// Keeps the first 50 peers in pearson order and materializes them before they are joined
		// back to their full history.
		compare = compare.order("pearson", false).limit(0, 50);
		compare = compare.materialize();
		
		/* Create a list of courses to recommend, based on:
		 * - students' ratings of all courses
		 * - similarity to user (from previous step above)
		 */
		Expression peerCourses = compare.join(history, "StudentID");
		
		Comparison.Fn weightedAvg = new Comparison.WeightedAvg("pearson", "Rating");
		// For each candidate course, combines peer ratings weighted by each peer's pearson value
		// into a score column, with MIN_BASIS_FOR_RECOMMEND passed as the threshold argument.
		Expression recommendations = courses.compare(peerCourses,
				"CourseID",
				MIN_BASIS_FOR_RECOMMEND,
				"CourseID",
				"CourseID",
				"score",
				weightedAvg);
		
		recommendations = recommendations.order("score", false).limit(0, 100);
		
		// Drops any course the user already has a history row for, so only courses new to them are
		// returned.
		recommendations = recommendations.materialize()
				.removeAll(stu1.join(history, "StudentID"), "CourseID");
		
		Set<String> attributes = new HashSet<String>();
		attributes.add("CourseID");
		attributes.add("score");
		
		// Only CourseID and score are kept, which are the two columns the compute task reads from
		// each tuple.
		recommendations = recommendations.project(attributes);
		
		return recommendations;
	}
	
	/**
	 * Blocks until the task finishes. Interruption or task failure is rethrown unchecked with the
	 * original exception as the cause.
	 */
	public List<Weighted<Integer>> getCourseRecs() {
		try {
			return getCourseRecsAsync().get();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			throw new RuntimeException(e);
		}
	}
	
}
