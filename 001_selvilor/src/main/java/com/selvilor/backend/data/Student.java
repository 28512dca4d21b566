/*
 * Maps a student account onto database rows and exposes the student's course history, plan,
 * enrolled sections, personal schedule events, study programs and recommendations. Each accessor
 * builds a parameterized SelectQuery keyed on the student's id and passes it to a static
 * fromQuery, which turns result rows into objects and reuses an instance from the shared per-table
 * cache when one exists. Writers build InsertQuery or ModificationQuery objects the same way. The
 * nested HistoryItem and PlanItem types each wrap one row of the history or plan table, and
 * deleting either first drops the student's matching section enrollments for that term.
 * assignCredentials reads much of this data to decide which session credentials a login receives.
 */
package com.selvilor.backend.data;

import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.ModificationQuery;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.ServletUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Student specialization of UserDataType; column reads and writes go through the inherited fetch
 * and update helpers keyed by column name.
 */
public final class Student extends UserDataType {


	private static final long serialVersionUID = 1L;

	// constants

	private static final String TABLE = "StudentsT";
	private static final String PRIMARY_KEY = "StudentID";

	/**
	 * Columns this subclass reads. fromQuery merges them with the parent's column list so a single
	 * row fills both levels.
	 */
	private static final String[] FIELDS = { "StudentID", "ClassYear",
			"AccountStatus", "FacebookID", "AllowStudentTab" };

	public static final String LDAP_AFFIL_CODE = "stanford:student";


	// fields

	private List<Weighted<Integer>> recs;

	public Integer getClassYear() {
		return fetchInteger("ClassYear");
	}

	public void setClassYear(Integer classYear) {
		update("ClassYear", classYear);
	}

	/**
	 * Returns null instead of a new object when a student with this id already exists, so callers
	 * must check for null.
	 */
	public static Student createStudent(String sunetid) {

		if (findStudentBySUNetId(sunetid) != null) {
			return null;
		} else {
			return new Student(sunetid);
		}
	}

	protected Student(String sunetid) {
		super(sunetid);
	}

	private Student(Integer id) {
		super(id);
	}

	@Override
	public void assignCredentials(HttpServletRequest request) {
		// Parent credentials are granted first, then STUDENT without condition. Each block below
		// independently adds ACTIVE, ADMIN or REVIEWER, so several can fire for one login; this
		// method only adds credentials.
		super.assignCredentials(request);
		Security.grantSessionCredential(request,
				Security.Credential.STUDENT);
		// Integer division by 10000 drops the last four digits of the current academic-year value.
		// For a value of 56781234 the threshold is 5678 + 4 = 5682, so a class year of 5683 or
		// later gets ACTIVE. The null check is needed because the comparison unboxes the Integer.
		if (getClassYear() != null
				&& getClassYear() > 4 + ServletUtilities
						.getCurrentAcademicYear() / 10000) {
			Security.grantSessionCredential(request,
					Security.Credential.ACTIVE);
		}

		// A class year exactly equal to the threshold (5682 in the example above) gets ACTIVE only
		// while the first term returned for the current year has not ended. getCurrentYearTerms
		// must return at least one term, or get(0) throws.
		if (getClassYear() != null
				&& getClassYear() == 4 + ServletUtilities
				.getCurrentAcademicYear() / 10000
				&& !Term.getCurrentYearTerms().get(0).hasEnded()) {
			Security.grantSessionCredential(request,
					Security.Credential.ACTIVE);
		}
		
		// A student with no plan items in ended terms, a recorded class year and at least three
		// history rows is also made ACTIVE. This check runs both a plan query and a history query
		// on each login.
		if (!hasUnratedCourses() && getClassYear()!= null
				&& getHistory().size() >= 3) {
			Security.grantSessionCredential(request,
					Security.Credential.ACTIVE);
		}

		// One fixed demo account is made ACTIVE regardless of its data.
		if (getSUNetId().equals("courserankdemo")) {
			Security.grantSessionCredential(request,
					Security.Credential.ACTIVE);
		}
		
		// Anyone without the Undergraduate affiliation becomes ACTIVE once no plan item sits in an
		// ended term.
		if (!isUndergraduate() && !hasUnratedCourses()) {
			Security.grantSessionCredential(request,
					Security.Credential.ACTIVE);
		}

		// hard-coded admin access
		if (getSUNetId().equals("staffadmin1")) {
			Security.grantSessionCredential(request,
					Security.Credential.ADMIN);
		}
		if (getSUNetId().equals("staffadmin2")) {
			Security.grantSessionCredential(request,
					Security.Credential.ADMIN);
		}
		if (getSUNetId().equals("staffadmin3")) {
			Security.grantSessionCredential(request,
					Security.Credential.ADMIN);
		}
		if (getSUNetId().equals("staffadmin4")) {
			Security.grantSessionCredential(request,
					Security.Credential.ADMIN);
		}

		// A second fixed list of account ids receives REVIEWER in the same way.
		if (getSUNetId().equals("staffreviewer1")) {
			Security.grantSessionCredential(request,
					Security.Credential.REVIEWER);
		}
		if (getSUNetId().equals("staffreviewer2")) {
			Security.grantSessionCredential(request,
					Security.Credential.REVIEWER);
		}

		if (getSUNetId().equals("staffreviewer3")) {
			Security.grantSessionCredential(request,
					Security.Credential.REVIEWER);
		}

		if (getSUNetId().equals("staffreviewer4")) {
			Security.grantSessionCredential(request,
					Security.Credential.REVIEWER);
		}
	}

	public Long getFacebookId() {
		return fetchLong("FacebookID");
	}

	public void setFacebookId(Long newId) {
		update("FacebookID", newId);
	}
	
	public boolean getAllowStudentTab() {
		// The column holds "Y" or "N"; any other value, including a lowercase y, reads as false.
		return fetchString("AllowStudentTab").equals("Y");
	}

	public void setAllowStudentTab(boolean allowed) {
		if(allowed) {
			update("AllowStudentTab", "Y");
		} else {
			update("AllowStudentTab", "N");
		}
	}

	public boolean isUndergraduate() {
		// Both checks test whether a literal label is in the affiliations collection, so a student
		// can match neither, or both if both labels are present.
		return getAffiliations().contains("Undergraduate");
	}

	public boolean isGraduate() {
		return getAffiliations().contains("Graduate");
	}

	// methods

	public List<HistoryItem> getHistory() {
		SelectQuery sql = new SelectQuery(
				"SELECT * FROM StudentHistoryT WHERE StudentID=?");
		sql.pushParameter(getId());
		return HistoryItem.fromQuery(sql);
	}

	public List<HistoryItem> getHistory(Term t) {
		SelectQuery sql = new SelectQuery(
				"SELECT * FROM StudentHistoryT WHERE StudentID=? AND TermId=?");
		sql.pushParameter(getId());
		sql.pushParameter(t.getId());
		return HistoryItem.fromQuery(sql);
	}

	/**
	 * Rows arrive sorted by academic year descending, but the loop still scans every row and keeps
	 * the one whose term ends latest. With equal end dates the earlier row in that order wins,
	 * because only a strictly later date replaces it. Returns null when the student never took the
	 * course.
	 */
	public HistoryItem getRecentHistory(Course c) {
		SelectQuery sql = new SelectQuery(
				"SELECT * FROM StudentHistoryT JOIN `TermsT` ON `StudentHistoryT`.`TermId`=`TermsT`.`TermId` WHERE StudentID=? AND CourseID=? ORDER BY `TermsT`.AcademicYear DESC");
		sql.pushParameter(getId());
		sql.pushParameter(c.getId());
		List<HistoryItem> history = HistoryItem.fromQuery(sql);
		if (history.size() == 0) {
			return null;
		}
		if (history.size() == 1) {
			return history.get(0);
		}
		HistoryItem latest = history.get(0);
		for (HistoryItem h : history) {
			if (h.getTerm().getEndDate().after(latest.getTerm().getEndDate())) {
				latest = h;
			}
		}
		return latest;
	}

	// get the student's plan
	public List<PlanItem> getPlan() {
		SelectQuery sql = new SelectQuery(
				"SELECT * FROM StudentPlanT WHERE StudentID=?");
		sql.pushParameter(getId());
		return PlanItem.fromQuery(sql);
	}

	public List<PlanItem> getPlan(Term t) {
		SelectQuery sql = new SelectQuery(
				"SELECT * FROM StudentPlanT WHERE StudentID=? AND TermId=?");
		sql.pushParameter(getId());
		sql.pushParameter(t.getId());
		return PlanItem.fromQuery(sql);
	}

	public List<Course> getPlannedCourses() {
		SelectQuery sql = new SelectQuery(
				"SELECT CourseID FROM StudentPlanT WHERE StudentID=?");
		sql.pushParameter(getId());
		return Course.fromQuery(sql);
	}

	public List<Course> getPastCourses() {
		SelectQuery sql = new SelectQuery(
				"SELECT CourseID FROM StudentHistoryT WHERE StudentID=?");
		sql.pushParameter(getId());
		return Course.fromQuery(sql);
	}

	public void addCourseToHistory(Course c, Term t, Grade g, Integer rating,
			Integer units) {
		// The count guard makes this a no-op when a row for the same student, course and term
		// already exists, so repeated calls neither duplicate nor overwrite grade and rating.
		// addOrReplaceHistory is the overwriting path.
		SelectQuery count = new SelectQuery(
				"SELECT COUNT(*) FROM StudentHistoryT WHERE StudentID=? AND CourseID=? AND TermId=?");
		count.pushParameter(getId());
		count.pushParameter(c.getId());
		count.pushParameter(t.getId());

		if (count.selectInteger() > 0) {
			return;
		}

		InsertQuery sql = new InsertQuery(
				"INSERT INTO StudentHistoryT SET StudentID=?, CourseID=?, TermId=?, Grade=?, Rating=?, Units=?");
		sql.pushParameter(getId());
		sql.pushParameter(c.getId());
		sql.pushParameter(t.getId());
		sql.pushParameter(g.getValue());
		sql.pushParameter(rating);
		sql.pushParameter(units);
		sql.insert();
	}

	public void addCourseToPlan(Course c, Term t, double units) {
		// Same duplicate guard as addCourseToHistory, keyed on student, course and term.
		SelectQuery count = new SelectQuery(
				"SELECT COUNT(*) FROM StudentPlanT WHERE StudentID=? AND CourseID=? AND TermId=?");
		count.pushParameter(getId());
		count.pushParameter(c.getId());
		count.pushParameter(t.getId());

		if (count.selectInteger() > 0) {
			return;
		}

		InsertQuery sql = new InsertQuery(
				"INSERT INTO StudentPlanT SET StudentID=?, CourseID=?, TermId=?, Units=?");
		sql.pushParameter(getId());
		sql.pushParameter(c.getId());
		sql.pushParameter(t.getId());
		sql.pushParameter(units);
		sql.insert();
	}

	public void addOrReplaceHistory(Course c, Term t, Grade g,
			Integer rating, Integer units) {
		// REPLACE deletes any existing row that conflicts on a unique key of the table and inserts
		// a fresh one. The outcome therefore depends on which columns the schema marks unique;
		// without such a key each call adds a row.
		InsertQuery sql = new InsertQuery(
				"REPLACE INTO StudentHistoryT SET StudentID=?, CourseID=?, TermId=?, Grade=?, Rating=?, Units=?");
		sql.pushParameter(getId());
		sql.pushParameter(c.getId());
		sql.pushParameter(t.getId());
		sql.pushParameter(g.getValue());
		sql.pushParameter(rating);
		sql.pushParameter(units);
		sql.insert();
	}

	public void addOrReplacePlan(Course c, Term t, Integer units) {
		// Same REPLACE behaviour as addOrReplaceHistory, applied to the plan table.
		InsertQuery sql = new InsertQuery(
				"REPLACE INTO StudentPlanT SET StudentID=?, CourseID=?, TermId=?, Units=?");
		sql.pushParameter(getId());
		sql.pushParameter(c.getId());
		sql.pushParameter(t.getId());
		sql.pushParameter(units);
		sql.insert();
	}

	public void addSection(Section s) {
		// The row is keyed by student id and filled with course, term, class number and section
		// code. removeSection deletes by exactly these five values, so they must match what was
		// inserted.
		InsertQuery sql = new InsertQuery("StudentSectionsT", "StudentID",
				getId());
		sql.pushField("CourseID", s.getCourse().getId());
		sql.pushField("TermId", s.getTerm().getId());
		sql.pushField("ClassID", s.getAxessClassNumber());
		sql.pushField("SectionID", s.getSectionCode());
		sql.insert();
	}

	public void removeSection(Section s) {
		ModificationQuery sql = new ModificationQuery(
				"DELETE FROM StudentSectionsT WHERE StudentID=? AND CourseID=? AND TermId=? AND ClassID=? AND SectionID=?");
		sql.pushParameter(getId());
		sql.pushParameter(s.getCourse().getId());
		sql.pushParameter(s.getTerm().getId());
		sql.pushParameter(s.getAxessClassNumber());
		sql.pushParameter(s.getSectionCode());
		sql.execute();
	}

	public List<Section> getSections(Term t) {
		// Joins the student's enrollment rows to the course section rows on course, term, class
		// number and section code. It returns the section-table columns, so each Section carries
		// full section data, not just the keys.
		SelectQuery sql = new SelectQuery(
				"SELECT t2.* FROM StudentSectionsT t1, CourseSectionsT t2 "
						+ "WHERE t1.StudentID=? AND t2.TermId=? AND "
						+ "t1.CourseID=t2.CourseID AND t1.TermId=t2.TermId "
						+ "AND t1.ClassID=t2.ClassID AND t1.SectionID=t2.SectionID");
		sql.pushParameter(getId());
		sql.pushParameter(t.getId());
		return Section.fromQuery(sql);
	}

	public PersonalSchedItem addPersonalEvent(ScheduleBlock b, Term t,
			String description) {
		// Creation goes through PersonalSchedItem, and the description is then set as a separate
		// update.
		PersonalSchedItem event = PersonalSchedItem.createStudentSched(this, b,
				t);
		event.setDescription(description);
		return event;
	}

	public List<PersonalSchedItem> getPersonalEvents(Term t) {
		SelectQuery sql = new SelectQuery(
				"SELECT * FROM StudentSchedT WHERE StudentID=? AND TermId=?");
		sql.pushParameter(getId());
		sql.pushParameter(t.getId());
		return PersonalSchedItem.fromQuery(sql);
	}

	public void removeCourseFromHistory(Course c, Term t) {
		// Only items in the given term are scanned. Each matching item's delete also removes the
		// student's sections for that course in that term.
		List<HistoryItem> history = getHistory(t);
		for (HistoryItem h : history)
			if (h.getCourse().equals(c))
				h.delete();
	}

	public void removeCourseFromPlan(Course c, Term t) {
		List<PlanItem> plans = getPlan(t);
		for (PlanItem p : plans)
			if (p.getCourse().equals(c))
				p.delete();
	}

	public Grade getGrade(Course i, Term t) {
		SelectQuery sql = new SelectQuery(
				"SELECT Grade FROM StudentHistoryT WHERE StudentID=? AND CourseID=? AND TermId=?");
		sql.pushParameter(getId());
		sql.pushParameter(i.getId());
		sql.pushParameter(t.getId());
		// selectInteger returns the stored grade code for one student, course and term, and
		// Grade.fromCode maps it back to a Grade.
		return Grade.fromCode(sql.selectInteger());
	}

	public Integer getRating(Course i, Term t) {
		SelectQuery sql = new SelectQuery(
				"SELECT Rating FROM StudentHistoryT WHERE StudentID=? AND CourseID=? AND TermId=?");
		sql.pushParameter(getId());
		sql.pushParameter(i.getId());
		sql.pushParameter(t.getId());
		return sql.selectInteger();
	}

	public static List<Student> allStudents() {
		SelectQuery sql = new SelectQuery("SELECT * FROM StudentsT");
		return fromQuery(sql);
	}

	public static List<Student> fromAccountStatus(int accountStatus) {
		SelectQuery sql = new SelectQuery(
				"SELECT * FROM StudentsT WHERE AccountStatus=?");
		sql.pushParameter(accountStatus);
		return fromQuery(sql);
	}

	// overrides the super polymorphically so we get Student objects not
	// generic users
	public static Student fromId(Integer id) {
		// A cache hit skips the database, so a cached Student holds whatever field data was last
		// copied into it.
		if (isCached(TABLE, id)) {
			return (Student) getCached(TABLE, id);
		} else {
			SelectQuery sql = new SelectQuery(
					"SELECT * FROM StudentsT WHERE StudentID=?");
			sql.pushParameter(id);
			List<Student> results = fromQuery(sql);
			if (results.size() > 0) {
				return results.get(0);
			} else {
				return null;
			}
		}
	}

	public static Student findStudentBySUNetId(String sunetid) {
		SelectQuery select = new SelectQuery(
				"SELECT StudentID FROM StudentsT WHERE SUNetID=? LIMIT 1");
		select.pushParameter(sunetid);
		// Because of LIMIT 1 at most one row comes back; no match gives null.
		List<Student> people = fromQuery(select);

		if (people.size() > 0) {
			return people.get(0);
		} else {
			return null;
		}
	}

	// overrides the super polymorphically so we get Student objects not
	// generic users
	public static List<Student> fromQuery(SelectQuery sql) {
		// The columns requested are the union of this class's FIELDS and the parent's.
		List<Map<String, Object>> rows = sql.selectRows(mergeFields(FIELDS,
				UserDataType.getFields()));
		List<Student> out = new ArrayList<Student>();

		for (Map<String, Object> row : rows) {
			Integer id = (Integer) row.get("StudentID");

			// Reusing the cached instance keeps one object per id. copyFieldData then refreshes it
			// from the new row, so other holders of that object see the new values.
			Student newStudent = (Student) getCached(TABLE, id);

			if (newStudent == null) {
				newStudent = new Student(id);
			}

			newStudent.copyFieldData(row);
			out.add(newStudent);
		}
		return out;
	}

	// DataType overrides
	@Override
	protected String getTableName() {
		return TABLE;
	}

	@Override
	protected String getPrimaryKeyField() {
		return PRIMARY_KEY;
	}

	public List<StudyProgram> getStudyPrograms() {
		SelectQuery sql = new SelectQuery(
				"SELECT StudyProgramID FROM StudentStudiesT WHERE StudentID=?");
		sql.pushParameter(getId());
		return StudyProgram.fromQuery(sql);
	}

	public void addStudyProgram(StudyProgram p) {
		// contains relies on StudyProgram equality; when the program is already linked nothing is
		// inserted.
		if (getStudyPrograms().contains(p)) {
			return;
		}

		InsertQuery sql = new InsertQuery("StudentStudiesT", "StudentID",
				getId());
		sql.pushField("StudyProgramID", p.getId());
		sql.insert();
	}

	public void removeStudyProgram(StudyProgram p) {
		ModificationQuery sql = new ModificationQuery(
				"DELETE FROM StudentStudiesT WHERE StudentID=? AND StudyProgramID=?");
		sql.pushParameter(getId());
		sql.pushParameter(p.getId());
		sql.execute();
	}

	public List<StudyProgram.Requirement> getUnmetRequirements(
			StudyProgram p) {
		// Requirements the history satisfies are removed in place through the iterator, which
		// avoids ConcurrentModificationException; the rest are returned.
		List<StudyProgram.Requirement> reqs = p.getRequirements();
		Iterator<StudyProgram.Requirement> iter = reqs.iterator();
		while (iter.hasNext()) {
			if (isReqSatisfied(iter.next())) {
				iter.remove();
			}
		}
		return reqs;
	}

	// check whether a course in the student's history satisfies the requirement
	public boolean isReqSatisfied(StudyProgram.Requirement r) {
		// A requirement counts as met when any history course appears in its course list; grades
		// are not checked. An empty course list or empty history gives false. Each call reruns the
		// history query, so getUnmetRequirements issues one per requirement.
		SelectQuery sql = new SelectQuery(
				"SELECT CourseID FROM ReqSatisfactionT WHERE RequirementID=?");
		sql.pushParameter(r.getId());
		List<Course> coursesReq = Course.fromQuery(sql);

		for (HistoryItem h : getHistory()) {
			Course c = h.getCourse();
			if (coursesReq.contains(c)) {
				return true;
			}
		}
		return false;
	}

	public List<Course> getCourseRecs() {
		CourseRecs recommender = new CourseRecs(getId());
		List<Course> advice = new ArrayList<Course>();

		// Recommendations are computed once and kept in recs for this object, and later calls
		// reuse them until recs is set back to null. The recommender is still constructed on every
		// call.
		if (recs == null) {
			// not initiated recs yet OR we need to clear the stored Recs
			recs = recommender.getCourseRecs();
		}

		// Each weighted entry holds a course id, resolved here. Courses already taken or planned
		// are then removed, so the result can be shorter than recs, or empty.
		for (Weighted<Integer> wCourse : recs) {
			advice.add(Course.fromId(wCourse.getObject()));
		}

		advice.removeAll(getPastCourses());
		advice.removeAll(getPlannedCourses());
		return advice;
	}
	

	public boolean hasUnratedCourses() {
		// Returns true as soon as any plan item belongs to a term that has ended; an empty plan
		// gives false. PlanItem.getTerm throws when a term id does not resolve.
		for(PlanItem pi: getPlan()) {
			if (pi.getTerm().hasEnded())
				return true;
		}
		return false;
	}

	public String toString() {
		return "Student(" + getSUNetId() + ")";
	}

	// polymorphic
	public static UserDataType fromSUNetId(String s) {
		// Delegates, so callers using the static fromSUNetId get a Student or null.
		return Student.findStudentBySUNetId(s);
	}


	// --------------------------HISTORY ITEM-------------------------------

	public static class HistoryItem extends DataType {


		private static final long serialVersionUID = 1L;

		// comparator for natural ordering of course by number
		public static class NaturalOrderingComparator implements
				Comparator<HistoryItem>, Serializable {
			private static final long serialVersionUID = 1L;

			public int compare(HistoryItem c1, HistoryItem c2) {
				// Orders items by comparing, with StringTools.compareNatural, each course's
				// department code joined to its department number. Both items' courses must
				// resolve, or this throws.
				return StringTools.compareNatural(c1.getCourse()
						.getDepartment().getDepartmentCode()
						+ c1.getCourse().getDepartmentNumber(), c2.getCourse()
						.getDepartment().getDepartmentCode()
						+ c2.getCourse().getDepartmentNumber());
			}
		}

		// constants

		private static final String TABLE = "StudentHistoryT";
		private static final String PRIMARY_KEY = "StudentHistoryID";

		private static final String[] FIELDS = { "StudentHistoryID",
				"CourseID", "Term", "AcademicYear", "Rating", "Grade", "Units"};


		// constructors
		private HistoryItem(Integer id) {
			super(id);
		}

		// methods

		public Course getCourse() {
			return Course.fromId(fetchInteger("CourseID"));
		}

		public Integer getCourseID() {
			return fetchInteger("CourseID");
		}

		/**
		 * Sections of this course in this item's term are removed before the row itself, so no
		 * enrollment rows are left behind. Each getStudent and getSections call issues its own
		 * query.
		 */
		public void delete() {
			for (Section s : getStudent().getSections(getTerm())) {
				if (s.getCourse().equals(getCourse())) {
					getStudent().removeSection(s);
				}
			}
			super.delete();
		}

		protected Student getStudent() {
			return Student.fromId(fetchInteger("StudentID"));
		}

		public Term getTerm() {
			return Term.fromId(fetchInteger("TermId"));
		}

		public int getRating() {
			return fetchInteger("Rating");
		}

		public Grade getGrade() {
			return Grade.fromCode(fetchInteger("Grade"));
		}
		
		/**
		 * Units are stored as an integer and widened to double on return.
		 */
		public double getUnits() {
			return fetchInteger("Units");
		}
		
		public void setUnits(int numUnits) {
			this.update("Units", numUnits);
		}
		
		public Integer getSequence() {
			return fetchInteger("Sequence");
		}
		
		public void setSequence(int seq) {
			this.update("Sequence", seq);
		}


		public static List<HistoryItem> fromQuery(SelectQuery sql) {
			List<Map<String, Object>> rows = sql.selectRows(FIELDS);
			List<HistoryItem> out = new ArrayList<HistoryItem>();

			for (Map<String, Object> row : rows) {
				Integer id = (Integer) row.get("StudentHistoryID");

				// Same cache-reuse pattern as Student.fromQuery, keyed on StudentHistoryID.
				HistoryItem newHistoryItem = (HistoryItem) getCached(TABLE,
						id);

				if (newHistoryItem == null) {
					newHistoryItem = new HistoryItem(id);
				}

				newHistoryItem.copyFieldData(row);
				out.add(newHistoryItem);
			}
			return out;
		}

		// DataType overrides
		@Override
		protected String getTableName() {
			return TABLE;
		}

		@Override
		protected String getPrimaryKeyField() {
			return PRIMARY_KEY;
		}
	}

	// --------------------------PLAN ITEM-------------------------------

	public static class PlanItem extends DataType {


		private static final long serialVersionUID = 1L;

		// comparator for natural ordering of course by number
		public static class NaturalOrderingComparator implements
				Comparator<PlanItem>, Serializable {
			private static final long serialVersionUID = 1L;

			/**
			 * Same ordering as the HistoryItem comparator: department code joined to department
			 * number, compared with StringTools.compareNatural.
			 */
			public int compare(PlanItem c1, PlanItem c2) {
				return StringTools.compareNatural(c1.getCourse()
						.getDepartment().getDepartmentCode()
						+ c1.getCourse().getDepartmentNumber(), c2.getCourse()
						.getDepartment().getDepartmentCode()
						+ c2.getCourse().getDepartmentNumber());
			}
		}


		// constants

		private static final String TABLE = "StudentPlanT";
		private static final String PRIMARY_KEY = "StudentPlanID";

		private static final String[] FIELDS = { "StudentPlanID", "CourseID",
				"StudentID", "Term", "AcademicYear", "Units" };


		// constructors
		private PlanItem(Integer id) {
			super(id);
		}

		// methods

		public void delete() {
			// Mirrors HistoryItem.delete: the student's sections for this course in this term are
			// removed first.
			for (Section s : getStudent().getSections(getTerm())) {
				if (s.getCourse().equals(getCourse())) {
					getStudent().removeSection(s);
				}
			}
			super.delete();
		}

		protected Student getStudent() {
			return Student.fromId(fetchInteger("StudentID"));
		}

		public Course getCourse() {
			return Course.fromId(fetchInteger("CourseID"));
		}

		public Term getTerm() {
			// Throws a RuntimeException naming the term id when the term cannot be resolved, and
			// callers such as hasUnratedCourses pass it on. When the term resolves, the lookup
			// runs a second time for the return.
			if(Term.fromId(fetchInteger("TermId")) == null) {
				throw(new RuntimeException("Could not fetch term #" + fetchInteger("TermId")));
			}
			return Term.fromId(fetchInteger("TermId"));
		}

		public int getUnits() {
			return fetchInteger("Units");
		}

		public void setUnits(int numUnits) {
			this.update("Units", numUnits);
		}

		public static List<PlanItem> fromQuery(SelectQuery sql) {
			List<Map<String, Object>> rows = sql.selectRows(FIELDS);
			List<PlanItem> out = new ArrayList<PlanItem>();

			for (Map<String, Object> row : rows) {
				Integer id = (Integer) row.get("StudentPlanID");

				// Same cache-reuse pattern, keyed on StudentPlanID.
				PlanItem newPlanItem = (PlanItem) getCached(TABLE, id);

				if (newPlanItem == null) {
					newPlanItem = new PlanItem(id);
				}

				newPlanItem.copyFieldData(row);
				out.add(newPlanItem);
			}
			return out;
		}

		// DataType overrides
		@Override
		protected String getTableName() {
			return TABLE;
		}

		@Override
		protected String getPrimaryKeyField() {
			return PRIMARY_KEY;
		}
	}
}
