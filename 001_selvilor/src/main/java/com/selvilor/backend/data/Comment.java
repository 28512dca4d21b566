package com.selvilor.backend.data;

import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.ModificationQuery;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.utilities.Logger;
import com.selvilor.utilities.Sendmail;
import com.selvilor.utilities.Server;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Represents a comment written by a student or instructor for a course.  A comment can have a reputation
 * that is partly computed by the reputation of the author and partly by the rating that
 * students have given the comment.
 */
public class Comment extends DataType {
	private static final long serialVersionUID = 1L;
	
	private static final String TABLE = "CommentsT";
	private static final String PRIMARY_KEY = "CommentID";
	
	/**
	 * Orders comments by creation timestamp, oldest first; a comment with no stored date fails
	 * with a NullPointerException.
	 */
	public static class DateComparator implements Comparator<Comment>, Serializable {
		private static final long serialVersionUID = 1L;

		public int compare(Comment c1, Comment c2) {
			return c1.getDate().compareTo(c2.getDate());
		}
	}
	
	/**
	 * Orders by Grade's own natural order; a comment with no grade yields whatever Grade.fromCode
	 * returns for a null code.
	 */
	public static class GradeComparator implements Comparator<Comment>, Serializable {
		private static final long serialVersionUID = 1L;

		public int compare(Comment c1, Comment c2) {
			return c1.getGrade().compareTo(c2.getGrade());
		}
	}

	/**
	 * Orders by rating, lowest first; missing ratings count as 0 because getRating maps null to 0.
	 */
	public static class RatingComparator implements Comparator<Comment>, Serializable {
		private static final long serialVersionUID = 1L;

		public int compare(Comment c1, Comment c2) {
			return c1.getRating() - c2.getRating();
			}
	}
	
	/**
	 * Orders by combined reputation, lowest first; each call re-reads the author's reputation, so
	 * it can change between two comparisons.
	 */
	public static class RepComparator implements Comparator<Comment>, Serializable {
		private static final long serialVersionUID = 1L;

		public int compare(Comment c1, Comment c2) {
			return c1.getReputation()-c2.getReputation();
		}
	}
	
	private static final String[] FIELDS= {"CommentID","Text","Date","Reputation","StudentID","InstructorID","CourseID","Rating","Grade"};
	
	/**
	 * Each entry is a regex matched against a whole lowercased token, so "Fuck.*" catches any word
	 * starting with that stem, while "Ass" matches only the bare word.
	 */
	static final String[] inappropriateLanguage = {"Ass",
													"Asshole",
													"Bastard",
													"Bitch",
													"Fuck.*",
													"Nigger"};
	
	/**
	 * Divisor for the author's share of comment reputation, under integer division: an author
	 * reputation of 10 adds 10 / 3 = 3.
	 */
	private static final int USER_COMMENT_WEIGHT = 3;

	public static Comment createComment(String text, UserDataType author, Course course) {
		return new Comment(text, author, course, null,null,null);
	}
	
	public static Comment createComment(String text, UserDataType author, Course course, Term t, Grade g, Integer rating) {
		return new Comment(text, author, course, t, g, rating);
	}
	
	/**
	 * Inserts the row right away and caches it, so the object is persisted before the language
	 * check runs.
	 */
	private Comment(String text, UserDataType author, Course course, Term t, Grade g, Integer rating) {
		InsertQuery ins=new InsertQuery(TABLE, "Text", text);
		ins.pushField("CourseID", course.getId());
		
		// Student and Instructor are tested separately, so an author of neither type is stored
		// with no author column set.
		if (author instanceof Student) {
			ins.pushField("StudentID", author.getId());
		}
		if (author instanceof Instructor) {
			ins.pushField("InstructorID", author.getId());
		}
		if(t != null){
			ins.pushField("TermId", t.getId());
		}
		if(g != null){
			ins.pushField("Grade", g.getValue());
		}
		if(rating != null){
			ins.pushField("Rating", rating);
		}
			
		
		
		// The id must be set before cache() and report(), since both key on it.
		setId(ins.insert());
		cache();
		
		boolean report = false;
		// Splits on whitespace and common punctuation so that a word glued to punctuation, such as
		// "word!", is still checked as its own token.
		for (String token : text.split("[\\s_\\-!@#\\$%^&\\\\\\*()\\[\\]{}\\'\"~`|/\\?\\.,]")) {
			for (String badWord : inappropriateLanguage) {
				if (token.toLowerCase().matches(badWord.toLowerCase())) {
					report = true;
				}
			}
		}
		
		// Filed as a report from the author themselves; this also emails reviewers.
		if (report) {
			this.report(author);
		}
	}
	
	private Comment(Integer id) {
		super(id);
	}
	
	/**
	 * Gets the actual text of the comment
	 * @return
	 */
	public String getText()	{
		return fetchString("Text");
	}
	
	public void setText(String text) {
		update("Text", text);
	}
	
	/**
	 * Gets the date and timestamp at which the comment was created.
	 * @return
	 */
	public Timestamp getDate() {
		return (Timestamp) fetchObject("Date");
	}
	
	/**
	 * Gets the reputation of the comment.  Each person will be able to rate the
	 * comment +1 or -1, and this value is added to the user reputation to determine
	 * the reputation of the comment.  One third of the user's reputation is added to
	 * this value.
	 * @return
	 */
	public int getReputation() {
		// Sum of votes plus a third of author reputation: votes 2 and author 10 give 2 + 3 = 5;
		// author -4 gives 2 + (-1) = 1, since Java division truncates toward zero.
		return getCommentRepComponent() + (getAuthor().getReputation() / USER_COMMENT_WEIGHT);
	}
	
	/**
	 * Sets the reputation of the comment.  There is no getter for this because the
	 * reputation of the comment is computed in a method that uses the reputation of the
	 * author.
	 * @param reputation
	 */
	private void setReputation(Integer reputation) {
		update("Reputation", reputation);
	}
	
	/**
	 * Increments the reputation of the comment directly.  This is only meant to be
	 * called when a user makes a positive review.
	 */
	void incrementReputation(){
		// The stored value is read, changed and written back with no lock, so two votes at once
		// can lose one.
		setReputation(getCommentRepComponent()+1);
	}

	/**
	 * Decrements the reputation of the comment directly.  This is only meant to be
	 * called when a user makes a negative review.
	 */
	void decrementReputation(){
		setReputation(getCommentRepComponent()-1);
	}
	
	/**
	 * Gets the author of the comment.  The author must be a User object and can either be
	 * a Student or Instructor.
	 * @return
	 */
	public UserDataType getAuthor() {
		// A missing StudentID may surface as a NullPointerException or as null; both fall through
		// to the instructor lookup.
		Integer temp = null;
		try {
			temp = fetchInteger("StudentID");
		} catch (NullPointerException e) {
			temp = null;
		}
		if (temp != null) {
			return Student.fromId(temp);
		} else {
			temp = fetchInteger("InstructorID");
			return Instructor.fromId(temp);
		}
	}
	
	public Course getCourse() {
		return Course.fromId(fetchInteger("CourseID"));
	}
	
	public Term getTerm() {
		return Term.fromId(fetchInteger("TermId"));
	}
	
	/**
	 * Gets the component of the comment reputation that comes directly from user
	 * reviews, whereas getReputation returns the combination of the author's reputation
	 * and the comment reputation to come up with a score for the comment.
	 * @return
	 */
	private Integer getCommentRepComponent() {
		return fetchInteger("Reputation");
	}
	
	/**
	 * Returns the rating associated with this comment. 
	 * @return
	 */
	public int getRating()	{
		// An unrated comment reports 0.
		Integer i=fetchInteger("Rating");
		if(i != null)
			return i;
		else
			return 0;
	}
	
	/**
	 * Returns the grade associated with this comment.
	 */
	public Grade getGrade(){
		return Grade.fromCode(fetchInteger("Grade"));
	}
	
	/**
	 * The cache is checked first, so repeated lookups share one object per id.
	 */
	public static Comment fromId(Integer id) {
		if (isCached(TABLE, id)) {
			return (Comment) getCached(TABLE, id);
		}
		
		
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE "+PRIMARY_KEY + "=?");
		sql.pushParameter(id);
		
		List<Comment> results = fromQuery(sql);
		
		if (results.size() > 0) {
			return results.get(0);
		} else {
			return null;
		}
	}
	
	public  static List<Comment> fromQuery(SelectQuery sql) {
		List<Map<String, Object>> rows=sql.selectRows(FIELDS);
		
		List<Comment> out=new ArrayList<Comment>();
		
		for (Map<String, Object> row : rows) {
			Integer id = (Integer) row.get(PRIMARY_KEY);
			
			// A cached object is reused and refreshed from the row instead of being replaced, so
			// earlier holders of it see the new data.
			Comment newComment=(Comment) getCached(TABLE, id);
			if (newComment==null) {
				newComment=new Comment(id);
			}
			
			newComment.copyFieldData(row);
			out.add(newComment);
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
	
	/**
	 * Marks a positive review from the given user.  If they have already reviewed it,
	 * this action is ignored.
	 * @param user
	 */
	public void reviewPositive(UserDataType user) {
		// Only students can vote; other users are ignored. One CommentRatingsT row per student and
		// comment blocks repeat votes of either sign.
		if (user instanceof Student) {
			SelectQuery count = new SelectQuery("SELECT COUNT(*) FROM CommentRatingsT WHERE CommentID=? AND StudentID=?");
			count.pushParameter(getId());
			count.pushParameter(user.getId());
			if (count.selectInteger() > 0) {
				return;
			}
			
			// Only a student author's reputation is adjusted; an instructor author's is left
			// alone.
			incrementReputation();
			if (getAuthor() instanceof Student) {
				Student s = (Student) getAuthor();
				s.incrementReputation();
			}
			
			// The vote is recorded after the reputation change, so a failure in between leaves the
			// count bumped but the vote unrecorded, and the student may vote again.
			InsertQuery ins = new InsertQuery("CommentRatingsT", "CommentID", getId());
			ins.pushField("StudentID", user.getId());
			ins.insert();
		}
	}

	/**
	 * Marks a negative review from the given user.  If they have already reviewed it,
	 * this action is ignored.
	 * @param user
	 */
	public void reviewNegative(UserDataType user) {
		if (user instanceof Student) {
			SelectQuery count = new SelectQuery("SELECT COUNT(*) FROM CommentRatingsT WHERE CommentID=? AND StudentID=?");
			count.pushParameter(getId());
			count.pushParameter(user.getId());
			if (count.selectInteger() > 0) {
				return;
			}
			
			// Mirrors reviewPositive, with the reputation lowered instead.
			decrementReputation();
			if (getAuthor() instanceof Student) {
				Student s = (Student) getAuthor();
				s.decrementReputation();
			}
			
			InsertQuery ins = new InsertQuery("CommentRatingsT", "CommentID", getId());
			ins.pushField("StudentID", user.getId());
			ins.insert();
		}
	}
	
	/**
	 * A user who is neither a student nor an instructor is recorded with no reporter id.
	 */
	public void report(UserDataType user) {
		InsertQuery ins=new InsertQuery("ReportingT", "CommentID", getId());
		if (user instanceof Student) {
			ins.pushField("StudentID", user.getId());
		} else if (user instanceof Instructor) {
			ins.pushField("InstructorID", user.getId());
		}
		ins.insert();

		Sendmail mailer=new Sendmail("smtp.selvilor.example", "reviewer@selvilor.example");
		SelectQuery sql=null;
		// Only the live server also mails 'POST' reviewers; other environments mail just the
		// 'DEBUG' list.
		if (Server.isLive()) {
			sql = new SelectQuery("SELECT Email FROM ReviewersT WHERE Frequency = 'DEBUG' OR Frequency = 'POST'");
		} else {
			sql = new SelectQuery("SELECT Email FROM ReviewersT WHERE Frequency = 'DEBUG'");			
		}
		List<String> recips = sql.selectStringColumn();
		
		String text="Dear Comment Reviewer,\n\n" +
				"SelviLor has received feedback that the below comment is offensive or not in compliance with the spirit of the SelviLor site. " +
				"Please log in to review the comments and remove it if necessary.\n\n" +
				"------------------------------------\n\n" +
				getText() + "\n\n" +
				"------------------------------------\n\n" +
				"http://selvilor.example/SelviLor/review";
		
		if (recips.size() > 0) {
			mailer.sendPlaintextMessage(recips, "SelviLor: Reported Comment", text);
		} else {
			Logger.alert("Unable to send comment report because the mailing list is empty!");
		}
	}
	
	public int reportCount() {
		SelectQuery count = new SelectQuery("SELECT COUNT(*) FROM ReportingT WHERE CommentID=? AND Status='New'");
		count.pushParameter(getId());
		return count.selectInteger();
	}
	
	/**
	 * DISTINCT leaves one row per reported comment; a comment already deleted from CommentsT still
	 * comes back as an object built from its id alone.
	 */
	public static List<Comment> reportedComments() {
		SelectQuery sql = new SelectQuery("SELECT DISTINCT CommentID FROM ReportingT WHERE Status='New' AND CommentID IS NOT NULL");
		return fromQuery(sql);
	}
	
	public void reportReviewed() {
		// Marks every report on this comment, including those already reviewed or deleted.
		ModificationQuery sql = new ModificationQuery("UPDATE ReportingT SET Status='Reviewed' WHERE CommentID=?");
		sql.pushParameter(getId());
		sql.execute();
	}
	
	/**
	 * Finds out if the given student has already rated the comment.
	 * This is useful so that students cannot give ratings to a comment
	 * multiple times.
	 * @param user
	 * @return
	 */
	public boolean isReviewed(UserDataType user) {
		// Always false for anyone other than a student.
		if (user instanceof Student) {
			SelectQuery sql = new SelectQuery("SELECT Count(*) FROM CommentRatingsT WHERE CommentID=? AND StudentID=?");
			sql.pushParameter(getId());
			sql.pushParameter(user.getId());
			if (sql.selectInteger()>0) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void delete() {
		// The row is deleted first, then its reports are closed, then the cache entry is dropped
		// so fromId will not return the removed comment.
		super.delete();
		ModificationQuery sql = new ModificationQuery("UPDATE ReportingT SET Status='Deleted' WHERE CommentID=?");
		sql.pushParameter(getId());
		sql.execute();
		uncache();
	}
	
	public static List<Comment> recentComments() {
		SelectQuery sql = new SelectQuery("SELECT * FROM CommentsT ORDER BY `Date` DESC LIMIT 10");
		return Comment.fromQuery(sql);
	}
	
	public static List<Course> mostCommentedCourses() {
		// The rows hold only CourseID and NumComments, so the courses come back with the other
		// fields unset unless they are already cached.
		SelectQuery sql = new SelectQuery("SELECT CourseID, COUNT(CommentID) AS NumComments FROM CommentsT GROUP BY CourseID ORDER BY NumComments DESC LIMIT 10");
		return Course.fromQuery(sql);
	}
	
	public String toString()
	{
		return "COMMENT: " + getText();
	}
}
