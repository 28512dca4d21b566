/*
 * Builds a Schema of tables and their attribute sets, gets aliased Expressions from it, chains
 * relational operations on them and checks the SQL text that getSelectQuery().getQueryString() or
 * the statements of getQueryPlan() produce. Exact checks use assertEquals, often after sortColumns
 * so that column order does not count. Where the schema generates alias and temporary table names,
 * assertMatches turns `$n` placeholders into patterns for those names. One attribute set is
 * cleared and refilled between the tables a test adds. Some tests attach a
 * RecordingExceptionHandler to the schema before building expressions and call detach at the end.
 */
package com.selvilor.backend.query;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.selvilor.backend.query.Comparison.Euclidean;
import com.selvilor.backend.query.Comparison.Fn;
import com.selvilor.backend.query.Comparison.Pearson;
import com.selvilor.backend.query.Comparison.WeightedAvg;
import com.selvilor.backend.query.Selection.Comp;

import junit.framework.TestCase;

/**
 * JUnit 3 style: every public void method whose name starts with "test" is found by reflection and
 * run as its own case.
 */
public class TestFramework extends TestCase {
	
	/**
	 * Besides the SQL of each step, checks that select and project leave their receiver as it was:
	 * students and me still print their earlier statements after myId is built from them.
	 */
	public void testBasicFunctionality() {
		Schema mySchema = new Schema();
		Set<String> attributes = new HashSet<String>();
		attributes.add("StudentID");
		attributes.add("ClassYear");
		mySchema.add("StudentsT", attributes);
		
		Expression students = mySchema.get("t1", "StudentsT");
		students.getSelectQuery().getQueryString();
		// Column order follows HashSet iteration over the attribute names, not insertion order;
		// the longer column lists below are compared in sorted order (sortColumns).
		assertEquals(students.getSelectQuery().getQueryString(), "SELECT `t1`.`ClassYear` AS `ClassYear`, `t1`.`StudentID` AS `StudentID` FROM StudentsT AS `t1`");
		
		// The column name is qualified with the expression's alias, and the numeric Value is
		// written bare, giving WHERE `t1`.`StudentID`=1.
		Expression me = students.select("StudentID", Comp.EQ, new Value(1));
		assertEquals(me.getSelectQuery().getQueryString(), "SELECT `t1`.`ClassYear` AS `ClassYear`, `t1`.`StudentID` AS `StudentID` FROM StudentsT AS `t1` WHERE `t1`.`StudentID`=1");
		
		// Leaves {StudentID}, so the projection keeps only that column while the WHERE condition
		// stays.
		attributes.remove("ClassYear");
		Expression myId = me.project(attributes);
		assertEquals(myId.getSelectQuery().getQueryString(), "SELECT `t1`.`StudentID` AS `StudentID` FROM StudentsT AS `t1` WHERE `t1`.`StudentID`=1");
		
		// me was the receiver of project, and students the receiver of select; both must still
		// render unchanged.
		assertEquals(me.getSelectQuery().getQueryString(), "SELECT `t1`.`ClassYear` AS `ClassYear`, `t1`.`StudentID` AS `StudentID` FROM StudentsT AS `t1` WHERE `t1`.`StudentID`=1");
		assertEquals(students.getSelectQuery().getQueryString(), "SELECT `t1`.`ClassYear` AS `ClassYear`, `t1`.`StudentID` AS `StudentID` FROM StudentsT AS `t1`");
		
		// Selecting the same condition a second time still yields a single `t1`.`StudentID`=1 in
		// the WHERE clause, not two joined by AND.
		Expression reallyMyId = myId.select("StudentID", Comp.EQ, new Value(1));
		assertEquals(reallyMyId.getSelectQuery().getQueryString(), "SELECT `t1`.`StudentID` AS `StudentID` FROM StudentsT AS `t1` WHERE `t1`.`StudentID`=1");
	}

	/**
	 * A natural join on one shared name: the result lists the columns of both tables but StudentID
	 * only once, taken from `t1`; FROM names both aliases, and the WHERE clause equates the key
	 * across them.
	 */
	public void testJoin() {
		Schema mySchema = new Schema();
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
		
		Expression students = mySchema.get("t1", "StudentsT");
		Expression history = mySchema.get("t2", "StudentHistoryT");
		
		// The key name must exist in both expressions; the join condition is written as
		// `t1`.`StudentID`=`t2`.`StudentID`.
		Expression join = students.join(history, "StudentID");
		
		assertEquals(sortColumns("SELECT `t2`.`Units` AS `Units`, `t2`.`Grade` AS `Grade`, `t2`.`Rating` AS `Rating`, `t2`.`CourseID` AS `CourseID`, `t2`.`StudentHistoryID` AS `StudentHistoryID`, `t2`.`AcademicYear` AS `AcademicYear`, `t2`.`Term` AS `Term`, `t1`.`ClassYear` AS `ClassYear`, `t1`.`StudentID` AS `StudentID` FROM StudentHistoryT AS `t2`, StudentsT AS `t1` WHERE `t1`.`StudentID`=`t2`.`StudentID`"), sortColumns(join.getSelectQuery().getQueryString()));
	}
	
	/**
	 * aggregate(outputName, expression, groupBy) adds one computed column and a GROUP BY to the
	 * joined, projected expression.
	 */
	public void testSum() {
		Schema mySchema = new Schema();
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
		
		Expression students = mySchema.get("t1", "StudentsT");
		Expression history = mySchema.get("t2", "StudentHistoryT");
		
		Expression join = students.join(history, "StudentID");
		
		attributes.clear();
		attributes.add("StudentID");
		attributes.add("Rating");
		Expression ratingAndUser = join.project(attributes);
		
		// The bare name Rating inside "SUM(Rating)" is rewritten to the column it stands for after
		// the join, `t2`.`Rating`, and the group key resolves to `t1`.`StudentID`.
		Expression sumRatingByUser = ratingAndUser.aggregate("sum", "SUM(Rating)", "StudentID");
		assertEquals(sumRatingByUser.getSelectQuery().getQueryString(), "SELECT `t2`.`Rating` AS `Rating`, `t1`.`StudentID` AS `StudentID`, SUM(`t2`.`Rating`) AS `sum` FROM StudentHistoryT AS `t2`, StudentsT AS `t1` WHERE `t1`.`StudentID`=`t2`.`StudentID` GROUP BY `t1`.`StudentID`");
		
		// Built from ratingAndUser again, not from sumRatingByUser, so the statement carries only
		// `sum2` and no `sum`; each name in "Rating*Rating" is rewritten separately.
		Expression sumRatingSquared = ratingAndUser.aggregate("sum2", "SUM(Rating*Rating)", "StudentID");
		assertEquals(sumRatingSquared.getSelectQuery().getQueryString(), "SELECT `t2`.`Rating` AS `Rating`, `t1`.`StudentID` AS `StudentID`, SUM(`t2`.`Rating`*`t2`.`Rating`) AS `sum2` FROM StudentHistoryT AS `t2`, StudentsT AS `t1` WHERE `t1`.`StudentID`=`t2`.`StudentID` GROUP BY `t1`.`StudentID`");
	}
	
	/**
	 * compare(other, groupKey, minCount, matchColumn, valueColumn, outputName, fn): rows of both
	 * sides are paired where matchColumn agrees, grouped by groupKey, kept only with at least
	 * minCount pairs (HAVING COUNT(...)>=5), and scored by fn under outputName.
	 */
	public void testCompare() {
		Schema mySchema = new Schema();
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
		
		Expression history = mySchema.get("t1", "StudentHistoryT");
		// Restricts the second side to one student, which becomes the first WHERE condition,
		// `t2`.`StudentID`=1, ahead of the CourseID match.
		Expression myHistory = mySchema.get("t2", "StudentHistoryT").select("StudentID", Comp.EQ, new Value(1));
		
		Fn pearson = new Pearson();
		// The Pearson text is (Σxy − ΣxΣy/n) / (√(Σx² − (Σx)²/n) · √(Σy² − (Σy)²/n)) with n =
		// COUNT(`t1`.`Rating`). For x = 1,2,3 and y = 2,4,6: 28 − 6·12/3 = 4, √(14 − 12) · √(56 −
		// 48) = √2 · √8 = 4, so the score is 1.
		Expression compare = history.compare(myHistory, "StudentID", 5, "CourseID", "Rating", "pearson", pearson);
		
		attributes.clear();
		attributes.add("StudentID");
		attributes.add("pearson");
		// Keeps only the group key and the score; without it the result would also list the other
		// columns of the compared expression.
		compare = compare.project(attributes);
		
		assertEquals(compare.getSelectQuery().getQueryString(), "SELECT `t1`.`StudentID` AS `StudentID`, (SUM(`t1`.`Rating` *`t2`.`Rating`) - SUM(`t1`.`Rating`)*SUM(`t2`.`Rating`)/COUNT(`t1`.`Rating`)) /(SQRT(SUM(`t1`.`Rating` * `t1`.`Rating`) - SUM(`t1`.`Rating`)*SUM(`t1`.`Rating`)/COUNT(`t1`.`Rating`)) * SQRT(SUM(`t2`.`Rating` * `t2`.`Rating`) - SUM(`t2`.`Rating`)*SUM(`t2`.`Rating`)/COUNT(`t1`.`Rating`))) AS `pearson` FROM StudentHistoryT AS `t2`, StudentHistoryT AS `t1` WHERE `t2`.`StudentID`=1 AND `t1`.`CourseID`=`t2`.`CourseID` GROUP BY `t1`.`StudentID` HAVING COUNT(`t1`.`Rating`)>=5");
	}
	
	/**
	 * Same comparison as testCompare, but starting from StudentsT: extendWith joins
	 * StudentHistoryT in under a generated alias, and a "Table->Column" path names a column of
	 * that joined table.
	 */
	public void testCompareExtended() {
		Schema mySchema = new Schema();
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
		
		Expression students = mySchema.get("t1", "StudentsT");
		// The added table gets a generated alias (`$1` in the expected text) and is tied to `t1`
		// by `t1`.`StudentID`=`$1`.`StudentID`.
		students = students.extendWith("StudentHistoryT");
		
		Expression stu1 = mySchema.get("t2", "StudentsT").select("StudentID", Comp.EQ, new Value(1));
		stu1 = stu1.extendWith("StudentHistoryT");
		
		Fn pearson = new Pearson();
		// Both path arguments resolve through each side's own extension, so the match becomes
		// `$1`.`CourseID`=`$2`.`CourseID` and the sums read `$1`.`Rating` and `$2`.`Rating`.
		Expression compare = students.compare(stu1, "StudentID", 5, "StudentHistoryT->CourseID", "StudentHistoryT->Rating", "pearson", pearson);
		
		attributes.clear();
		attributes.add("StudentID");
		attributes.add("pearson");
		compare = compare.project(attributes);
		
		System.out.println(compare.getSelectQuery().getQueryString());
		
		String expectedQuery = "SELECT `t1`.`StudentID` AS `StudentID`, (SUM(`$1`.`Rating` *`$2`.`Rating`) - SUM(`$1`.`Rating`)*SUM(`$2`.`Rating`)/COUNT(`$1`.`Rating`)) /(SQRT(SUM(`$1`.`Rating` * `$1`.`Rating`) - SUM(`$1`.`Rating`)*SUM(`$1`.`Rating`)/COUNT(`$1`.`Rating`)) * SQRT(SUM(`$2`.`Rating` * `$2`.`Rating`) - SUM(`$2`.`Rating`)*SUM(`$2`.`Rating`)/COUNT(`$1`.`Rating`))) AS `pearson` FROM StudentHistoryT AS `$2`, StudentsT AS `t2`, StudentHistoryT AS `$1`, StudentsT AS `t1` WHERE `t2`.`StudentID`=1 AND `t2`.`StudentID`=`$2`.`StudentID` AND `t1`.`StudentID`=`$1`.`StudentID` AND `$1`.`CourseID`=`$2`.`CourseID` GROUP BY `t1`.`StudentID` HAVING COUNT(`$1`.`Rating`)>=5";
		
		// assertMatches, not assertEquals, because `$1` and `$2` stand for names generated while
		// the expression is built.
		assertMatches(expectedQuery, compare.getSelectQuery().getQueryString());
	}
	
	/**
	 * There is no assertion, so this only checks that limit and materialize on a joined expression
	 * return without throwing.
	 */
	public void testBasicMaterialize() {
		Schema mySchema = new Schema();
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
		
		Expression students = mySchema.get("t1", "StudentsT");
		Expression history = mySchema.get("t2", "StudentHistoryT");
		
		Expression join = students.join(history, "StudentID");
		
		join = join.limit(0,30);
		join.materialize();
	}
	
	public void testAutoMaterialize() {
		
	}

	/**
	 * The Euclidean score is 1/(1+√Σ(x−y)²) over the paired ratings. Differences of 3 and 4 give
	 * √25 = 5 and a score of 1/6, and identical ratings give 1.
	 */
	public void testEuclidean() {
		Schema mySchema = new Schema();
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
		
		Expression history = mySchema.get("t1", "StudentHistoryT");
		Expression myHistory = mySchema.get("t2", "StudentHistoryT").select("StudentID", Comp.EQ, new Value(1));
		
		Fn euclidean = new Euclidean();
		Expression compare = history.compare(myHistory, "StudentID", 5, "CourseID", "Rating", "eucl", euclidean);
		
		attributes.clear();
		attributes.add("StudentID");
		attributes.add("eucl");
		compare = compare.project(attributes);
		
		assertEquals(compare.getSelectQuery().getQueryString(), "SELECT `t1`.`StudentID` AS `StudentID`, 1/(1+SQRT(SUM((`t1`.`Rating`-`t2`.`Rating`)*(`t1`.`Rating`-`t2`.`Rating`)))) AS `eucl` FROM StudentHistoryT AS `t2`, StudentHistoryT AS `t1` WHERE `t2`.`StudentID`=1 AND `t1`.`CourseID`=`t2`.`CourseID` GROUP BY `t1`.`StudentID` HAVING COUNT(`t1`.`Rating`)>=5");
	}

	public void testWAvg() {
		Schema mySchema = new Schema();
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
		
		Expression history = mySchema.get("t1", "StudentHistoryT");
		Expression myHistory = mySchema.get("t2", "StudentHistoryT").select("StudentID", Comp.EQ, new Value(1));
		
		// WeightedAvg takes its columns from its constructor (callers name them, as in
		// new WeightedAvg("pearson", "Rating")); here they are empty.
		Fn wavg = new WeightedAvg("", "");
		// Apart from the scoring text, the WHERE, GROUP BY and HAVING parts match testCompare,
		// because the same keys, threshold and sides are passed.
		Expression compare = history.compare(myHistory, "StudentID", 5, "CourseID", "Rating", "wavg", wavg);
		
		attributes.clear();
		attributes.add("StudentID");
		attributes.add("wavg");
		compare = compare.project(attributes);
		
		// With both constructor columns empty, the scoring text comes out as SUM(*)/SUM().
		assertEquals(compare.getSelectQuery().getQueryString(), "SELECT `t1`.`StudentID` AS `StudentID`, SUM(*)/SUM() AS `wavg` FROM StudentHistoryT AS `t2`, StudentHistoryT AS `t1` WHERE `t2`.`StudentID`=1 AND `t1`.`CourseID`=`t2`.`CourseID` GROUP BY `t1`.`StudentID` HAVING COUNT(`t1`.`Rating`)>=5");
	}
	
	/**
	 * rename keeps reading the source column and only changes its output alias:
	 * `t1`.`AcademicYear` AS `Year`, with every other column unchanged.
	 */
	public void testRename() {
		Schema mySchema = new Schema();
		Set<String> attributes = new HashSet<String>();
		
		attributes.add("StudentID");
		attributes.add("StudentHistoryID");
		attributes.add("CourseID");
		attributes.add("Term");
		attributes.add("AcademicYear");
		attributes.add("Rating");
		attributes.add("Grade");
		attributes.add("Units");
		mySchema.add("StudentHistoryT", attributes);
		
		Expression history = mySchema.get("t1", "StudentHistoryT");
		Expression rho = history.rename("AcademicYear", "Year");
		assertEquals(sortColumns("SELECT `t1`.`Units` AS `Units`, `t1`.`Grade` AS `Grade`, `t1`.`Rating` AS `Rating`, `t1`.`CourseID` AS `CourseID`, `t1`.`StudentHistoryID` AS `StudentHistoryID`, `t1`.`Term` AS `Term`, `t1`.`StudentID` AS `StudentID`, `t1`.`AcademicYear` AS `Year` FROM StudentHistoryT AS `t1`"), sortColumns(rho.getSelectQuery().getQueryString()));
	}
	
	public void testRenameToItsOwnName() {
		Schema mySchema = new Schema();
		Set<String> attributes = new HashSet<String>();
		attributes.add("StudentID");
		attributes.add("Rating");
		mySchema.add("StudentHistoryT", attributes);
		
		// Renaming a column to its current name gives the same columns as the plain table.
		Expression same = mySchema.get("t1", "StudentHistoryT").rename("Rating", "Rating");
		assertEquals(sortColumns("SELECT `t1`.`Rating` AS `Rating`, `t1`.`StudentID` AS `StudentID` FROM StudentHistoryT AS `t1`"), sortColumns(same.getSelectQuery().getQueryString()));
	}
	
	/**
	 * Names in the aggregate text are matched whole: "Year" inside "ClassYear" is left alone, and
	 * so are the later names among ten or more.
	 */
	public void testAggregateNamesMatchedWhole() {
		Schema mySchema = new Schema();
		Set<String> attributes = new HashSet<String>();
		attributes.add("StudentID");
		attributes.add("ClassYear");
		mySchema.add("StudentsT", attributes);
		attributes.clear();
		// Ten attributes, so names such as SectionID and Hours come after nine others in the
		// table.
		for (String name : new String[] {"StudentID", "StudentHistoryID", "CourseID", "Term", "AcademicYear", "Rating", "Grade", "Units", "SectionID", "Hours"})
			attributes.add(name);
		mySchema.add("StudentHistoryT", attributes);
		
		// The rename happens before the join, so the output name Year has to resolve back to
		// `t2`.`AcademicYear` inside the aggregate text.
		Expression join = mySchema.get("t1", "StudentsT").join(mySchema.get("t2", "StudentHistoryT").rename("AcademicYear", "Year"), "StudentID");
		for (String name : new String[] {"ClassYear", "Year", "CourseID", "Term", "Rating", "Grade", "Units", "SectionID", "Hours"}) {
			// Each aggregate is built from the same join, so every pass checks a fresh statement
			// that holds only one `agg` column.
			String sql = join.aggregate("agg", "MIN(" + name + ")", "StudentID").getSelectQuery().getQueryString();
			// Year is an output alias; the SQL must name its source column. For "Year" the
			// expected text is MIN(`t2`.`AcademicYear`) AS `agg`.
			String column = name.equals("Year") ? "AcademicYear" : name;
			// ClassYear is the only name that comes from StudentsT (`t1`); all the others come
			// from StudentHistoryT (`t2`). The query text is the failure message, so a miss shows
			// the full SQL.
			assertTrue(sql, sql.contains("MIN(`" + (name.equals("ClassYear") ? "t1" : "t2") + "`.`" + column + "`) AS `agg`"));
		}
	}
	
	public void testDottedStringValue() {
		Schema mySchema = new Schema();
		Set<String> attributes = new HashSet<String>();
		attributes.add("Title");
		mySchema.add("CoursesT", attributes);
		
		// A string Value is written in single quotes, and the dot inside it stays part of the
		// literal instead of being read as an alias.column separator.
		Expression course = mySchema.get("t1", "CoursesT").select("Title", Comp.EQ, new Value("Intro. to C"));
		assertEquals("SELECT `t1`.`Title` AS `Title` FROM CoursesT AS `t1` WHERE `t1`.`Title`='Intro. to C'", course.getSelectQuery().getQueryString());
	}
	
	public void testBagUnion() {
		// With print false, info messages are only recorded, not echoed.
		RecordingExceptionHandler recorder = new RecordingExceptionHandler(false);
		
		Schema mySchema = new Schema();
		mySchema.setExceptionHandler(recorder);
		Set<String> attributes = new HashSet<String>();
		attributes.add("StudentHistoryID");
		attributes.add("Rating");
		mySchema.add("StudentHistoryT", attributes);
		
		// get without an alias lets the schema generate one, which is why the later checks use
		// placeholders.
		Expression e1 = mySchema.get("StudentHistoryT");
		Expression e2 = mySchema.get("StudentHistoryT");
		// A union is read back through a temporary table, so the outer SELECT reads from union_$1
		// while the UNION ALL itself sits in the query plan.
		Expression union = e1.union(e2);
		Expression sum = union.aggregate("test", "SUM(Rating)", "StudentHistoryID");
		
		assertMatches("SELECT `union_$1`.`Rating` AS `Rating`, `union_$1`.`StudentHistoryID` AS `StudentHistoryID`, SUM(`union_$1`.`Rating`) AS `test` FROM union_$1 AS `union_$1` GROUP BY `union_$1`.`StudentHistoryID`", sum.getSelectQuery().getQueryString());
		
		// The plan first drops any leftover table of that name and then creates it from the two
		// sides joined by UNION ALL (duplicates kept).
		List<Query> statements = sum.getQueryPlan();
		assertMatches("DROP TABLE IF EXISTS union_$1", statements.get(0).toString());
		assertMatches("CREATE TEMPORARY TABLE union_$1  (SELECT `$2`.`Rating` AS `Rating`, `$2`.`StudentHistoryID` AS `StudentHistoryID` FROM StudentHistoryT AS `$2` ) UNION ALL (SELECT `$3`.`Rating` AS `Rating`, `$3`.`StudentHistoryID` AS `StudentHistoryID` FROM StudentHistoryT AS `$3`)", statements.get(1).toString());
		
		mySchema.detach();
	}
	
	/**
	 * Sums two expressions column-wise: rows of both sides are pooled with UNION ALL and Rating is
	 * summed per StudentHistoryID.
	 */
	public void testBlendPlus() {
		RecordingExceptionHandler recorder = new RecordingExceptionHandler(false);
		
		Schema mySchema = new Schema();
		mySchema.setExceptionHandler(recorder);
		Set<String> attributes = new HashSet<String>();
		attributes.add("StudentHistoryID");
		attributes.add("Rating");
		mySchema.add("StudentHistoryT", attributes);
		
		Expression e1 = mySchema.get("StudentHistoryT");
		Expression e2 = mySchema.get("StudentHistoryT");
		
		// blendScalarMult writes the scaled column as 2.0*`$2`.`Rating`. A key that has Rating 3
		// on both sides ends with 3 + 2.0·3 = 9.
		Expression blend = e1.blendPlus(e2.blendScalarMult(2.0, "Rating"), "Rating", "StudentHistoryID");
		
		assertMatches("SELECT `union_$1`.`StudentHistoryID` AS `StudentHistoryID`, SUM(`union_$1`.`Rating`) AS `Rating` FROM union_$1 AS `union_$1` GROUP BY `union_$1`.`StudentHistoryID`", blend.getSelectQuery().getQueryString());
		
		List<Query> statements = blend.getQueryPlan();
		assertMatches("DROP TABLE IF EXISTS union_$1", statements.get(0).toString());
		// Each assertMatches call binds its placeholders on its own, so this `$3` is just a third
		// distinct name within this one string and is not compared with the `$1` of the DROP
		// check.
		assertMatches("CREATE TEMPORARY TABLE union_$3  (SELECT `$1`.`Rating` AS `Rating`, `$1`.`StudentHistoryID` AS `StudentHistoryID` FROM StudentHistoryT AS `$1` ) UNION ALL (SELECT `$2`.`StudentHistoryID` AS `StudentHistoryID`, 2.0*`$2`.`Rating` AS `Rating` FROM StudentHistoryT AS `$2`)", statements.get(1).toString());
		
		mySchema.detach();
	}
	
	/**
	 * Passing a key column to add makes materialize follow its CREATE TEMPORARY TABLE ...
	 * ENGINE=InnoDB with an ALTER TABLE that adds that primary key.
	 */
	public void testBasicPK() {
		RecordingExceptionHandler recorder = new RecordingExceptionHandler(false);
		
		Schema mySchema = new Schema();
		mySchema.setExceptionHandler(recorder);
		Set<String> attributes = new HashSet<String>();
		attributes.add("StudentHistoryID");
		attributes.add("Rating");
		mySchema.add("StudentHistoryT", "StudentHistoryID", attributes);
		
		Expression e1 = mySchema.get("StudentHistoryT");
		mySchema.get("StudentHistoryT");
		
		// The materialized expression reads from the temporary table, not from StudentHistoryT.
		Expression mat = e1.materialize();
		
		assertMatches("SELECT `temp_$1`.`Rating` AS `Rating`, `temp_$1`.`StudentHistoryID` AS `StudentHistoryID` FROM temp_$1 AS `temp_$1`", mat.getSelectQuery().getQueryString());
		
		List<Query> statements = mat.getQueryPlan();
		assertMatches("DROP TABLE IF EXISTS temp_$1", statements.get(0).toString());
		assertMatches("CREATE TEMPORARY TABLE temp_$2 ENGINE=InnoDB SELECT `$1`.`Rating` AS `Rating`, `$1`.`StudentHistoryID` AS `StudentHistoryID` FROM StudentHistoryT AS `$1`", statements.get(1).toString());
		assertMatches("ALTER TABLE temp_$1 ADD PRIMARY KEY (StudentHistoryID)", statements.get(2).toString());
		
		mySchema.detach();
	}
	
	/**
	 * A plain int can stand in for a Value in select, and it renders as the bare number.
	 */
	public void testAddAll() {
		Schema mySchema = new Schema();
		Set<String> attributes = new HashSet<String>();
		attributes.add("StudentID");
		attributes.add("ClassYear");
		mySchema.add("StudentsT", "StudentID", attributes);
		
		Expression stu1 = mySchema.get("StudentsT").select("StudentID", Comp.EQ, 1);
		Expression stu2 = mySchema.get("StudentsT").select("StudentID", Comp.LT, 10);
		
		BasicExpression stu1Materialized = stu1.materialize();
		// addAll copies the other expression's rows into the materialized table with REPLACE INTO.
		// Because StudentID is its primary key, the row with StudentID 1 that is already there
		// gets overwritten instead of duplicated.
		Expression both = stu1Materialized.addAll(stu2);
		
		List<Query> statements = both.getQueryPlan();
		assertMatches("DROP TABLE IF EXISTS temp_$1", statements.get(0).getQueryString());
		assertMatches("CREATE TEMPORARY TABLE temp_$1 ENGINE=InnoDB SELECT `$2`.`ClassYear` AS `ClassYear`, `$2`.`StudentID` AS `StudentID` FROM StudentsT AS `$2` WHERE `$2`.`StudentID`=1", statements.get(1).getQueryString());
		assertMatches("ALTER TABLE temp_$1 ADD PRIMARY KEY (StudentID)", statements.get(2).getQueryString());
		assertMatches("REPLACE INTO temp_$1 SELECT `$2`.`ClassYear` AS `ClassYear`, `$2`.`StudentID` AS `StudentID` FROM StudentsT AS `$2` WHERE `$2`.`StudentID`<10", statements.get(3).getQueryString());
		
		// The combined result is read back from the single temporary table.
		assertMatches("SELECT `temp_$1`.`ClassYear` AS `ClassYear`, `temp_$1`.`StudentID` AS `StudentID` FROM temp_$1 AS `temp_$1`", both.getSelectQuery().getQueryString());
	}
	
	public void testRemoveAll() {
		Schema mySchema = new Schema();
		Set<String> attributes = new HashSet<String>();
		attributes.add("StudentID");
		attributes.add("ClassYear");
		mySchema.add("StudentsT", attributes);
		
		attributes.clear();
		attributes.add("StudentID");
		attributes.add("StudentHistoryIDn");
		attributes.add("CourseID");
		attributes.add("Term");
		attributes.add("AcademicYear");
		attributes.add("Rating");
		attributes.add("Grade");
		attributes.add("Units");
		mySchema.add("StudentHistoryT", attributes);
		
		Expression stu1 = mySchema.get("StudentsT").select("StudentID", Comp.EQ, 1);
		Expression stu2 = mySchema.get("StudentsT").select("StudentID", Comp.LT, 10);
		
		BasicExpression mat = stu2.materialize();
		// Takes the materialized rows of students below 10 and removes those that match stu1 on
		// StudentID; the plan and final query are printed, not asserted.
		Expression allBut = mat.removeAll(stu1, "StudentID");
		
		List<Query> statements = allBut.getQueryPlan();
		for (Query q : statements)
			System.out.println(q.getQueryString() + ";");
		System.out.println(allBut.getSelectQuery().getQueryString());
	}
	
	/**
	 * Sorts the columns of both strings, then scans the pattern for the highest `$n` and passes it
	 * as the placeholder count. max starts at 1, so a pattern without placeholders still runs one
	 * plain search; testCompareExtended's pattern yields 2.
	 */
	private void assertMatches(String regex, String toMatch) {
		regex = sortColumns(regex);
		toMatch = sortColumns(toMatch);
		int max = 1;
		Pattern varsPattern = Pattern.compile("\\$(\\d+)");
		Matcher varsMatcher = varsPattern.matcher(regex);
		while (varsMatcher.find()) {
			int varNum = Integer.parseInt(varsMatcher.group(1));
			if (varNum > max)
				max = varNum;
		}
		
		assertMatches(regex, toMatch, max);
	}
	
	/**
	 * The order of the columns a SELECT lists follows the hashing of the attribute sets, which
	 * differs between JDKs: each list is put in sorted order so that only the columns count.
	 */
	private static String sortColumns(String sql) {
		// The lazy match stops at the first FROM after each SELECT, so each SELECT of a UNION is
		// sorted on its own.
		Matcher lists = Pattern.compile("SELECT (.*?) FROM").matcher(sql);
		StringBuffer out = new StringBuffer();
		while (lists.find()) {
			// Columns are split on ", ", which is how the generator separates the entries of a
			// SELECT list.
			List<String> columns = new ArrayList<String>(java.util.Arrays.asList(lists.group(1).split(", ")));
			java.util.Collections.sort(columns);
			// quoteReplacement is needed because the text holds `$n` placeholders, which
			// appendReplacement would otherwise read as group references.
			lists.appendReplacement(out, Matcher.quoteReplacement("SELECT " + String.join(", ", columns) + " FROM"));
		}
		// Copies whatever follows the last matched FROM, the tables and clauses, unchanged.
		lists.appendTail(out);
		return out.toString();
	}
	
	// Asserts that toMatch fits the pattern, where each $n stands for an 8-character
	// generated name that is the same at every use and differs between numbers
	private void assertMatches(String regex, String toMatch, int groups) {
		// Escape any regex characters that match SQL syntax
		regex = regex.replace("*", "\\*").replace("+", "\\+").replace(".", "\\.");
		// These escapes run before the `$n` substitution, so the groups and quantifiers added
		// below stay live regex syntax.
		regex = regex.replace("(", "\\(").replace(")", "\\)").replace("/", "\\/").replace(">", "\\>");
		
		// One pattern per placeholder number: in pattern i only `$i` is captured, so its uses can
		// be compared with each other.
		List<String> groupRegexs = new ArrayList<String>();
		Set<String> groupValues = new HashSet<String>();
		
		for (int i = 1; i <= groups; i++) {
			String groupRegex = regex;
			for (int j = 1; j <= groups; j++) {
				// Other placeholders only need to match some 8-character name here; they are
				// checked in their own pass.
				if (i != j)
					groupRegex = groupRegex.replace("$" + j, "\\w{8}");
			}
			// Each use of `$i` becomes its own capture group, so groupCount equals the number of
			// times `$i` appears.
			groupRegexs.add(groupRegex.replace("$" + i, "(\\w{8})"));
		}
		
		for (String r : groupRegexs) {
			Pattern compiledRegex = Pattern.compile(r);
			Matcher stringMatcher = compiledRegex.matcher(toMatch);
			// find, not matches: the pattern only needs to occur somewhere in the statement.
			assertTrue(stringMatcher.find());
			if (stringMatcher.groupCount() > 0) {
				String group = stringMatcher.group(1);
				// A name captured for one number must differ from the names already captured for
				// the other numbers.
				assertFalse(groupValues.contains(group));
				groupValues.add(group);
				for (int i = 1; i <= stringMatcher.groupCount(); i++) {
					// Every use of the same number must capture the same name as its first use.
					assertEquals(group, stringMatcher.group(i));
				}
			}
		}
	}
	
	/**
	 * Records warnings and info messages in the order they arrive; the print flag also echoes info
	 * messages to standard output.
	 */
	private static class RecordingExceptionHandler implements ExceptionHandler {
		private ArrayList<String> sqlStatements = new ArrayList<String>();
		private boolean print = false;
		public RecordingExceptionHandler(boolean print) {
			this.print = print;
		}
		
		@Override
		public void handleException(Exception ex) {
			// Prints the stack trace and ends the JVM with status 1, which stops the whole test
			// run, not just the current test.
			ex.printStackTrace();
			System.exit(1);
		}

		@Override
		public void handleWarning(Warning w) {
			sqlStatements.add(w.toString());
		}

		@Override
		public void handleInfo(String info) {
			if (print)
				System.out.println(info);
			sqlStatements.add(info);
		}
		
		public List<String> getStatements() {
			// Returns a copy, so callers cannot change the recorded list.
			return new ArrayList<String>(sqlStatements);
		}
		
	}
	
}
