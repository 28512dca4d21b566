/*
 * Reports when a course is offered, using its rows in CourseSectionsT: it either counts them for a
 * term or year, or loads them as Section objects. The term-set and term-name checks build on
 * getSections, so they read every section of the course. getAvgYearTaken separately computes an
 * average year value from student history and class year.
 */
package com.selvilor.managers;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Section;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.sql.SelectQuery;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CourseSectionManager {
    
    // Sections and Availability by Course

    public static Set<Term> getTermsOffered(Course c) {
	    // Collects terms into a HashSet, so a term that appears in several sections is kept once,
	    // as far as Term's equals and hashCode treat those terms as equal.
	    Set<Term> termsOfferedSet = new HashSet<Term>();
	    for (Section s : CourseSectionManager.getSections(c)) 
		    termsOfferedSet.add(s.getTerm());
	    return termsOfferedSet;
    }
    
    /**
     * COUNT(*) returns one row, so the count is 0 rather than absent when no section matches the
     * year.
     */
    public static boolean isOffered(Course c, int acadYr) {
        SelectQuery sql = new SelectQuery(
                "SELECT COUNT(*) FROM CourseSectionsT WHERE CourseID=? AND AcademicYear=?");
        sql.pushParameter(c.getId());
        sql.pushParameter(acadYr);
        Integer sectionCount = sql.selectInteger();
        if(sectionCount > 0) { return true; } else { return false; }
    }
    
    public static boolean isOffered(Course c, Term term) {
        SelectQuery sql = new SelectQuery(
                "SELECT COUNT(*) FROM CourseSectionsT WHERE CourseID=? AND TermId=?");
        sql.pushParameter(c.getId());
        sql.pushParameter(term.getId());
        Integer sectionCount = sql.selectInteger();
        if(sectionCount > 0) { return true; } else { return false; }
    }
    
    /**
     * Loads every section of the course through getTermsOffered and returns true at the first term
     * whose name matches.
     */
    public static boolean isOffered(Course c, String termName) {
        for(Term curTerm : CourseSectionManager.getTermsOffered(c)) {
            if(curTerm.getTermName().equals(termName)) {
                return true;
            }
        }
        return false;
    }
    
    public static List<Section> getSections(Course c) {
        SelectQuery sql = new SelectQuery(
            "SELECT * FROM CourseSectionsT WHERE CourseID=?");
        sql.pushParameter(c.getId());
        return Section.fromQuery(sql);
    }
    
    public static List<Section> getSections(Course c, Term term) {
        SelectQuery sql = new SelectQuery(
                "SELECT * FROM CourseSectionsT WHERE CourseID=? AND TermId=?");
        sql.pushParameter(c.getId());
        sql.pushParameter(term.getId());
        return Section.fromQuery(sql);
    }
    
    /**
     * For each history row, computes ClassYear - 1 - AcademicYear, drops rows where that value
     * exceeds 3, and subtracts the average from 4. For example, ClassYear 2018 with AcademicYear
     * 2015 gives 2, and 4 - 2 = 2. Returns 0.0 when no row remains.
     */
    public static double getAvgYearTaken(Course c){
        SelectQuery sql = new SelectQuery(
                "SELECT (4 - AVG(`StudentsT`.ClassYear -1 - `TermsT`.AcademicYear)) AS AvgYear "+
                "FROM `StudentHistoryT` JOIN `TermsT` ON `StudentHistoryT`.`TermId`=`TermsT`.`TermId`, `StudentsT` "+
                "WHERE `StudentHistoryT`.StudentID= `StudentsT`.StudentID AND (`StudentsT`.ClassYear -1 - `TermsT`.AcademicYear) <= 3 AND `StudentHistoryT`.CourseID=? GROUP BY `StudentHistoryT`.CourseID"
                );
        sql.pushParameter(c.getId());
        Double value = sql.selectDouble();
        if(value != null) { return value; }
        else { return 0.0; }
    }

}
