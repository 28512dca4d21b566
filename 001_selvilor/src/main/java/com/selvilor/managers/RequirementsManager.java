/*
 * Looks up which study-program requirements a course counts toward, using the ReqSatisfactionT
 * table that links courses to requirements, joined with RequirementsT when results must be limited
 * to one study program.
 */
package com.selvilor.managers;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.StudyProgram;
import com.selvilor.backend.data.StudyProgram.Requirement;
import com.selvilor.backend.sql.SelectQuery;

import java.util.ArrayList;
import java.util.List;

public class RequirementsManager {
	/**
	 * Returns true when at least one link row pairs the course with the requirement, so duplicate
	 * rows still give true.
	 */
	public static boolean doesSatisfy(Course c, Requirement r){
		SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM ReqSatisfactionT WHERE CourseID=? AND RequirementID=?");
		sql.pushParameter(c.getId());
		sql.pushParameter(r.getId());
		if (sql.selectInteger() > 0){
			return true;
		}
		return false;
	}

	public static List<Requirement> getRequirementsSatisfied(Course c, StudyProgram s) {
		// A null program yields an empty list without running any query.
		if (s == null)
			return new ArrayList<Requirement>();

		SelectQuery sql = new SelectQuery("SELECT t1.* FROM ReqSatisfactionT t1, RequirementsT t2 WHERE t1.RequirementID = t2.RequirementID AND CourseID=? AND StudyProgramID=?");
		sql.pushParameter(c.getId());
		sql.pushParameter(s.getId());
		return Requirement.fromQuery(sql);
	}
	
	/**
	 * Returns links from every study program, because it skips the join on RequirementsT.
	 */
	public List<Requirement> getRequirementsSatisfied(Course c) {
		SelectQuery sql = new SelectQuery("SELECT * FROM ReqSatisfactionT WHERE CourseID=?");
		sql.pushParameter(c.getId());
		return Requirement.fromQuery(sql);
	}
}
