package com.selvilor.backend.data;

import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.managers.CourseEvaluationManager;
import com.selvilor.managers.CourseSectionManager;
import com.selvilor.managers.InstructorEnrollmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class stores a single course listed at the university.  It includes the section information, grading information, etc.  
 */
public class Course extends DataType {
	private static final long serialVersionUID = 1L;

	private static final String TABLE="CoursesT";
	private static final String PRIMARY_KEY = "CourseID";
	private static String[] FIELDS = {"CourseID", "DepartmentID", "DepartmentNumber", "Title", "Description", "UnitsMin", "UnitsMax", "WebsiteUrl", "SyllabusUrl", "Tag", "AvgGrade", "AvgRating","TimeCommit","Autumn","Winter","Spring","Summer"};
	
	private Course(Department d, String departmentNumber) {
		InsertQuery ins=new InsertQuery(TABLE, "DepartmentId", d.getId());
		ins.pushField("DepartmentNumber", departmentNumber);
		setId(ins.insert());
		
		cache();
	}
	
	/**
	 * Returns null when the department already has a course with this number; the check and the
	 * insert are separate queries.
	 */
	public static Course createCourse(Department d, String departmentNumber) {
		SelectQuery sql=new SelectQuery("SELECT COUNT(*) FROM CoursesT WHERE DepartmentID=? AND DepartmentNumber=?");
		sql.pushParameter(d.getId());
		sql.pushParameter(departmentNumber);
		if (sql.selectInteger()<1) {
			return new Course(d,departmentNumber);
		} else {
			return null;
		}
	}
	
	private Course(Integer id) {
		super(id);
	}	
	
	public void setDepartment(Department d) {
		// Passes the Department object itself, not its id, unlike the constructor.
		update("DepartmentId", d);
	}
	
	/**
	 * Returns the department number of this course.
	 * @return
	 */
	public String getDepartmentNumber() {
		return fetchString("DepartmentNumber");
	}
	
	public void setDepartmentNumber(String departmentNumber) {
		update("DepartmentNumber", departmentNumber);
	}

	/**
	 * Returns the tag associated with this course.
	 * @return
	 */
	@Deprecated
	public String getTag() {
		return fetchString("Tag");
	}
	
	/**
	 * Returns all the tags associated with this course.
	 * @return
	 */
	@Deprecated
	public List<String> getTags() {
		// The first entry is the course's own tag and may be null; department tags follow it.
		List<String> returnList = new ArrayList<String>();
		returnList.add(fetchString("Tag"));
		returnList.addAll(getDepartment().getTags());
		return returnList;
	}
	
	/**
	 * This method returns a list of the terms in which this course is offered.
	 * @return
	 */
	public Set<Term> getTermsOffered() {
		return CourseSectionManager.getTermsOffered(this);
	}
	
	/**
	 * Returns the comments for this course
	 * @return
	 */
	public List<Comment> getComments() {
		return CourseEvaluationManager.getComments(this);
	}
	
	/**
	 * Returns the department of this course.
	 * @return
	 */
	public Department getDepartment() {
		return Department.fromId(fetchInteger("DepartmentID"));
	}
	
	/**
	 * Returns the title of this course.  This should only include the descriptive
	 * title of the course.  For instance, in the course CS106A the title is
	 * "Programming Methodology".
	 * @return
	 */
	public String getTitle() {
		return fetchString("Title");
	}
	
	public void setTitle(String title) {
		update("Title", title);
	}

	/**
	 * Returns a text description of this course
	 * @return
	 */
	public String getDescription() {
		return fetchString("Description");
	}
	
	/**
	 * Sets the description of the course
	 * @param description
	 */
	public void setDescription(String description) {
		update("Description", description);
	}
		
	/**
	 * Returns the minimum units required for this course
	 * @return
	 */
	public Double getUnitsMin() {
		return fetchDouble("UnitsMin");
	}
	/**
	 * Returns the maximum number of units that can be awarded for this course
	 * @return
	 */
	public Double getUnitsMax() {
		return fetchDouble("UnitsMax");
	}
	
	public void setUnitsMin(double units) {
		update("UnitsMin", units);
	}
	public void setUnitsMax(double units) {
		update("UnitsMax", units);
	}
	
	/**
	 * Returns a URL that will link to the course website
	 * @return
	 */
	public String getWebsiteUrl() {
		return fetchString("WebsiteUrl");
	}
	
	public void setWebsiteUrl(String websiteUrl) {
		update("WebsiteUrl", websiteUrl);
	}
	
	/**
	 * Returns the URL to download the course syllabus
	 * @return
	 */
	public String getSyllabusUrl() {
		return fetchString("SyllabusUrl");
	}
	
	public void setSyllabusUrl(String syllabusUrl) {
		update("SyllabusUrl", syllabusUrl);
	}
	
	public String toString(){
		// Department code and number joined with no separator, for example "CS" + "106A" gives
		// "CS106A".
		return getDepartment().getDepartmentCode() + getDepartmentNumber();
	}
	
	public List<Section> getSections() {
		return CourseSectionManager.getSections(this);
	}
	
	public List<Section> getSections(Term t) {
		return CourseSectionManager.getSections(this, t);
	}
	
	public boolean isOffered(Term t) {
		return CourseSectionManager.isOffered(this, t);
	}
	
	public List<Instructor> getInstructors() {
		return InstructorEnrollmentManager.getInstructors(this);
	}
	
	public List<Instructor> getInstructors(Term t) {
		return InstructorEnrollmentManager.getInstructors(this, t);
	}
	
	/**
	 * Flags the quarters of the current academic year in which this course is offered,
	 * and whether it is offered in the current term.
	 */
	@Deprecated
	public void refresh(){
		
		// A quarter that is no longer offered is set false again.
		if(CourseSectionManager.isOffered(this, Term.fromQuarterYear("Autumn", Term.getCurrentAcademicYear()))){
			update("Autumn", true);
		} else {
			update("Autumn", false);
		}
		if(CourseSectionManager.isOffered(this, Term.fromQuarterYear("Winter", Term.getCurrentAcademicYear()))){
			update("Winter", true);
		} else {
			update("Winter", false);
		}
		if(CourseSectionManager.isOffered(this, Term.fromQuarterYear("Spring", Term.getCurrentAcademicYear()))){
			update("Spring", true);
		} else {
			update("Spring", false);
		}
		if(CourseSectionManager.isOffered(this, Term.fromQuarterYear("Summer", Term.getCurrentAcademicYear()))){
			update("Summer", true);
		} else {
			update("Summer", false);
		}
		
		// Sets "Current" to 'Y' if any offered term is the current one, else to 'N', as the search
		// reads it; that column is missing from FIELDS, so it is never read back.
		update("Current", "N");
		for(Term t:CourseSectionManager.getTermsOffered(this))
		{
			if(t.isCurrent()){
				update("Current", "Y");
			}
		}
	}
	
	/**
	 * A course with no ratings reports 0.0.
	 */
	public Double getAvgRating() {
		Double d = fetchDouble("AvgRating");
		if (d!=null) {
			return d;
		} else {
			return 0.0;
		}
	}
	
	public Grade getAvgGrade() {
		return Grade.fromCode(fetchInteger("AvgGrade"));
	}
	
	public static Course fromId(Integer id) {
		if (isCached(TABLE, id)) {
			return (Course) getCached(TABLE, id);
		}
		
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE "+PRIMARY_KEY + "=?");
		sql.pushParameter(id);
		
		List<Course> results = fromQuery(sql);
		
		if (results.size() > 0) {
			return results.get(0);
		} else {
			return null;
		}
	}
	
	public  static List<Course> fromQuery(SelectQuery sql) {	
		
		List<Map<String, Object>> rows=sql.selectRows(FIELDS);
		
		List<Course> out=new ArrayList<Course>();
		
		for (Map<String, Object> row : rows) {
			Integer id = (Integer) row.get(PRIMARY_KEY);
			
			Course newCourse=(Course) getCached(TABLE, id);
			
			if (newCourse==null) {
				newCourse=new Course(id);
			}
			
			newCourse.copyFieldData(row);
			
			out.add(newCourse);
		}
		
		return out;
	}

	@Override
	protected String getTableName() {
		return TABLE;
	}

	@Override
	protected String getPrimaryKeyField() {
		return PRIMARY_KEY;
	}
}
