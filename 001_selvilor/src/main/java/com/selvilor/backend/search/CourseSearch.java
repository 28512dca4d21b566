/*
 * Runs a keyword search over courses, stores the ranked course ids in SearchResults under a search
 * id, and then pages, counts and filters those stored results. Each keyword string is resolved
 * once: an id cached in CourseBaseSearches is reused, and otherwise the results are computed and
 * written. Filters are collected through the add methods and only change the SQL that getSql
 * builds for reading, never the stored rows. The choices within one filter are joined by OR, while
 * different filters, and each separate requirement, must all hold.
 */
package com.selvilor.backend.search;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Department;
import com.selvilor.backend.data.EvalQuestion;
import com.selvilor.backend.data.Grade;
import com.selvilor.backend.data.StudyProgram;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.ModificationQuery;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.backend.sql.SpacerString;

import java.util.ArrayList;
import java.util.List;

public class CourseSearch extends Search {
    private static final String ENTITY_TYPE = "Course";
    
    /**
     * Each filter stays null until its first choice is added; null means the filter is not
     * applied, and getSql tests these fields to decide which tables to join.
     */
    private List<Integer> unitsFilter            = null;
    private List<String> quarterFilter           = null;
    private List<EvalQuestion.HoursResponse> timeFilter = null;
    private List<Department> departmentFilter    = null;
    private List<StudyProgram.Requirement> gerFilter              = null;
    private List<Integer> ratingFilter           = null;
    private List<Grade> gradeFilter              = null;
    
    public CourseSearch(String searchString) {
        super(searchString);
    }

    /**
     * Three cases fill the results. A search string that equals exactly one department name, or
     * failing that exactly one department code, lists that department's current courses in
     * NatOrder. Any other non-empty token list goes through keyword matching. An empty string, or
     * one whose first token is empty, lists every current course in NatOrder.
     */
    protected void initializeResults() {
        SelectQuery cacheLookup = new SelectQuery("SELECT SearchID FROM CourseBaseSearches WHERE KeywordsAny=?");
        cacheLookup.pushParameter(getSearchString());
        String cacheId = cacheLookup.selectString();
        if (cacheId != null) {
            setSearchId(cacheId);
        } else {
            InsertQuery cacheRecord = new InsertQuery("CourseBaseSearches", "SearchID", getSearchId());
            cacheRecord.pushField("KeywordsAny", getSearchString());
            cacheRecord.insert();

        
            Tokenizer searchTerms = new Tokenizer(getSearchString(), 2);

            if (searchTerms.getTokens().size() > 0 && !searchTerms.getTokens().get(0).equals("")) {
                SelectQuery sql1 = new SelectQuery("SELECT DepartmentID FROM DepartmentsT t2 WHERE Name = ?");
                sql1.pushParameter(getSearchString());
                List<Department> depts = Department.fromQuery(sql1);
                
                SelectQuery sql2 = new SelectQuery("SELECT DepartmentID FROM DepartmentsT t2 WHERE  t2.DepartmentCode = ?");
                sql2.pushParameter(getSearchString());
                List<Department> depts2 = Department.fromQuery(sql2);
                
                if (depts.size() == 1) {
                    ModificationQuery q = new ModificationQuery("REPLACE INTO SearchResults(SearchID,ForeignID,SortOrder) "+
                                                                "SELECT '"+getSearchId()+"', CourseID, NatOrder "+
                                                                "FROM CoursesT WHERE DepartmentID=? AND Current='Y'");
                    q.pushParameter(depts.get(0).getId());
                    q.execute();
                } else if (depts2.size() == 1) {
                    ModificationQuery q = new ModificationQuery("REPLACE INTO SearchResults(SearchID,ForeignID,SortOrder) "+
                                                                "SELECT '"+getSearchId()+"', CourseID, NatOrder "+
                                                                "FROM CoursesT WHERE DepartmentID=? AND Current='Y'");
                    q.pushParameter(depts2.get(0).getId());
                    q.execute();
                } else {

                    SpacerString spacer = new SpacerString(" UNION ALL ");
                    // The scratch table is named with randomString(8). It is built from a UNION
                    // ALL of one SELECT per token over course index entries and one per token over
                    // department index entries, and each department entry is credited to every
                    // course in that department.
                    String tempTableName = "temp_" + randomString(8);
                    
                    String sql = "CREATE TABLE " + tempTableName + " ";
                    
                    
                    ModificationQuery q = new ModificationQuery("");
                    
                    
                    // Parameters are pushed in the same order as their placeholders appear: all
                    // the course-token ones first, then all the department-token ones.
                    for (String token : searchTerms.getTokens()) {
                        sql += spacer;
                        sql += "SELECT ForeignID AS CourseID, Weight FROM `TokenIndex` WHERE Token=? AND EntityType='Course' ";
                        q.pushParameter(token);
                    }
                    
                    for (String token : searchTerms.getTokens()) {
                        sql += spacer;
                        sql += "SELECT t1.CourseID AS CourseID, t2.Weight FROM `TokenIndex` t2, CoursesT t1 WHERE Token=? AND EntityType='Department' AND ForeignID=t1.DepartmentID";
                        q.pushParameter(token);
                    }
                    
                    q.setPreparedSql(sql);
                    q.execute();
                    
                    
                    
                    
                    // Sums each course's weights from both halves of the union and keeps only
                    // current courses. SortOrder is 1/SUM(Weight), so a course with total weight 4
                    // gets 0.25 and sorts ahead of one with total 2 at 0.5. The scratch table is
                    // dropped only after this copy.
                    ModificationQuery q2 = new ModificationQuery("REPLACE INTO SearchResults(SearchID,ForeignID,SortOrder) " +
                                "SELECT '" + getSearchId() + "', t1.CourseID, 1/SUM(Weight) AS Rel " +
                                "FROM " + tempTableName + " AS t1, CoursesT AS t2 " +
                                "WHERE t1.CourseID=t2.CourseID AND Current='Y' GROUP BY t1.CourseID");
                    q2.execute();
                    
                    ModificationQuery d = new ModificationQuery("DROP TABLE " + tempTableName);
                    d.execute();
                }
    
            } else {

                ModificationQuery q = new ModificationQuery("REPLACE INTO SearchResults(SearchID,ForeignID,SortOrder) " +
                                "SELECT '" + getSearchId() + "', CourseID, NatOrder " +
                                " FROM CoursesT WHERE Current='Y'");
                q.execute();
            }
        }

    }
    
    /**
     * startingAt is a row offset and numResults is the page size; a numResults of 0 drops the
     * LIMIT, which getResults() relies on to return every course.
     */
    @Override public List<Course> getResults(int startingAt, int numResults)
    {
        SelectQuery q = new SelectQuery(getSql(startingAt, numResults));
        return Course.fromQuery(q);
    }
    
    @Override public List<Course> getResults() {
        SelectQuery q = new SelectQuery(getSql(0,0));
        return Course.fromQuery(q);
    }
    
    /**
     * Counts distinct course ids under the same filters; the LIMIT 0,1 that numResults 1 adds cuts
     * nothing, because the count is a single row.
     */
    @Override public int getNumResults() {
        SelectQuery q = new SelectQuery(getSql(0,1,"COUNT(DISTINCT t1.ForeignID) AS Count"));
        return q.selectInteger();
    }
    
    @Override public String getEntityType() {
        return ENTITY_TYPE;
    }
    
    
    /**
     * what becomes the select list, so listing and counting share the same filters. DISTINCT is
     * needed because the section, term and requirement joins can return a course once for each
     * matching row.
     */
    private String getSql(int startingAt, int numResults, String what) {
        String sql = "SELECT DISTINCT " + what + " FROM SearchResults AS t1 ";

        // CoursesT is joined as t2 only for the filters that read its columns; the GER filter on
        // its own adds no t2.
        if (unitsFilter != null || departmentFilter != null || ratingFilter != null ||
            gradeFilter != null || timeFilter != null || quarterFilter != null)

            sql += ", CoursesT AS t2";
        
        if (quarterFilter != null) {
            sql += " JOIN `CourseSectionsT` ON (`CourseSectionsT`.`CourseID`=`t2`.`CourseID`)" +
                    " JOIN `TermsT` ON `CourseSectionsT`.`TermId`=`TermsT`.`TermId`";
        }

        // Each requirement gets its own ReqSatisfactionT alias starting at t5, so two requirements
        // use t5 and t6, and a course must satisfy both.
        if (gerFilter != null)
            for (int i=5; i<gerFilter.size()+5; i++)
                sql += ", ReqSatisfactionT AS t"+i;

        SpacerString and   = new SpacerString(" AND ");
        SpacerString where = new SpacerString(" WHERE ", "");
        
        sql += where.toString() + and + " t1.SearchID='" + getSearchId() + "' ";
        
        if (unitsFilter != null || departmentFilter != null || ratingFilter != null ||
            gradeFilter != null || timeFilter != null || quarterFilter != null)

            sql += where.toString() + and + " t1.ForeignID=t2.CourseID ";

        if (gerFilter != null)
            for (int i=5; i<gerFilter.size()+5; i++)
                sql += where.toString() + and + "t1.ForeignID=t"+i+".CourseID";

        // A units choice matches when it lies within the course's range, so 3 matches a course
        // with UnitsMin 1 and UnitsMax 4.
        if (unitsFilter != null) {
            sql += and+" (";
            SpacerString or = new SpacerString(" OR ");
            for (Integer units : unitsFilter)
                sql += or + " (t2.UnitsMin<="+units+" AND t2.UnitsMax>="+units+")";
            sql += ")";
        }
        
        if (departmentFilter != null) {
            sql += and+" (";
            SpacerString or = new SpacerString(" OR ");
            for (Department dept : departmentFilter)
                sql += or + "t2.DepartmentID="+dept.getId();
            sql += ")";
        }
        
        // A rating choice is compared with the average rounded to a whole number, so choice 4
        // matches an average of 4.3 but not one of 4.6.
        if (ratingFilter != null) {
            sql += and+" (";
            SpacerString or = new SpacerString(" OR ");
            for (Integer rating : ratingFilter)
                sql += or + "ROUND(t2.AvgRating)="+rating;
            sql += ")";
        }

        if (gradeFilter != null) {
            sql += and+" (";
            SpacerString or = new SpacerString(" OR ");
            for (Grade grade : gradeFilter)
                sql += or + "t2.AvgGrade="+grade.getValue();
            sql += ")";
        }
        
        // Each time choice matches courses whose TimeCommit equals that response's lower bound.
        if (timeFilter != null) {
            sql += and+" (";
            SpacerString or = new SpacerString(" OR ");
            for (EvalQuestion.HoursResponse hours : timeFilter)
                sql += or + "t2.TimeCommit="+hours.getLowerBound();
            sql += ")";
        }

        if (quarterFilter != null) {
            // Quarter choices are checked against term names in the academic year of the first
            // current-year term, so Term.getCurrentYearTerms must return at least one term.
            int academicyear = Term.getCurrentYearTerms().get(0).getAcademicYear();
            sql += and + " (";
            SpacerString or = new SpacerString(" OR ");
            for (String q : quarterFilter) {
                // quarter names come from the caller; escape them inside the quoted literal
                String quarterName = q.replace("\\", "\\\\").replace("'", "''");
                sql += or + "(`TermsT`.`Name`='" + quarterName+"'" + " AND `TermsT`.`AcademicYear`=" + academicyear +")";
            }

            sql +=")";
        }

        if (gerFilter != null) {
            int i=5;
            for (StudyProgram.Requirement req : gerFilter) {
                sql += and+" (";
                sql += "t"+i+".RequirementID="+req.getId();
                sql += ")";
                i++;
            }
        }
            

        // Ascending SortOrder puts the highest summed keyword weight first for keyword searches,
        // and natural order first for department and full listings.
        sql += " ORDER BY t1.SortOrder ASC";
        if (numResults > 0)
            sql += " LIMIT "+startingAt+","+numResults;
        
        return sql;
    }
    
    private boolean isDefaultSearch() {
        return getSearchString().equals("");
    }
    
    public String getSql(int startingAt, int numResults) {
        return getSql(startingAt, numResults, "t1.ForeignID AS CourseID");
    }
    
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
    
    /**
     * An empty search string returns the full department list. Otherwise only departments that
     * have stored results are returned, those with the most matching courses first. The count
     * reads the stored rows, so the filters do not affect it.
     */
    public List<Department> getDepartmentChoices() {
        if (isDefaultSearch()) {
            return Department.allDepartments();
        } else {
            SelectQuery sql = new SelectQuery(
                                        "SELECT t1.DepartmentID, COUNT(t1.CourseID) AS c "+
                                        "FROM CoursesT t1, SearchResults t2 "+
                                        "WHERE t1.CourseID=t2.ForeignID AND t2.SearchID=? "+
                                        "GROUP BY t1.DepartmentID "+
                                        "ORDER BY c DESC");
            sql.pushParameter(getSearchId());
            return Department.fromQuery(sql);
        }
    }
    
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
     * Builds its text by running the full unpaged results query each time it is called.
     */
    public String toString() {
        return "FilteredSearch("+getResults()+")";
    }
}
