package com.selvilor.backend.data;

import com.selvilor.backend.sql.InsertOrUpdateQuery;
import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.managers.CourseEvaluationManager;
import com.selvilor.managers.InstructorEnrollmentManager;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.ServletUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * ID: InstructorID
 *
 * This datatype represents an instructor.
 */
public final class Instructor extends UserDataType
{
	private static final long serialVersionUID = 1L;
	private static final String TABLE = "InstructorsT";
	private static final String PRIMARY_KEY = "InstructorID";
	private static final String[] FIELDS =
	{
		"InstructorID",
		"FirstName",
		"MiddleName",
		"LastName",
	};
	public static final String LDAP_AFFIL_CODE = "stanford:faculty";

	protected Instructor(String sunetid)
	{
		super(sunetid);
	}

	@Deprecated
	public void setSunet(String sunet)
	{
		update("SunetID", sunet);
	}

	@Override
	public void assignCredentials(HttpServletRequest request)
	{
		super.assignCredentials(request);

		Security.grantSessionCredential(request, Security.Credential.INSTRUCTOR);
		Security.grantSessionCredential(request, Security.Credential.ACTIVE);

		// Grants the same ACTIVE credential already granted above, so this account ends up with no
		// extra credential.
		if(getSUNetId().equals("instructordemo"))
			Security.grantSessionCredential(request, Security.Credential.ACTIVE);
	}

	public static Instructor createInstructor(String sunet, String firstName, String middleName, String lastName)
	{
		// An existing row only blocks creation when SunetID, FirstName and LastName all match, so
		// the same SUNet ID with a different name still inserts a second row.
		SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM InstructorsT WHERE SunetID=? AND FirstName=? AND LastName=?");
		sql.pushParameter(sunet);
		sql.pushParameter(firstName);
		sql.pushParameter(lastName);

		// Returns null rather than the existing instructor when a matching row is already present.
		if(sql.selectInteger().intValue() < 1)
		{
			InsertQuery ins = new InsertQuery(TABLE, "SunetID", sunet);
			ins.pushField("FirstName", firstName);
			ins.pushField("MiddleName", middleName);
			ins.pushField("LastName", lastName);
			// The combined Name column holds first and last name only; the middle name is stored
			// separately and left out here.
			ins.pushField("Name", firstName + " " + lastName);
			ins.pushField("ImportID", null);
			// Reloads through fromId with the key insert() returns, so the new row comes back as a
			// cached Instructor.
			return fromId(ins.insert());
		}
		else
			return null;
	}


	/**
	 * Returns the average rating this instructor received.
	 *
	 * @return The instructor's average rating, or -1.0 if N/A
	 * @see Instructor#getAvgRating(Course)
	 */
	public double getAvgRating()
	{
		// Averages over every student history row that shares a course and term with this
		// instructor, so each rating is weighted per student row. AVG over no rows gives SQL NULL,
		// which maps to -1.0 below.
		SelectQuery sql = new SelectQuery(	"SELECT AVG(Rating)" +
											" FROM `InstructorHistoryT`" +
											" JOIN `StudentHistoryT`" +
											" ON `InstructorHistoryT`.`CourseID`=`StudentHistoryT`.`CourseID`" +
											" AND `InstructorHistoryT`.`TermId`=`StudentHistoryT`.`TermId`" +
											" WHERE `InstructorID`=?");
		sql.pushParameter(getId());
		final Double d = sql.selectDouble();
		if(d != null)
			return d;
		return -1.0;
	}

	/**
	 * Returns the average rating this instructor received for a particular course.
	 *
	 * @param course The course to use
	 * @return The instructor's average rating, or -1.0 if N/A
	 * @see Instructor#getAvgRating()
	 */
	public double getAvgRating(Course course)
	{
		SelectQuery sql = new SelectQuery(	"SELECT AVG(Rating)" +
											" FROM `InstructorHistoryT`" +
											" JOIN `StudentHistoryT`" +
											" ON `InstructorHistoryT`.`CourseID`=`StudentHistoryT`.`CourseID`" +
											" AND `InstructorHistoryT`.`TermId`=`StudentHistoryT`.`TermId`" +
											" WHERE `InstructorID`=? AND `InstructorHistoryT`.`CourseID`=?");
		sql.pushParameter(getId());
		sql.pushParameter(course.getId());
		final Double d = sql.selectDouble();
		if(d != null)
			return d;
		return -1.0;
	}

	public List<Comment> getComments()
	{
		// DISTINCT matters because an instructor can have several history rows for the same course
		// and term (one per section), and the join would otherwise repeat each comment.
		SelectQuery sql = new SelectQuery("SELECT DISTINCT `CommentID` FROM CommentsT JOIN InstructorHistoryT ON `CommentsT`.`CourseID`=`InstructorHistoryT`.`CourseID` AND `CommentsT`.`TermId`=`InstructorHistoryT`.`TermId` WHERE `InstructorHistoryT`.`InstructorID`=?");
		sql.pushParameter(getId());
		return Comment.fromQuery(sql);
	}

	private Instructor(Integer id)
	{
		super(id);
	}

	@Override
	public String getFirstName()
	{
		return this.fetchString("FirstName");
	}

	public void setFirstName(String name)
	{
		update("FirstName", name);
	}

	@Override
	public String getLastName()
	{
		return this.fetchString("LastName");
	}

	public String getMiddleName()
	{
		return this.fetchString("MiddleName");
	}

	/**
	 * Lazily fills the column from the directory entry on first read and writes it back, so later
	 * calls skip the directory lookup. If the attribute is absent the stored value stays null and
	 * the directory is queried again next time.
	 */
	public String getAddress()
	{
		String address = fetchString("Address");
		if(address == null)
		{
			address = getLdapSource().getAttribute("street");
			update("Address", address);
		}
		return address;
	}

	public String getTelephone()
	{
		String phone = fetchString("Telephone");
		if(phone == null)
		{
			phone = getLdapSource().getAttribute("telephoneNumber");
			update("Telephone", phone);
		}
		return phone;
	}

	public String getFax()
	{
		String fax = fetchString("FaxNumber");
		if(fax == null)
		{
			fax = getLdapSource().getAttribute("facsimileTelephoneNumber");
			update("FaxNumber", fax);
		}
		return fax;
	}

	public String getMobile()
	{
		String cell = fetchString("CellPhoneNumber");
		if(cell == null)
		{
			cell = getLdapSource().getAttribute("mobilePhone");
			update("CellPhoneNumber", cell);
		}
		return cell;
	}


	/**
	 * Gets the number of times this instructor gave a particular grade.
	 *
	 * @param grade The grade to query
	 * @return The number of times this instructor gave the given grade
	 * @see Instructor#getNumGradesOfficial(Grade, Course)
	 * @see Instructor#getNumGradesUnofficial(Grade)
	 * @see Instructor#getNumGradesUnofficial(Grade, Course)
	 */
	public int getNumGradesOfficial(Grade grade)
	{
		// SUM over no matching rows is SQL NULL, which the null check below turns into 0.
		SelectQuery sql = new SelectQuery(	"SELECT SUM(GradeCount)" +
											" FROM `InstructorHistoryT`" +
											" JOIN `CourseGradesT`" +
											" ON `InstructorHistoryT`.`CourseID`=`CourseGradesT`.`CourseID`" +
											" AND `InstructorHistoryT`.`TermId`=`CourseGradesT`.`TermId`" +
											" WHERE `InstructorID`=? AND `Grade`=?");
		sql.pushParameter(getId());
		sql.pushParameter(grade.getValue());
		final Integer i = sql.selectInteger();
		if(i != null)
		{
			return i.intValue();
		}
		return 0;
	}

	/**
	 * Gets the number of times this instructor gave a particular grade in
	 * this course.
	 *
	 * @param grade The grade to query
	 * @param course The course to query
	 * @return The number of times this instructor gave the given grade in the given course
	 * @see Instructor#getNumGradesOfficial(Grade)
	 * @see Instructor#getNumGradesUnofficial(Grade)
	 * @see Instructor#getNumGradesUnofficial(Grade, Course)
	 */
	public int getNumGradesOfficial(Grade grade, Course course)
	{
		SelectQuery sql = new SelectQuery(	"SELECT SUM(GradeCount)" +
											" FROM `InstructorHistoryT`" +
											" JOIN `CourseGradesT`" +
											" ON `InstructorHistoryT`.`CourseID`=`CourseGradesT`.`CourseID`" +
											" AND `InstructorHistoryT`.`TermId`=`CourseGradesT`.`TermId`" +
											" WHERE `InstructorID`=? AND `Grade`=? AND `InstructorHistoryT`.`CourseID`=?");
		sql.pushParameter(getId());
		sql.pushParameter(grade.getValue());
		sql.pushParameter(course.getId());
		final Integer i = sql.selectInteger();
		if (i != null)
		{
			return i.intValue();
		}
		return 0;
	}

	/**
	 * Gets the number of students who selected a particular response to a
	 * question asked on evaluations on this Instructor's courses.
	 *
	 * @param q The question to query
	 * @param r The response to query
	 * @return The number of students who selected the response to the evaluation question on one of the classes this instructor taught
	 */
	public int getEvalBin(EvalQuestion q, EvalQuestion.Response r)
	{
		// Sums one course and term at a time, and only for terms in which this instructor is
		// listed among the course's instructors, so co-taught offerings count in full for each
		// instructor.
		int total = 0;
		for (Course course : getCourses())
		{
			for (Term term : course.getTermsOffered())
			{
				if (InstructorEnrollmentManager.getInstructors(course, term).contains(this))
				{
					total += CourseEvaluationManager.getEvalBin(course, q, r, term);
				}
			}
		}
		return total;
	}

	public int getEvalBin(EvalQuestion q, EvalQuestion.Response r, Course course)
	{
		int total = 0;
		for (Term term : course.getTermsOffered())
		{
			if (InstructorEnrollmentManager.getInstructors(course, term).contains(this))
			{
				total += CourseEvaluationManager.getEvalBin(course, q, r, term);
			}
		}
		return total;
	}

	/**
	 * @see ServletUtilities#getPercentValuable
	 */
	public String getPercentValuable()
	{
		// The cache key combines the instructor id with a metric name, and per-course variants
		// append "-" and the course id. A null result is never cached, so an instructor with no
		// matching term is looked up again on every call.
		if (generalCache.get("INSTRUCTOR" + getId() + "-PercentValuable") != null)
		{
			return (String) generalCache.get("INSTRUCTOR" + getId() + "-PercentValuable");
		}

		// Returns the value for the first course and term this instructor taught, in query order,
		// not an aggregate across terms.
		for (Course course : getCourses())
		{
			for (Term term : course.getTermsOffered())
			{
				if(InstructorEnrollmentManager.getInstructors(course, term).contains(this))
				{
					final String output = ServletUtilities.getPercentValuable(course, term);
					generalCache.put("INSTRUCTOR" + getId() + "-PercentValuable", output);
					return output;
				}
			}
		}
		return null;
	}

	/**
	 * @see ServletUtilities#getPercentValuable
	 */
	public String getPercentValuable(Course course)
	{
		if (generalCache.get("INSTRUCTOR" + getId() + "-PercentValuable-" + course.getId()) != null)
		{
			return (String) generalCache.get("INSTRUCTOR" + getId() + "-PercentValuable-" + course.getId());
		}

		for (Term term : course.getTermsOffered())
		{
			if (InstructorEnrollmentManager.getInstructors(course, term).contains(this))
			{
				final String output = ServletUtilities.getPercentValuable(course, term);
				generalCache.put("INSTRUCTOR" + getId() + "-PercentValuable-" + course.getId(), output);
				return output;
			}
		}
		return null;
	}

	/**
	 * @see ServletUtilities#getAttendance
	 */
	public String getAttendance()
	{
		if (generalCache.get("INSTRUCTOR" + getId() + "-Attendance") != null)
		{
			return (String) generalCache.get("INSTRUCTOR" + getId() + "-Attendance");
		}

		for (Course course : getCourses())
		{
			for (Term term : course.getTermsOffered())
			{
				if (InstructorEnrollmentManager.getInstructors(course, term).contains(this))
				{
					final String output = ServletUtilities.getAttendance(course, term);
					generalCache.put("INSTRUCTOR" + getId() + "-Attendance", output);
					return output;
				}
			}
		}
		return null;
	}

	/**
	 * @see ServletUtilities#getAttendance
	 */
	public String getAttendance(Course course)
	{
		if (generalCache.get("INSTRUCTOR" + getId() + "-Attendance-" + course.getId()) != null)
		{
			return (String) generalCache.get("INSTRUCTOR" + getId() + "-Attendance-" + course.getId());
		}

		for (Term term : course.getTermsOffered())
		{
			if (InstructorEnrollmentManager.getInstructors(course, term).contains(this))
			{
				final String output = ServletUtilities.getAttendance(course, term);
				generalCache.put("INSTRUCTOR" + getId() + "-Attendance-" + course.getId(), output);
				return output;
			}
		}
		return null;
	}

	/**
	 * @see ServletUtilities#getEvalResponseMode
	 */
	public String getEvalResponseMode(EvalQuestion question)
	{
		// Like getPercentValuable, this uses only the first matching course and term, and it is
		// not cached.
		for (Course course : getCourses())
		{
			for (Term term : course.getTermsOffered())
			{
				if(InstructorEnrollmentManager.getInstructors(course, term).contains(this))
				{
					return ServletUtilities.getEvalResponseMode(course, question, term);
				}
			}
		}
		return null;
	}

	/**
	 * @see ServletUtilities#getEvalResponseMode
	 */
	public String getEvalResponseMode(EvalQuestion question, Course course)
	{
		for (Term term : course.getTermsOffered())
		{
			if(InstructorEnrollmentManager.getInstructors(course, term).contains(this))
			{
				return ServletUtilities.getEvalResponseMode(course, question, term);
			}
		}
		return null;
	}

	/**
	 * Gets the number of students who filled out an evaluation for one of this
	 * Instructor's classes.
	 *
	 * @return The number of students who filled out evaluation questions for this instructor
	 */
	public int getEvalResponseCount()
	{
		// Caches the total even when it is 0, unlike the String metrics, whose null results are
		// not cached. A cached entry is never refreshed here, so a later evaluation count is only
		// picked up once the entry leaves generalCache.
		if (generalCache.get("INSTRUCTOR" + getId() + "-EvalResponseCount") != null)
		{
			return ((Integer) generalCache.get("INSTRUCTOR" + getId() + "-EvalResponseCount")).intValue();
		}

		int total = 0;
		for (Course course : getCourses())
		{
			for (Term term : course.getTermsOffered())
			{
				if (InstructorEnrollmentManager.getInstructors(course, term).contains(this))
				{
					total += CourseEvaluationManager.getEvalResponseCount(course, term);
				}
			}
		}
		generalCache.put("INSTRUCTOR" + getId() + "-EvalResponseCount", total);
		return total;
	}

	/**
	 * Gets the number of students who filled out an evaluation for this course
	 * in the teaching of this Instructor.
	 *
	 * @param course The course to query
	 * @return The number of students who filled out evaluation questions for this course and instructor
	 */
	public int getEvalResponseCount(Course course)
	{
		if (generalCache.get("INSTRUCTOR" + getId() + "-EvalResponseCount-" + course.getId()) != null)
		{
			return ((Integer) generalCache.get("INSTRUCTOR" + getId() + "-EvalResponseCount-" + course.getId())).intValue();
		}

		int total = 0;
		for (Term term : course.getTermsOffered())
		{
			if (InstructorEnrollmentManager.getInstructors(course, term).contains(this))
			{
				total += CourseEvaluationManager.getEvalResponseCount(course, term);
			}
		}
		generalCache.put("INSTRUCTOR" + getId() + "-EvalResponseCount-" + course.getId(), total);
		return total;
	}

	/**
	 * Gets the number of ratings associated with this Instructor which
	 * represent a particular rating value, summed across all of their offered
	 * courses.
	 *
	 * @param rating The rating to query
	 * @return The number of students who rated an Instructor this rating value
	 */
	public int getNumRatings(int rating)
	{
		// The rating is appended straight after "NumRatings" with no separator, so the per-course
		// key reads, for example, "INSTRUCTOR7-NumRatings4-12" for instructor 7, rating 4 and
		// course 12.
		if (generalCache.get("INSTRUCTOR" + getId() + "-NumRatings" + rating) != null)
		{
			return ((Integer) generalCache.get("INSTRUCTOR" + getId() + "-NumRatings" + rating)).intValue();
		}

		int total = 0;
		for (Course course : getCourses())
		{
			for (Term term : course.getTermsOffered())
			{
				if (InstructorEnrollmentManager.getInstructors(course, term).contains(this))
				{
					total += CourseEvaluationManager.getNumRatings(course, rating, term);
				}
			}
		}
		generalCache.put("INSTRUCTOR" + getId() + "-NumRatings" + rating, total);
		return total;
	}

	public int getNumRatings(int rating, Course course)
	{
		if (generalCache.get("INSTRUCTOR" + getId() + "-NumRatings" + rating + "-" + course.getId()) != null)
		{
			return ((Integer) generalCache.get("INSTRUCTOR" + getId() + "-NumRatings" + rating + "-" + course.getId())).intValue();
		}

		int total = 0;
		for (Term term : course.getTermsOffered())
		{
			if (InstructorEnrollmentManager.getInstructors(course, term).contains(this))
			{
				total += CourseEvaluationManager.getNumRatings(course, rating, term);
			}
		}
		generalCache.put("INSTRUCTOR" + getId() + "-NumRatings" + rating + "-" + course.getId(), total);
		return total;
	}

	/**
	 * Gets the number of students associated with this Instructor who received
	 * a particular grade, summed across all of their offered courses.
	 *
	 * @param grade The grade to query
	 * @return The number of students who received a grade, according to unofficial grade counting
	 * @see Instructor#getNumGradesUnofficial(Grade, Course)
	 */
	public int getNumGradesUnofficial(Grade grade)
	{
		// The key embeds the Grade's string form, so two grades with the same toString would share
		// a cache entry.
		if (generalCache.get("INSTRUCTOR" + getId() + "-NumGradesUnofficial" + grade) != null)
		{
			return ((Integer) generalCache.get("INSTRUCTOR" + getId() + "-NumGradesUnofficial" + grade)).intValue();
		}

		int total = 0;
		for (Course course : getCourses())
		{
			for (Term term : course.getTermsOffered())
			{
				if (InstructorEnrollmentManager.getInstructors(course, term).contains(this))
				{
					total += CourseEvaluationManager.getNumGrades(course, grade, term);
				}
			}
		}
		generalCache.put("INSTRUCTOR" + getId() + "-NumGradesUnofficial" + grade, total);
		return total;
	}

	/**
	 * Gets the number of students associated with this Instructor who received
	 * a particular grade for a particular course.
	 *
	 * @param grade The grade to query
	 * @param course The course to query
	 * @return The number of students who received the given grade in the given course associated with this instructor, according to unofficial grade counting
	 * @see Instructor#getNumGradesUnofficial(Grade)
	 */
	public int getNumGradesUnofficial(Grade grade, Course course)
	{
		if (generalCache.get("INSTRUCTOR" + getId() + "-NumGradesUnofficial" + grade + "-" + course.getId()) != null)
		{
			return ((Integer) generalCache.get("INSTRUCTOR" + getId() + "-NumGradesUnofficial" + grade + "-" + course.getId())).intValue();
		}

		int total = 0;
		for (Term term : course.getTermsOffered())
		{
			if (InstructorEnrollmentManager.getInstructors(course, term).contains(this))
			{
				total += CourseEvaluationManager.getNumGrades(course, grade, term);
			}
		}
		generalCache.put("INSTRUCTOR" + getId() + "-NumGradesUnofficial" + grade + "-" + course.getId(), total);
		return total;
	}

	public void setLastName(String name)
	{
		update("LastName", name);
	}

	public String getWebsiteUrl()
	{
		return getLdapSource().getAttribute("labeledURI");
	}

	public List<Course> getCourses(final Term t)
	{
		final SelectQuery sql = new SelectQuery("SELECT DISTINCT CourseID FROM InstructorHistoryT WHERE InstructorID=? AND TermId=?");
		sql.pushParameter(getId());
		sql.pushParameter(t.getId());
		return Course.fromQuery(sql);
	}

	/**
	 * Gets a List of all sections that this Instructor has taught or will
	 * teach, across his entire teaching career.
	 *
	 * @return List of all {@link Section}s this Instructor has taught
	 */
	public List<Section> getSections()
	{
		final SelectQuery sql = new SelectQuery("SELECT * FROM `InstructorHistoryT` JOIN `CourseSectionsT` ON `InstructorHistoryT`.`CourseSectionID`=`CourseSectionsT`.`CourseSectionID` WHERE InstructorID=?");
		sql.pushParameter(getId());
		return Section.fromQuery(sql);
	}

	/**
	 * Adds a particular Section to this Instructor's List of taught Sections, which
	 * is stored in the database.
	 *
	 * @param s The Section to use
	 */
	public void addSection(Section s)
	{
		// Insert-or-update, so adding a section that is already recorded updates the existing row
		// instead of duplicating it.
		final InsertOrUpdateQuery sql = new InsertOrUpdateQuery("InstructorHistoryT");
		sql.pushField("InstructorID", getId());
		sql.pushField("TermId", s.getTerm().getId());
		sql.pushField("CourseSectionID", s.getId());
		sql.pushField("CourseID", s.getCourse().getId());
		sql.insert();
	}

	public static Instructor fromId(Integer id)
	{
		// A cache hit skips the database read, so the cached field data is returned as is.
		if(isCached(TABLE, id))
			return (Instructor) getCached(TABLE, id);

		SelectQuery sql = new SelectQuery("SELECT * FROM InstructorsT WHERE InstructorID=?");
		sql.pushParameter(id);
		List<Instructor> results = fromQuery(sql);
		if (results.size() > 0)
			return results.get(0);
		return null;
	}

	/**
	 * Gets a List of all Courses that this Instructor has taught or will teach,
	 * across his entire teaching career.
	 *
	 * @return List of all {@link Course}s this Instructor has taught
	 */
	public List<Course> getCourses()
	{
		final SelectQuery sql = new SelectQuery("SELECT DISTINCT CourseID FROM InstructorHistoryT WHERE InstructorID=?");
		sql.pushParameter(getId());
		return Course.fromQuery(sql);
	}

	/**
	 * Gets the Instructor associated with a particular SUNet ID.
	 *
	 * @param sunetid The SUNet ID to look up
	 * @return The Instructor with that SUNet ID, or null if none exists
	 */
	public static Instructor findInstructorBySUNetId(String sunetid)
	{
		// LIMIT 1 makes the result the first matching row when several instructors share a SUNet
		// ID, as createInstructor allows.
		final SelectQuery select = new SelectQuery("SELECT * FROM InstructorsT WHERE SUNetID=? LIMIT 1");
		select.pushParameter(sunetid);
		final List<Instructor> people = fromQuery(select);
		if (people.size() > 0)
			return people.get(0);
		return null;
	}

	public static List<Instructor> fromQuery(SelectQuery sql)
	{
		// Selects this class's fields together with the user fields from the base class so that a
		// single row fills the whole object.
		final List<Map<String, Object>> rows = sql.selectRows(mergeFields(FIELDS, UserDataType.getFields()));
		final List<Instructor> out = new ArrayList<Instructor>();
		for (Map<String, Object> row : rows)
		{
			Integer id = (Integer) row.get(PRIMARY_KEY);
			// Reuses an already cached instance and overwrites its fields with the fresh row, so
			// holders of that instance see the new values.
			Instructor newInstructor = (Instructor) getCached(TABLE, id);
			if(newInstructor == null)
				newInstructor = new Instructor(id);
			newInstructor.copyFieldData(row);
			out.add(newInstructor);
		}
		return out;
	}

	public static List<Instructor> allInstructors()
	{
		return Instructor.fromQuery(new SelectQuery("SELECT * FROM `InstructorsT`"));
	}

	@Override
	protected String getTableName()
	{
		return TABLE;
	}

	@Override
	protected String getPrimaryKeyField()
	{
		return PRIMARY_KEY;
	}

	/**
	 * Returns the base type so that it matches the other user types; it gives the same result as
	 * findInstructorBySUNetId.
	 */
	public static UserDataType fromSUNetId(String s)
	{
		return findInstructorBySUNetId(s);
	}
}
