package com.selvilor.backend.data;

import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.ModificationQuery;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.utilities.Logger;
import com.selvilor.utilities.Sendmail;
import com.selvilor.utilities.Server;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class Question extends DataType {

	public static class Answer extends DataType{
		
		private static final long serialVersionUID = 1L;
		
		private static final String TABLE = "QuestionAnswersT";
		private static final String PRIMARY_KEY = "AnswerID";
		private static final String[] FIELDS = new String[] {
			"AnswerID",
			"QuestionID",
			"StudentID",
			"InstructorID",
			"UserAlias",
			"Text",
			"Date",
			"Reputation",
		};
		
		/**
		 * Divisor applied to the author's reputation when computing an
		 * answer's overall score.
		 */
		private static final int USER_COMMENT_WEIGHT = 3;

		// Constructor for new answers
		public Answer(Question q, String text, UserDataType author,
				String alias) {
			// The insert is keyed on the parent question's id, so the new row carries QuestionID
			// and the generated AnswerID comes back from insert().
			InsertQuery ins =
				new InsertQuery(TABLE, Question.PRIMARY_KEY, q.getId());
			ins.pushField("Text", text);
			// An author that is neither a Student nor an Instructor leaves both author columns
			// unset, and getAuthor then looks up an Instructor with a null id.
			if(author instanceof Student) {
				ins.pushField("StudentID", author.getId());
			}
			if(author instanceof Instructor) {
				ins.pushField("InstructorID", author.getId());
			}
			if(alias != null) {
				ins.pushField("UserAlias", alias);
			}
			// The id must be set before cache() because the cache is keyed by table and id.
			setId(ins.insert());
			cache();
			
			boolean report = false;
			
			// Words are split on whitespace and common punctuation, so "bad!word" is checked as
			// "bad" and "word". Adjacent separators yield empty strings, which are compared too.
			String[] words = text.split("[\\s_\\-!@#\\$%^&\\\\\\*()\\[\\]{}\\'\"~`|/\\?\\.,]");
			for(String word: words) {
				// Each banned entry is used as a regular expression against the whole lowercased
				// word, not as a substring; a single match is enough to report.
				for(String banned: Comment.inappropriateLanguage) {
					if(word.toLowerCase().matches(banned.toLowerCase())) {
						report = true;
					}
				}
			}
			
			if(report) {
				// The answer is already stored and cached when it is reported, so report() can
				// read its text and id.
				report(author);
			}
			
		}
		
		// Constructor for answers fetched from db
		private Answer(Integer id) {
			super(id);
		}
		
		public String getText() {
			return fetchString("Text");
		}
		
		public void setText(String text) {
			update("Text", text);
		}
		
		public Timestamp getDate() {
			return (Timestamp)fetchObject("Date");
		}
		
		public String getUserAlias() {
			return fetchString("UserAlias");
		}
		
		public void setUserAlias(String text) {
			update("UserAlias", text);
		}
		
		public Question getQuestion() {
			return Question.fromId(fetchInteger("QuestionID"));
		}
		
		/**
		 * Get the full user object of the user who posted this comment.
		 * 
		 * @return A Student or Instructor object.
		 */
		public UserDataType getAuthor() {
			Integer temp = fetchInteger("StudentID");
			if(temp != null) {
				return Student.fromId(temp);
			} else {
				temp = fetchInteger("InstructorID");
				return Instructor.fromId(temp);
			}
		}
		
		/**
		 * The overall score is the answer's own votes plus a third of the author's reputation,
		 * truncated by integer division. For example, 4 votes and author reputation 10 gives 4 + 3
		 * = 7.
		 */
		public Integer getReputation() {
			return getCommentRepComponent()
				+ getAuthor().getReputation() / USER_COMMENT_WEIGHT;
		}
		
		private void setReputation(Integer rep) {
			update("Reputation", rep);
		}
		
		/**
		 * Only the answer's own vote column changes. The author part of getReputation is always
		 * recomputed on read.
		 */
		void incrementReputation() {
			setReputation(getCommentRepComponent() + 1);
		}
		
		void decrementReputation() {
			setReputation(getCommentRepComponent() - 1);
		}
				
		private Integer getCommentRepComponent() {
			return fetchInteger("Reputation");
		}

		/**
		 * Indicate that you personally like this comment and think
		 * that it should be more "popular".
		 * @param user the Student who reviewed it.
		 */
		public void reviewPositive(UserDataType user) {
			// Only students can review. Any other user type returns without changing anything.
			if(user instanceof Student) {
				SelectQuery count = new SelectQuery("SELECT COUNT(*) FROM " +
					"AnswerRatingsT WHERE AnswerID=? AND StudentID=?");
				count.pushParameter(getId());
				count.pushParameter(user.getId());
				// At most one rating per student per answer counts, whether positive or negative,
				// so a student cannot flip or repeat a vote.
				if(count.selectInteger() > 0) {
					return; // Already reviewed
				}
				
				incrementReputation();
				
				// Instructor authors have no reputation to adjust, so only student authors gain.
				if(getAuthor() instanceof Student) {
					Student s = (Student)getAuthor();
					s.incrementReputation();
				}
				
				// The rating row is written last. Until it exists, the duplicate check above will
				// not see this vote.
				InsertQuery ins = new InsertQuery(
						"AnswerRatingsT", PRIMARY_KEY, getId());
				ins.pushField("StudentID", user.getId());
				ins.insert();
			}
		}
		
		/**
		 * Check whether this user has reviewed this comment.
		 * @param user the student in question
		 * @return true if the user has reviewed it, false if not
		 */
		public boolean isReviewed(UserDataType user) {
			// Non-students are always reported as not having reviewed.
			if(user instanceof Student) {
				SelectQuery sql = new SelectQuery("SELECT Count(*) "
										+ "FROM AnswerRatingsT WHERE "
										+ "AnswerID=? AND StudentID=?");
				sql.pushParameter(getId());
				sql.pushParameter(user.getId());
				if(sql.selectInteger() > 0) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Indicate that you personally DON'T like this comment and
		 * think that it should be less "popular".
		 * @param user The Student who checked it.
		 */
		public void reviewNegative(UserDataType user) {
			if(user instanceof Student) {
				SelectQuery count = new SelectQuery("SELECT COUNT(*) FROM " +
					"AnswerRatingsT WHERE AnswerID=? AND StudentID=?");
				count.pushParameter(getId());
				count.pushParameter(user.getId());
				if(count.selectInteger() > 0) {
					return; // Already reviewed
				}
				
				decrementReputation();
				
				// This mirrors reviewPositive: a student author loses one point of reputation.
				if(getAuthor() instanceof Student) {
					Student s = (Student)getAuthor();
					s.decrementReputation();
				}
				
				InsertQuery ins = new InsertQuery(
						"AnswerRatingsT", PRIMARY_KEY, getId());
				ins.pushField("StudentID", user.getId());
				ins.insert();
			}
		}
		
		/**
		 * Rows are selected with the answer fields merged with the user fields. Cached objects are
		 * reused and refreshed, so every caller shares one instance per id.
		 */
		public static List<Answer> fromQuery(SelectQuery sql) {

			// Get the selection results as a map
			List<Map<String, Object>> rows = sql.selectRows(mergeFields(
					FIELDS, UserDataType.getFields()));

			// Transform map into a list of objects
			List<Answer> out = new ArrayList<Answer>();
			for (Map<String, Object> row : rows) {
				Integer id = (Integer) row.get(PRIMARY_KEY);
				Answer newAnswer = (Answer) DataType.getCached(TABLE, id);
				if (newAnswer == null) {
					newAnswer = new Answer(id);
				}
				newAnswer.copyFieldData(row);
				out.add(newAnswer);
			}

			return out;

		}
		
		public static Answer fromId(Integer id) {
			
			// A cached answer is returned without a database round trip, so its fields may predate
			// later changes made outside this object.
			if(DataType.isCached(TABLE, id)) {
				return (Answer) DataType.getCached(TABLE, id);
			} else {
				// Answer not in cache. Need to fetch it manually.
				SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE
					+ " WHERE " + PRIMARY_KEY + "=?");
				sql.pushParameter(id);
				List<Answer> results = fromQuery(sql);
				// An unknown id gives null, not an exception.
				if(results.size() > 0)
					return results.get(0);
				else
					return null;
			}
		}
		
		/**
		 * Report this answer to the site administrator for review
		 * (e.g. if it is inappropriate).
		 * 
		 * @param user the Student (or Instructor??) responsible for
		 * 		calling report
		 */
		public void report(UserDataType user) {
			// Create a reporting record in the db
			InsertQuery ins = new InsertQuery("ReportingT", "AnswerID",
					this.getId());
			// A user of any other type, or null, is recorded with no reporter.
			if(user instanceof Student) {
				ins.pushField("StudentID", user.getId());
			} else if(user instanceof Instructor) {
				ins.pushField("InstructorID", user.getId());
			}
			ins.insert();
			
			// Send email to all the site administrators. Their email addresses
			// are in the ReviewersT table. If the server is set to run in
			// production mode, then only reviewers with frequency 'Debug' or
			// 'Post' get email. Otherwise in development only those with
			// frequency 'Debug' get it.
			Sendmail mailer = new Sendmail("smtp.mail.example",
				"reviewer@mail.example");
			
			SelectQuery sql;
			// In production, reviewers with either DEBUG or POST frequency get mail; otherwise
			// only DEBUG reviewers do.
			if(Server.isLive()) {
				sql = new SelectQuery(
					"SELECT Email FROM ReviewersT WHERE Frequency = 'DEBUG' "
					+ "OR Frequency = 'POST'");
			} else {
				sql = new SelectQuery(
					"SELECT Email FROM ReviewersT WHERE Frequency = 'DEBUG'");
			}
			List<String> recips = sql.selectStringColumn();
			
			String text = "Dear Comment Reviewer,\n\n" +
				"SelviLor has received feedback that the below answer is " +
				"offensive or not in compliance with the spirit of the " +
				"SelviLor site. Please log in to review the answers and " +
				"remove it if necessary.\n\n------------------------------" +
				"------\n\n" +
				getText() +
				"\n\n------------------------------------\n\n" +
				"http://review.example/SelviLor/review";
			
			// With no recipients, the report row is still kept and only an alert is logged.
			if(recips.size() > 0) {
				mailer.sendPlaintextMessage(recips, "SelviLor: Reported Question", text);
			} else {
				Logger.alert("Unable to send answer report because the " +
					"mailing list is empty!");
			}
		}
		
		/**
		 * Returns the number of times this comment has been reported
		 * but not reviewed by an admin
		 * 
		 * @return The number of unreviewed reports.
		 */
		public int reportCount() {
			// Only reports still in the 'New' status are counted; reviewed and deleted ones are
			// not.
			SelectQuery count = new SelectQuery("SELECT COUNT(*) FROM ReportingT "
				+ "WHERE AnswerID=? AND Status='New'");
			count.pushParameter(getId());
			return count.selectInteger();
		}
		
		public static List<Answer> reportedAnswers() {
			// Find all the comment ids from existing reportings
			SelectQuery sql = new SelectQuery("SELECT DISTINCT AnswerID "
				+ "FROM ReportingT WHERE Status='New' AND AnswerID IS NOT NULL");
			// The query returns only AnswerIDs, so fromQuery works with rows that hold just the
			// key column.
			return fromQuery(sql);
		}
		
		/**
		 * Update report counts for this comment to reflect their
		 * having been reviewed.
		 */
		public void reportReviewed() {
			// Every report for this answer is marked, whatever its current status, including
			// 'Deleted'.
			ModificationQuery sql = new ModificationQuery(
				"UPDATE ReportingT SET Status='Reviewed' WHERE " +
				"AnswerID=?");
			sql.pushParameter(getId());
			sql.execute();
		}
		
		public void delete() {
			// The row is deleted first, but getId() still returns the id, so the reports can be
			// marked afterwards.
			super.delete();
			
			// Update any records in the ReportingT that reference this answer
			ModificationQuery sql = new ModificationQuery(
				"UPDATE ReportingT SET Status='Deleted' WHERE AnswerID=?");
			sql.pushParameter(getId());
			sql.execute();

			// The answer is removed from the cache last, so fromId no longer returns the deleted
			// object.
			uncache();
		}

		@Override
		protected String getPrimaryKeyField() {
			return "AnswerID";
		}

		@Override
		protected String getTableName() {
			return "QuestionAnswersT";
		}

	}
	
	
	private static final long serialVersionUID = 1L;
	
	private static final String TABLE = "QuestionsT";
	private static final String PRIMARY_KEY = "QuestionID";
	private static final String[] FIELDS = new String[] {
		"QuestionID",
		"StudentID",
		"InstructorID",
		"UserAlias",
		"Text",
		"Date",
	};
	
	/**
	 * This is always true; nothing in this class clears it.
	 */
	private boolean isInDatabase = true;
	
	// Constructor when we get it from the database
	private Question(Integer id) {
		super(id);
	}

	// Constructor when we're creating a new question
	public Question(String text, UserDataType author, String alias) {
		// The insert is keyed on the Text column, so the generated QuestionID comes back from
		// insert().
		InsertQuery ins = new InsertQuery(TABLE, "Text", text);
		if(author instanceof Student) {
			ins.pushField("StudentID", author.getId());
		} else if(author instanceof Instructor) {
			ins.pushField("InstructorID", author.getId());
		}
		if(alias != null) {
			ins.pushField("UserAlias", alias);
		}
		setId(ins.insert());
		cache();
		
		boolean report = false;
		
		// This uses the same word split and banned-pattern match as new answers; see Answer's
		// constructor.
		String[] words = text.split("[\\s_\\-!@#\\$%^&\\\\\\*()\\[\\]{}\\'\"~`|/\\?\\.,]");
		for(String word: words) {
			for(String banned: Comment.inappropriateLanguage) {
				if(word.toLowerCase().matches(banned.toLowerCase())) {
					report = true;
				}
			}
		}
		
		if(report) {
			report(author);
		}
		
	}
	
	public String getText() {
		return fetchString("Text");
	}
	
	public void setText(String text) {
		update("Text", text);
	}
	
	public Timestamp getDate() {
		return (Timestamp)fetchObject("Date");
	}
	
	public String getUserAlias() {
		return fetchString("UserAlias");
	}
	
	public void setUserAlias(String text) {
		update("UserAlias", text);
	}
	
	/**
	 * Get the full user object of the user who posted this question.
	 * 
	 * @return A Student or Instructor object.
	 */
	public UserDataType getAuthor() {
		// A StudentID takes precedence. A null result falls through to an Instructor lookup.
		Integer temp = fetchInteger("StudentID");
		if(temp != null) {
			return Student.fromId(temp);
		} else {
			temp = fetchInteger("InstructorID");
			return Instructor.fromId(temp);
		}
	}

	public void addTag(String tag) {
		List<String> tags = new LinkedList<String>();
		tags.add(tag);
		this.addTags(tags);
	}
	
	public void removeTag(String tag) {
		// A null tag is ignored rather than sent as a parameter.
		if(tag != null) {
			ModificationQuery sql = new ModificationQuery(
				"DELETE FROM QuestionTagsT WHERE QuestionID=? AND Tag=?");
			sql.pushParameter(getId());
			sql.pushParameter(tag);
			sql.execute();
		}
	}
	
	/**
	 * Add tags to this question.
	 * 
	 * @param tags Strings representing the new tags with no duplicates.
	 */
	public void addTags(List<String> tags) {
		
		// Get the existing tags.
		List<String> current_tags = getTags();
		
		// Trim existing tags from parameter.
		List<String> tags_to_add = new ArrayList<String>();
		// Tags already on the question are dropped first, so re-adding an existing tag does
		// nothing. Duplicates within the argument itself are not removed.
		tags_to_add.addAll(tags);
		tags_to_add.removeAll(current_tags);
		
		// Add new tags.
		for(String tag: tags_to_add) {
			// A null tag is skipped rather than inserted.
			if(tag != null) {
				InsertQuery ins = new InsertQuery("QuestionTagsT",
					Question.PRIMARY_KEY, this.getId());
				ins.pushField("Tag", tag);
				ins.insert();
			}
		}
	}
	
	public void removeTags(List<String> tags) {
		for(String tag: tags) {
			removeTag(tag);
		}
	}
	
	public List<String> getTags() {
		// Create the query and such.
		SelectQuery sql = new SelectQuery(
			"SELECT Tag FROM QuestionTagsT WHERE QuestionID=?");
		sql.pushParameter(getId());
		
		return sql.selectStringColumn();
	}
	
	public List<Answer> getAnswers() {
		SelectQuery sql = new SelectQuery(
			"SELECT * FROM QuestionAnswersT WHERE QuestionID=?");
		sql.pushParameter(getId());
		return Answer.fromQuery(sql);
	}
	
	public int numAnswers() {
		SelectQuery sql = new SelectQuery(
			"SELECT COUNT(*) FROM QuestionAnswersT WHERE QuestionID=?");
		sql.pushParameter(getId());
		return sql.selectInteger();
	}
	
	/**
	 * Rows are selected with the question fields merged with the user fields. Cached objects are
	 * reused and refreshed with the row data.
	 */
	public static List<Question> fromQuery(SelectQuery sql) {

		// Get the selection results as a map
		List<Map<String, Object>> rows = sql.selectRows(mergeFields(
				FIELDS, UserDataType.getFields()));

		// Transform map into a list of objects
		List<Question> out = new ArrayList<Question>();
		for (Map<String, Object> row : rows) {
			Integer id = (Integer) row.get(PRIMARY_KEY);
			Question newQuestion = (Question) DataType.getCached(TABLE, id);
			if(newQuestion == null)
				newQuestion = new Question(id);
			newQuestion.copyFieldData(row);
			out.add(newQuestion);
		}

		return out;

	}
	
	public static Question fromId(Integer id) {
		if(DataType.isCached(TABLE, id)) {
			return (Question)DataType.getCached(TABLE, id);
		} else {
			// Question not in cache. Need to fetch it manually.
			SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE
				+ " WHERE " + PRIMARY_KEY + "=?");
			sql.pushParameter(id);
			List<Question> results = fromQuery(sql);
			if(results.size() > 0)
				return results.get(0);
			else
				return null;
		}
	}
	
	/**
	 * Fetch the Question objects associated with the given list
	 * of tags. The result is a disjunction of the individual
	 * tag queries with no duplicates.
	 * 
	 * @return A List of Question objects
	 */
	public static List<Question> fromTags(
			List<String> tags,
			int maxResults,
			int startingAt,
			boolean unanswered) {
		
		String orString = "";
		String spacer = "";
		// This builds one placeholder per tag, e.g. three tags give "t2.Tag=? OR t2.Tag=? OR
		// t2.Tag=?".
		for(int i=0; i<tags.size(); i++) {
			orString += spacer;
			orString += "t2.Tag=?";
			spacer = " OR ";
		}
		
		// With an empty tag list there is no tag filter, so every question that has at least one
		// tag matches.
		if(!orString.equals("")) {
			orString = "AND (" + orString + ")";
		}
		
		SelectQuery sql = new SelectQuery(
			"SELECT DISTINCT t1.* FROM QuestionsT t1, QuestionTagsT t2 " +
			"WHERE t1.QuestionID=t2.QuestionID " + orString + " " +
			"ORDER BY `Date` DESC LIMIT " + startingAt + "," + maxResults
		);
		
		// The unanswered form replaces the whole query but keeps the same placeholders, so the tag
		// parameters still line up.
		if(unanswered) {
			sql = new SelectQuery(
				"SELECT DISTINCT t1.* FROM QuestionsT t1, QuestionTagsT t2 "
				+ "WHERE t1.QuestionID=t2.QuestionID AND "
				+ "(SELECT COUNT(*) FROM QuestionAnswersT WHERE QuestionID=t1.QuestionID)=0 "
				+ orString
				+ " ORDER BY `Date` DESC LIMIT " + startingAt + "," + maxResults
				);
		}
		
		// Push all the tags onto the query in order
		for(String tag: tags) {
			// Parameters are bound in list order, matching the order of the ? placeholders in the
			// tag filter.
			sql.pushParameter(tag);
		}
		
		return Question.fromQuery(sql);
	}
	
	public static List<Question> fromTag(String tag,
		int maxResults, int startingAt, boolean unsatisfied) {
		List<String> tags = new ArrayList<String>();
		// A null tag returns an empty list rather than every tagged question.
		if(tag != null) {
			tags.add(tag);
			return fromTags(tags, maxResults, startingAt, unsatisfied);
		} else {
			return new ArrayList<Question>();
		}
	}
	
	public static List<Question> recentlyAsked(int count) {
		SelectQuery sql = new SelectQuery(
			"SELECT DISTINCT t1.* FROM QuestionsT t1 " +
			"ORDER BY `Date` DESC LIMIT 0," + count
		);
		return Question.fromQuery(sql);
	}
	
	public static List<Question> relatedToUser(
			UserDataType user,
			int count,
			int startingAt) {
		
		// Only students have a course history, so any other user gets an empty list.
		if(!(user instanceof Student)) {
			return new ArrayList<Question>();
		}
		
		SelectQuery sql = new SelectQuery(
			"SELECT DISTINCT t1.* FROM QuestionsT t1, QuestionTagsT t2, CoursesT t3, StudentHistoryT t4 " +
			"WHERE t1.QuestionID=t2.QuestionID AND t2.Tag=t3.Tag AND " +
			"(t1.StudentID IS NULL OR t1.StudentID!=?) AND " +
			"NOT EXISTS (SELECT * FROM QuestionAnswersT WHERE QuestionID=t1.QuestionID) AND " +
			"t3.CourseID=t4.CourseID AND t4.StudentID=? " +
			"ORDER BY t1.`Date` DESC LIMIT " + startingAt + "," + count
		);
		sql.pushParameter(user.getId());
		sql.pushParameter(user.getId());
		
		return Question.fromQuery(sql);
	}
	
	public boolean isInDatabase() {
		return isInDatabase;
	}
	
	public static List<Question> askedByUser(Student user) {
		SelectQuery sql = new SelectQuery(
			"SELECT * FROM QuestionsT t1 WHERE t1.StudentID=? ORDER BY Date DESC");
		sql.pushParameter(user.getId());
		return Question.fromQuery(sql);
	}
	
	/**
	 * Fetches questions that have the given text in either their text or
	 * in the text of their answers.
	 */
	public static List<Question> fromTextSearch(String text) {
		// The search covers question text or any answer text. UNION DISTINCT removes questions
		// that match both ways.
		SelectQuery sql = new SelectQuery(
			"SELECT DISTINCT * FROM QuestionsT t1 WHERE t1.Text LIKE ? "
			+ "UNION DISTINCT "
			+ "SELECT DISTINCT t1.* FROM QuestionsT t1, QuestionAnswersT t2 "
			+ "WHERE t1.QuestionID = t2.QuestionID AND "
			+ "t2.Text LIKE ?");
		// The text is wrapped as a substring match. Any % or _ inside it still acts as a LIKE
		// wildcard.
		sql.pushParameter("%" + text + "%");
		sql.pushParameter("%" + text + "%");
		return Question.fromQuery(sql);
	}
	
	/**
	 * Report this question to the site administrator for review
	 * (e.g. if it is inappropriate).
	 * 
	 * @param user the Student responsible for calling report
	 */
	public void report(UserDataType user) {
		// Create a reporting record in the db
		InsertQuery ins = new InsertQuery("ReportingT", "QuestionID",
				this.getId());
		// This mirrors Answer.report: a reporter of any other type, or null, is stored without an
		// id.
		if(user instanceof Student) {
			ins.pushField("StudentID", user.getId());
		} else if(user instanceof Instructor) {
			ins.pushField("InstructorID", user.getId());
		}
		ins.insert();
		
		// Send email to all the site administrators. Their email addresses
		// are in the ReviewersT table. If the server is set to run in
		// production mode, then only reviewers with frequency 'Debug' or
		// 'Post' get email. Otherwise in development only those with
		// frequency 'Debug' get it.
		Sendmail mailer = new Sendmail("smtp.mail.example", "reviewer@mail.example");
		
		SelectQuery sql;
		if(Server.isLive()) {
			sql = new SelectQuery(
				"SELECT Email FROM ReviewersT WHERE Frequency = 'DEBUG' "
				+ "OR Frequency = 'POST'");
		} else {
			sql = new SelectQuery(
				"SELECT Email FROM ReviewersT WHERE Frequency = 'DEBUG'");
		}
		List<String> recips = sql.selectStringColumn();
		
		String text = "Dear Comment Reviewer,\n\n" +
			"SelviLor has received feedback that the below question is " +
			"offensive or not in compliance with the spirit of the " +
			"SelviLor site. Please log in to review the questions and " +
			"remove it if necessary.\n\n------------------------------" +
			"------\n\n" +
			getText() +
			"\n\n------------------------------------\n\n" +
			"http://review.example/SelviLor/review";
		
		if(recips.size() > 0) {
			mailer.sendPlaintextMessage(recips, "SelviLor: Reported Question", text);
		} else {
			Logger.alert("Unable to send quesion report because the " +
				"mailing list is empty!");
		}
	}
	
	/**
	 * Returns the number of times this question has been reported
	 * but not reviewed by an admin
	 * 
	 * @return The number of unreviewed reports.
	 */
	public int reportCount() {
		SelectQuery count = new SelectQuery("SELECT COUNT(*) FROM ReportingT "
			+ "WHERE QuestionID=? AND Status='New'");
		count.pushParameter(getId());
		return count.selectInteger();
	}
	
	public static List<Question> reportedQuestions() {
		// Find all the question ids from existing reportings
		SelectQuery sql = new SelectQuery("SELECT DISTINCT QuestionID "
			+ "FROM ReportingT WHERE Status='New' AND QuestionID IS NOT NULL");
		// The query returns only QuestionIDs, so fromQuery works with rows that hold just the key
		// column.
		return fromQuery(sql);
	}
	
	/**
	 * Update report counts for this question to reflect their
	 * having been reviewed.
	 */
	public void reportReviewed() {
		ModificationQuery sql = new ModificationQuery(
			"UPDATE ReportingT SET Status='Reviewed' WHERE " +
			"QuestionID=?");
		sql.pushParameter(getId());
		sql.execute();
	}
	
	public void delete() {
		// The row is deleted first, and its reports are marked 'Deleted' afterwards using the id
		// this object still holds.
		super.delete();
		
		// Update any records in the ReportingT that reference this question
		ModificationQuery sql = new ModificationQuery(
			"UPDATE ReportingT SET Status='Deleted' WHERE QuestionID=?");
		sql.pushParameter(getId());
		sql.execute();
		
		uncache();
	}

	@Override
	protected String getPrimaryKeyField() {
		return Question.PRIMARY_KEY;
	}

	@Override
	protected String getTableName() {
		return Question.TABLE;
	}

}
