/*
 * Runs a keyword course search against word tables, stores the ranked course IDs under a search id
 * in CloudSearchResults, and reads them back with optional filters. initializeResults first tries
 * to adopt the id of an identical earlier search. Failing that, it registers the keyword string
 * and then either narrows the longest cached prefix search or searches from scratch. It then
 * scores each matching course by summed TFIDF and writes the scores as SortOrder. The add*Choice
 * methods fill per-category filter lists that getSql turns into joins and conditions, so they must
 * be called before getResults or getNumResults to affect them.
 */
package com.selvilor.backend.searchcloud;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Department;
import com.selvilor.backend.data.EvalQuestion;
import com.selvilor.backend.data.Grade;
import com.selvilor.backend.data.StudyProgram;
import com.selvilor.backend.search.Search;
import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.ModificationQuery;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.backend.sql.SpacerString;

import java.util.ArrayList;
import java.util.List;

public class CloudCourseSearch extends Search
{
    private static final String ENTITY_TYPE = "Course";
    /**
     * A null filter list means that category is not filtered; getSql ORs the values within one
     * list, except GER choices, which must all hold.
     */
    private List<Integer> unitsFilter = null;
    private List<String> quarterFilter = null;
    private List<EvalQuestion.HoursResponse> timeFilter = null;
    private List<Department> departmentFilter = null;
    private List<StudyProgram.Requirement> gerFilter = null;
    private List<Integer> ratingFilter = null;
    private List<Grade> gradeFilter = null;

    public CloudCourseSearch(String searchString) {
        super(searchString);
    }


    protected void initializeResults() {
        boolean hasResult = true;
        //check if we can find equivalent search string in cloudsearchCache
        SelectQuery cacheLookup = new SelectQuery("SELECT SearchID FROM CloudCourseBaseSearches WHERE KeywordsAny=?");
        cacheLookup.pushParameter(getSearchString());
        String cacheId = cacheLookup.selectString();

        String[] searchTerms = getSearchString().split(";");

        if (cacheId == null) {
            // No results found
            //this will become the signature of the search
            InsertQuery cacheRecord = new InsertQuery("CloudCourseBaseSearches", "SearchID", getSearchId());
            cacheRecord.pushField("KeywordsAny", getSearchString());
            cacheRecord.insert();

            // See if there is a prefix search.
            int index = -1;
            String q = getSearchString();
            // Drops one trailing term per pass and looks the shorter string up; for "a;b;c" it
            // tries "a;b" (index 3), then "a" (index 1). When no ';' is left, lastIndexOf gives -1
            // and the loop stops with index -1.
            while (!q.equals("")) {
                index = q.lastIndexOf(";");
                if (index < 0) break;
                q = q.substring(0, index);
                cacheLookup = new SelectQuery("SELECT SearchID FROM CloudCourseBaseSearches WHERE KeywordsAny=?");
                cacheLookup.pushParameter(q);
                cacheId = cacheLookup.selectString();
                if (cacheId != null) break;
            }

            // Random suffixes give each run its own table names; ct_ receives the IDs of courses
            // that match every search term.
            String tempCourseTableName = "ct_" + randomString(8);

            // index > 0 holds only when a non-empty prefix was found: with "a" cached, a search
            // for "a;b;c" starts from a's result IDs and checks only "b;c".
            if (index > 0) {
                // p contains the largest prefix
                String largestPrefixTable = "p_" + randomString(8);
                String pTable = "CREATE TABLE " + largestPrefixTable + " " +
                        "SELECT ForeignID AS CourseID FROM CloudSearchResults WHERE SearchID = ?;";

                ModificationQuery q1 = new ModificationQuery(pTable);
                q1.pushParameter(cacheId);
                q1.execute();

                // extract all course ids that need to be searched for
                String[] remainingWords = getSearchString().substring(index + 1).split(";");
                String tableQ = "CREATE TABLE " + tempCourseTableName + " " + "SELECT CourseID FROM " + largestPrefixTable + " WHERE ";
                for (int i = 0; i < remainingWords.length; i++) {
                    tableQ += "(CourseID IN (SELECT lp.CourseID FROM WordCourseTw AS wct," + largestPrefixTable + " AS lp WHERE wct.CourseId = lp.CourseID AND Word= ?))";
                    if (i < remainingWords.length - 1) {
                        tableQ += " AND ";
                    }
                    else {
                        tableQ += ";";
                    }
                }
                ModificationQuery q2 = new ModificationQuery(tableQ);
                // Parameters are pushed in the same order as the placeholders in the AND chain.
                for (String word : remainingWords) {
                    q2.pushParameter(word);
                }
                q2.execute();
                ModificationQuery d1 = new ModificationQuery("DROP TABLE " + largestPrefixTable);
                d1.execute();
            }
            else {
                // there is no prefix search. we create temporary course table
                if (searchTerms.length > 0 && !searchTerms[0].equals("")) {
                    // The OR group limits joined rows to words of the query, and the chain of IN
                    // subqueries keeps only courses containing every term.
                    String tableQ = "CREATE TABLE " + tempCourseTableName + " " + "SELECT c.CourseID FROM CoursesT AS c, WordCourseTw AS wct WHERE c.CourseID = wct.CourseId AND ";

                    if (searchTerms.length > 0) tableQ += "( ";
                    for (int i = 0; i < searchTerms.length; i++) {
                        tableQ += "Word= ?";
                        if (i < searchTerms.length - 1) {
                            tableQ += " OR ";
                        }
                        else {
                            tableQ += ") AND ";
                        }
                    }

                    for (int i = 0; i < searchTerms.length; i++) {
                        tableQ += "(c.CourseID IN (SELECT c.CourseID FROM CoursesT AS c, WordCourseTw wct WHERE c.CourseID = wct.CourseId AND Word= ?))";
                        if (i < searchTerms.length - 1) {
                            tableQ += " AND ";
                        }
                        else {
                            tableQ += ";";
                        }
                    }
                    ModificationQuery q1 = new ModificationQuery(tableQ);
                    // Placeholders appear first in the OR group and then in the IN chain, so the
                    // terms are pushed twice in that order.
                    for (String term : searchTerms) {
                        q1.pushParameter(term);
                    }
                    for (String term : searchTerms) {
                        q1.pushParameter(term);
                    }
                    q1.execute();
                }
                else {
                    hasResult = false;
                }
            }


            if (hasResult) {
                // table of summed query word weights per course
                String tempSearchWeights = "sw_" + randomString(8);
                // Sums TFIDF over all query terms per course, including terms already matched
                // through a prefix; weights 0.4 and 0.25 give QueryWeight 0.65.
                String tableSearchedWordsWs = "CREATE TABLE " + tempSearchWeights + " " + "SELECT t.CourseId, Sum(TFIDF) as QueryWeight FROM WordCourseTFIDFw AS w, " + tempCourseTableName + " AS t WHERE ";
                tableSearchedWordsWs += "t.CourseId = w.CourseId AND ";

                if (searchTerms.length > 0) tableSearchedWordsWs += "( ";
                for (int i = 0; i < searchTerms.length; i++) {
                    tableSearchedWordsWs += "Word= ?";
                    if (i < searchTerms.length - 1) {
                        tableSearchedWordsWs += " OR ";
                    }
                    else {
                        tableSearchedWordsWs += ") ";
                    }
                }
                tableSearchedWordsWs += "GROUP BY CourseId;";

                ModificationQuery q2 = new ModificationQuery(tableSearchedWordsWs);
                for (String term : searchTerms) {
                    q2.pushParameter(term);
                }
                q2.execute();


                String tempTableName = "temp_" + randomString(8);
                // 2.0) create temp table
                String query = "CREATE TABLE " + tempTableName + " ";
                // Joins the candidate courses with their word rows and summed weights, ordered by
                // weight.
                query += "SELECT wct.CourseId,sw.QueryWeight as w FROM WordCourseTw AS wct,"+ tempCourseTableName +" AS t1 , "+tempSearchWeights+" AS sw WHERE ";

                if (searchTerms.length > 0) query += "( ";
                for (int i = 0; i < searchTerms.length; i++) {
                    query += "Word= ?";
                    if (i < searchTerms.length - 1) {
                        query += " OR ";
                    }
                    else {
                        query += ") AND ";
                    }
                }
                query += "wct.CourseId = t1.CourseId AND  sw.CourseId = t1.CourseId ORDER BY w DESC;";


                ModificationQuery q3 = new ModificationQuery(query);
                for (String term : searchTerms) {
                    q3.pushParameter(term);
                }
                q3.execute();


                // 2.1) populate cache table
                String cacheQuery = "REPLACE INTO CloudSearchResults (SearchID,ForeignID,SortOrder) SELECT '" + getSearchId() + "', t1.CourseID, QueryWeight FROM " + tempTableName + " AS t1, "+tempSearchWeights+" AS sw WHERE t1.CourseID = sw.CourseId ";
                ModificationQuery q4 = new ModificationQuery(cacheQuery);
                q4.execute();

                // remove temp tables
                ModificationQuery d = new ModificationQuery("DROP TABLE " + tempTableName);
                d.execute();
                ModificationQuery d2 = new ModificationQuery("DROP TABLE " + tempCourseTableName);
                d2.execute();
                ModificationQuery d3 = new ModificationQuery("DROP TABLE " + tempSearchWeights);
                d3.execute();
            }
        }

        else {
            // we found cached cloudsearch results, so we switch to this cacheId
            setSearchId(cacheId);
        }

    }


    /**
     * startingAt is a zero-based row offset; a numResults of 0 or less omits the LIMIT clause.
     */
    public List<Course> getResults(int startingAt, int numResults) {
        SelectQuery q = new SelectQuery(getSql(startingAt, numResults));
        return Course.fromQuery(q);
    }

    public List<Course> getResults() {
        // Passing 0 as numResults omits LIMIT, so every stored result that passes the filters is
        // returned.
        SelectQuery q = new SelectQuery(getSql(0, 0));
        return Course.fromQuery(q);
    }

    public int getNumResults() {
        // Reuses the filtered SQL with a COUNT column; LIMIT 0,1 still keeps the single count row.
        SelectQuery q = new SelectQuery(getSql(0, 1, "COUNT(t1.ForeignID) AS Count"));
        return q.selectInteger();
    }

    public String getEntityType() {
        return ENTITY_TYPE;
    }

    /**
     * Assembles the SELECT on this search's rows in CloudSearchResults, adding joins and
     * conditions for every filter list that is not null; what is the column list.
     */
    private String getSql(int startingAt, int numResults, String what) {
        String sql = "SELECT DISTINCT " + what + " FROM CloudSearchResults AS t1 ";

        // CoursesT is joined as t2 whenever any attribute filter is set, because those conditions
        // read its columns.
        if (unitsFilter != null || departmentFilter != null || ratingFilter != null
                || gradeFilter != null || timeFilter != null || quarterFilter != null) {
            sql += ", CoursesT AS t2";
        }

        if (gerFilter != null) {
            // Each requirement gets its own ReqSatisfactionT alias starting at t5, so two choices
            // give t5 and t6, and a course must satisfy both.
            for (int i = 5; i < gerFilter.size() + 5; ++i) {
                sql += ", ReqSatisfactionT AS t" + i;
            }
        }

        SpacerString and = new SpacerString(" AND ");
        SpacerString where = new SpacerString(" WHERE ", "");

        // Restricts rows to this search's id; every later condition is appended after it through
        // the and spacer.
        sql += where.toString() + and + " t1.SearchID='" + getSearchId() + "' ";

        if (unitsFilter != null || departmentFilter != null || ratingFilter != null
                || gradeFilter != null || timeFilter != null || quarterFilter != null)
            sql += where.toString() + and + " t1.ForeignID=t2.CourseID ";

        if (gerFilter != null) {
            for (int i = 5; i < gerFilter.size() + 5; ++i)
                sql += where.toString() + and + "t1.ForeignID=t" + i + ".CourseID";
        }

        // A course matches a units choice when the value lies in its range: units 3 matches
        // UnitsMin 1 and UnitsMax 5.
        if (unitsFilter != null) {
            sql += and + " (";
            SpacerString or = new SpacerString(" OR ");
            for (Integer units : unitsFilter) {
                sql += or + " (t2.UnitsMin<=" + units + " AND t2.UnitsMax>=" + units + ")";
            }
            sql += ")";
        }

        if (departmentFilter != null) {
            sql += and + " (";
            SpacerString or = new SpacerString(" OR ");
            for (Department dept : departmentFilter) {
                sql += or + "t2.DepartmentID=" + dept.getId();
            }
            sql += ")";
        }

        // Ratings compare against the rounded average, so a choice of 4 matches an AvgRating of
        // 4.3.
        if (ratingFilter != null) {
            sql += and + " (";
            SpacerString or = new SpacerString(" OR ");
            for (Integer rating : ratingFilter) {
                sql += or + "ROUND(t2.AvgRating)=" + rating;
            }
            sql += ")";
        }

        if (gradeFilter != null) {
            sql += and + " (";
            SpacerString or = new SpacerString(" OR ");
            for (Grade grade : gradeFilter) {
                sql += or + "t2.AvgGrade=" + grade.getValue();
            }
            sql += ")";
        }

        if (timeFilter != null) {
            sql += and + " (";
            SpacerString or = new SpacerString(" OR ");
            for (EvalQuestion.HoursResponse hours : timeFilter) {
                // Each time choice compares TimeCommit with that response's lower bound.
                sql += or + "t2.TimeCommit=" + hours.getLowerBound();
            }
            sql += ")";
        }
        if (gerFilter != null) {
            // Aliases are numbered from 5, exactly as in the FROM clause, so each requirement
            // pairs with its own table.
            int i = 5;
            for (StudyProgram.Requirement req : gerFilter) {
                sql += and + " (";
                sql += "t" + i + ".RequirementID=" + req.getId();
                sql += ")";
                i++;
            }
        }

        // Courses with the highest summed query weight come first.
        sql += " ORDER BY t1.SortOrder desc";

        if (numResults > 0) {
            sql += " LIMIT " + startingAt + "," + numResults;
        }

        return sql;
    }

    /**
     * An empty search string counts as the default search.
     */
    private boolean isDefaultSearch() {
        return getSearchString().equals("");
    }

    public String getSql(int startingAt, int numResults) {
        return getSql(startingAt, numResults, "t1.ForeignID AS CourseID");
    }

    /**
     * Repeated calls add alternatives; the list is created on first use, so a null list keeps the
     * filter off.
     */
    public void addUnitsChoice(Integer units) {
        if (unitsFilter == null) {
            unitsFilter = new ArrayList<Integer>();
        }
        unitsFilter.add(units);
    }

    public void addQuarterChoice(String quarter) {
        if (quarterFilter == null) {
            quarterFilter = new ArrayList<String>();
        }
        quarterFilter.add(quarter);
    }

    public void addTimeChoice(EvalQuestion.HoursResponse time) {
        if (timeFilter == null) {
            timeFilter = new ArrayList<EvalQuestion.HoursResponse>();
        }
        timeFilter.add(time);
    }

    public void addRatingChoice(Integer avgRating) {
        if (ratingFilter == null) {
            ratingFilter = new ArrayList<Integer>();
        }
        ratingFilter.add(avgRating);
    }

    public void addDepartmentChoice(Department d) {
        if (departmentFilter == null) {
            departmentFilter = new ArrayList<Department>();
        }
        departmentFilter.add(d);
    }

    public List<Department> getDepartmentChoices() {

        // A default search lists every department; otherwise it lists the departments of this
        // search's results, those with most results first.
        if(isDefaultSearch()){
            return Department.allDepartments();
        } else{
            SelectQuery sql = new SelectQuery(
                    "SELECT t1.DepartmentID, COUNT(t1.CourseID) AS c"  +
                            " FROM CoursesT t1, CloudSearchResults t2"  +
                            " WHERE t1.CourseID=t2.ForeignID AND t2.SearchID=?"  +
                            " GROUP BY t1.DepartmentID"  +
                            " ORDER BY c DESC"
            );
            sql.pushParameter(getSearchId());
            return Department.fromQuery(sql);
        }
    }

    /**
     * Each requirement added here must be satisfied, because getSql joins a separate table per
     * requirement.
     */
    public void addGerChoice(StudyProgram.Requirement ger) {
        if (gerFilter == null) {
            gerFilter = new ArrayList<StudyProgram.Requirement>();
        }
        gerFilter.add(ger);
    }

    public void addGradeChoice(Grade g) {
        if (gradeFilter == null) {
            gradeFilter = new ArrayList<Grade>();
        }
        gradeFilter.add(g);
    }

    /**
     * Runs the full result query without a limit, so each call queries the database.
     */
    public String toString() {
        return "FilteredSearch(" + getResults() + ")";
    }
}
