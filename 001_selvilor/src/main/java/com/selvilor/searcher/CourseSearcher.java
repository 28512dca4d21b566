/*
 * Finds courses with direct SQL lookups by code prefix, title or description substring,
 * requirement name, department, import id, term or tag. The three text searches return at most ten
 * courses, sorted by NatOrder ascending and then AxessCRSE_ID descending. The single-course
 * lookups return the first row found, or null when there is none.
 */
package com.selvilor.searcher;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Department;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.sql.SelectQuery;

import java.util.List;

/**
 * Searches the database directly. Search operations in CourseSearcher are
 * not cached.
 */
public class CourseSearcher {
	/**
	 * Only a trailing wildcard is added, so this is a prefix match on code plus number: "ABC1"
	 * matches "ABC12" and "ABC101" but not "XABC1". Any % or _ in the query also acts as a LIKE
	 * wildcard.
	 */
	public static List<Course> searchCourseCodes(String query){
		query+="%";
		SelectQuery select=new SelectQuery("SELECT CourseID FROM CoursesT JOIN `DepartmentsT` ON `CoursesT`.`DepartmentID`=`DepartmentsT`.`DepartmentID` WHERE CONCAT(`DepartmentsT`.`DepartmentCode`,DepartmentNumber) LIKE ?  ORDER BY NatOrder ASC, AxessCRSE_ID DESC LIMIT 10");
		select.pushParameter(query);
		return Course.fromQuery(select);
	}
	public static List<Course> searchTitles(String query){
		// Wildcards on both sides make this a substring match anywhere in the title.
		query="%"+query+"%";
		SelectQuery select=new SelectQuery("SELECT CourseID FROM CoursesT WHERE Title LIKE ?  ORDER BY NatOrder ASC, AxessCRSE_ID DESC LIMIT 10");
		select.pushParameter(query);
		return Course.fromQuery(select);
	}
	public static List<Course> searchDescription(String query){
		// A substring match on the description, with the same ordering and ten-row limit as the
		// title search.
		query="%"+query+"%";
		SelectQuery select=new SelectQuery("SELECT CourseID FROM CoursesT WHERE Description LIKE ?  ORDER BY NatOrder ASC, AxessCRSE_ID DESC LIMIT 10");
		select.pushParameter(query);
		return Course.fromQuery(select);
	}
	public static List<Course> searchGers(String query){
		// Needs an exact match on the requirement Name, is restricted to StudyProgramID 1, and has
		// no row limit.
		SelectQuery select=new SelectQuery("SELECT CourseID FROM ReqSatisfactionT t1, RequirementsT t2 WHERE t1.RequirementID = t2.RequirementID AND StudyProgramID=1 AND Name=?");
		select.pushParameter(query);
		return Course.fromQuery(select);
	}
	public static List<Course> fromDepartment(Department department) {
		// Returns every course in the department, with no ordering or limit.
		SelectQuery sql=new SelectQuery("SELECT CourseID FROM CoursesT WHERE DepartmentID=?");
		sql.pushParameter(department.getId());
		return Course.fromQuery(sql);
	}
	public static Course fromImportId(int id, String departmentCode, String departmentNumber) {
		// All three fields must match. If several rows do, the database's first row is returned.
		SelectQuery sql=new SelectQuery("SELECT CourseID FROM CoursesT JOIN `DepartmentsT` ON `CoursesT`.`DepartmentID`=`DepartmentsT`.`DepartmentID`"+
			"WHERE `DepartmentsT`.`DepartmentCode`=? AND DepartmentNumber=? AND AxessCRSE_ID=?");
		sql.pushParameter(departmentCode);
		sql.pushParameter(departmentNumber);
		sql.pushParameter(id);
		List<Course> list=Course.fromQuery(sql);
		if(list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	public static Course fromCodeAndTerm(String departmentCode,
			String departmentNumber, Term term) {
		// CourseSectionsT is joined through the WHERE clause, so only a course that has a section
		// in the given term matches, and LIMIT 1 keeps one row.
		SelectQuery sql=new SelectQuery(" SELECT `CoursesT`. * FROM CoursesT JOIN `CourseSectionsT` JOIN `DepartmentsT` "+
				"ON `DepartmentsT`.`DepartmentID`=`CoursesT`.`DepartmentID` "+
				"WHERE `CoursesT`.CourseID = `CourseSectionsT`.CourseID AND `CourseSectionsT`.TermId=? AND `DepartmentsT`.DepartmentCode=? AND `CoursesT`.DepartmentNumber=? LIMIT 1");
		sql.pushParameter(term.getId());
		sql.pushParameter(departmentCode);
		sql.pushParameter(departmentNumber);
		List<Course> courses = Course.fromQuery(sql);
		if(courses.size()>0){
			return courses.get(0);
		}else{
			return null;
		}
	}
	public static Course fromCourseCode(String query) {
		// An exact match on code and number joined without a space: "ABC12" matches, but "ABC 12"
		// does not.
		SelectQuery select=new SelectQuery("SELECT CourseID FROM CoursesT JOIN `DepartmentsT` ON `CoursesT`.`DepartmentID`=`DepartmentsT`.`DepartmentID` WHERE CONCAT(`DepartmentsT`.`DepartmentCode`,DepartmentNumber)=? LIMIT 1");
		select.pushParameter(query);
		List<Course> courses = Course.fromQuery(select);
		if(courses.size()>0){
			return courses.get(0);
		}else{
			return null;
		}
	}
	public static Course fromTag(String tag) {
		// If several courses share the tag, the first row returned is used.
		SelectQuery sql=new SelectQuery("SELECT * FROM CoursesT WHERE Tag=?");
		sql.pushParameter(tag);
		List<Course> courses = Course.fromQuery(sql);
		if(courses.size()>0){
			return courses.get(0);
		}else{
			return null;
		}
	}
}
