/*
 * Finds courses related to one seed, a single course or a student's course history, by ranking
 * courses on the tokens they share in a token index. Each instance holds one seed, set by the
 * constructor used, and that seed picks which of two SQL strings getQueries returns and
 * RelatedCoursesTask runs. getRelatedCoursesAsync hands a new task to the SQL service and returns
 * its Future, and getRelatedCourses blocks on it. createSchema separately lists six tables and
 * their columns.
 */
package com.selvilor.backend.data;

import com.selvilor.backend.query.Schema;
import com.selvilor.backend.sql.SQLServiceTask;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class CourseSim {
	/**
	 * Set only by the Course constructor; while it is null the student query is chosen.
	 */
	private Integer courseSeed;
	/**
	 * Set only by the Student constructor and written straight into the student query text.
	 */
	private Integer studentSeed;

	private CourseSim() {

	}

	public CourseSim(Course c) {
		this();
		this.courseSeed = c.getId();
	}

	public CourseSim(Student s) {
		this();
		this.studentSeed = s.getId();
	}

	public static Schema createSchema() {
		Schema mySchema = new Schema();
		Set<String> attributes = new HashSet<String>();

		attributes.clear();

		attributes.add("CourseID");
		attributes.add("DepartmentCode");
		attributes.add("DepartmentNumber");
		mySchema.add("CoursesT", attributes);

		attributes.clear();
		attributes.add("EntityType");
		attributes.add("ForeignID");
		attributes.add("Cardinality");
		mySchema.add("EntityCardv2", attributes);

		attributes.clear();
		attributes.add("EntityType");
		attributes.add("ForeignID");
		attributes.add("Token");
		attributes.add("Weight");
		mySchema.add("TokenIndexv2", attributes);

		attributes.clear();
		attributes.add("ForeignID");
		attributes.add("SearchID");
		attributes.add("SortOrder");
		mySchema.add("SearchResults", attributes);

		attributes.clear();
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

		return mySchema;
	}

	public List<Integer> getRelatedCourses() {
		try {
			// Blocks until the Future completes; an interrupt or a failure reported by the Future
			// is rethrown wrapped in a RuntimeException.
			return getRelatedCoursesAsync().get();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			throw new RuntimeException(e);
		}
	}

	public Future<List<Integer>> getRelatedCoursesAsync() {
		// A new task is built on each call, so every call runs the query again.
		return new RelatedCoursesTask().execute();
	}

	/**
	 * Runs the seed's query, as getQueries gives it; the seeded-course query returns course IDs in
	 * descending similarity order.
	 */
	private class RelatedCoursesTask extends SQLServiceTask<List<Integer>> {
		public RelatedCoursesTask() {
			this.setPriority(PRIORITY_LOW);
		}

		@Override
		public List<Integer> call(Connection db) throws SQLException {
			PreparedStatement stmt = null;
			ResultSet rs = null;
			// Capacity 11 matches the most rows the course query's LIMIT can return.
			List<Integer> courseSim = new ArrayList<Integer>(11);

			try {
				// A CourseSim built from a Student runs the student query, as getQueries does.
				stmt = db.prepareStatement(courseSeed == null ? studentQuery() : hotfix20090217_query());
				// Only the course query has a ? placeholder; the student query already carries
				// studentSeed in its text, so nothing is bound for it.
				if (courseSeed != null)
					stmt.setInt(1, courseSeed);

				rs = stmt.executeQuery();

				// Column 1 is ForeignID, so the list keeps the row order; the student query has no
				// ORDER BY, so its order is whatever the database yields.
				while (rs.next()) {
					courseSim.add(rs.getInt(1));
				}

				rs.close();
				stmt.close();

				return courseSim;
			} catch (SQLException e) {
				try { rs.close(); } catch (Exception e2) { e2.printStackTrace(); }
				try { stmt.close(); } catch (Exception e2) { e2.printStackTrace(); }
				// The first SQLException is rethrown after both close attempts, whose own failures
				// are only printed.
				throw e;
			}
		}
	}

	public List<String> getQueries() {
		List<String> queries = new ArrayList<String>();

		if (this.courseSeed == null)
			queries.add(this.studentQuery());
		else
			queries.add(hotfix20090217_query());
		
		return queries;
	}

	private static String hotfix20090217_query() {
		// sim divides the number of tokens a candidate shares with the seed course by the sum of
		// the two cardinalities, e.g. 3 shared tokens with cardinalities 10 and 5 gives 3/15 =
		// 0.2. LIMIT 1,11 skips the top-ranked row and returns up to the next 11.
		return
				  "SELECT `t1`.`ForeignID` AS `ForeignID`,\n"
				+ "COUNT(`t2`.`Cardinality`)/(`t2`.`Cardinality` + `t3`.`Cardinality`) AS\n"
				+ "`sim` FROM EntityCard AS `t3`, CoursesT AS `t5`, TokenIndex AS\n"
				+ "`t4`, EntityCard AS `t2`, TokenIndex AS `t1` WHERE\n"
				+ "`t5`.`CourseID`=? AND\n"
				+ "`t5`.`CourseID`=`t4`.`ForeignID` AND\n"
				+ "`t4`.`EntityType`=`t3`.`EntityType` AND\n"
				+ "`t4`.`ForeignID`=`t3`.`ForeignID` AND\n"
				+ "`t1`.`EntityType`=`t2`.`EntityType` AND\n"
				+ "`t1`.`ForeignID`=`t2`.`ForeignID` AND\n"
				+ "`t1`.`Token`=`t4`.`Token`\n"
				+ "GROUP BY `t1`.`ForeignID` HAVING COUNT(`t2`.`Cardinality`)>=1 ORDER BY\n"
				+ "sim DESC LIMIT 1,11;";
	}

	private String studentQuery() {
		// Same scoring, but seed tokens come from every course in the student's StudentHistoryT
		// rows, and courses already in that history are excluded.
		return
				  "SELECT `t1`.`ForeignID` AS `ForeignID`,\n"
				+ "COUNT(`t2`.`Cardinality`)/(`t2`.`Cardinality` + `t3`.`Cardinality`) AS\n"
				+ "`sim` FROM EntityCard AS `t3`, CoursesT AS `t5`, TokenIndex AS\n"
				+ "`t4`, EntityCard AS `t2`, TokenIndex AS `t1`, StudentHistoryT AS t6 WHERE\n"
				+ "t6.StudentID=" + studentSeed + " AND\n"
				+ "`t5`.`CourseID`=t6.CourseID AND\n"
				+ "`t5`.`CourseID`=`t4`.`ForeignID` AND\n"
				+ "`t4`.`EntityType`=`t3`.`EntityType` AND\n"
				+ "`t4`.`ForeignID`=`t3`.`ForeignID` AND\n"
				+ "`t1`.`EntityType`=`t2`.`EntityType` AND\n"
				+ "`t1`.`ForeignID`=`t2`.`ForeignID` AND\n"
				+ "t1.ForeignID NOT IN (SELECT CourseID FROM StudentHistoryT WHERE StudentID=" + studentSeed + ") AND\n"
				+ "`t1`.`Token`=`t4`.`Token`\n"
				+ "GROUP BY `t1`.`ForeignID` HAVING COUNT(`t2`.`Cardinality`)>=1";
	}
}
