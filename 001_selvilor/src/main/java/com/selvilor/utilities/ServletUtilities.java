package com.selvilor.utilities;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.EvalQuestion;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.bean.UserInfo;
import com.selvilor.managers.CourseEvaluationManager;
import com.selvilor.servlet.DemoLoginServlet;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Helpers shared by the servlets, the actions and the views.
 */
public class ServletUtilities
{
	/**
	 * @return The user of the request's session, or null if nobody is logged in.
	 */
	public static UserDataType getUser(HttpServletRequest request)
	{
		// getSession() makes a session when the request has none.
		return getUser(request.getSession());
	}

	public static UserDataType getUser(HttpSession session)
	{
		UserInfo info = (UserInfo) session.getAttribute("userInfo");
		return info == null ? null : info.getUser();
	}

	/**
	 * @return Whether the user is one of the demo accounts that DemoLoginServlet logs in.
	 */
	public static boolean isDemoUser(UserInfo info)
	{
		return info != null && isDemoUser(info.getUser());
	}

	public static boolean isDemoUser(UserDataType user)
	{
		// Goes by SUNetId only, so any account holding a demo id counts as a demo user.
		return user != null && (DemoLoginServlet.DEMO_STUDENT.equals(user.getSUNetId())
				|| DemoLoginServlet.DEMO_INSTRUCTOR.equals(user.getSUNetId()));
	}

	/**
	 * Pads the value with zeros to the given width: (7, 2) gives "07".
	 */
	public static String addLeadingZeros(int value, int width)
	{
		// Wider values are not cut: (123, 2) gives "123".
		return String.format("%0" + width + "d", value);
	}

	/**
	 * @return Whether the quarter of the current academic year has ended.
	 */
	public static boolean pastQuarter(String quarter)
	{
		// Always looks in the current academic year. A quarter that year lacks gives false.
		Term term = Term.fromQuarterYear(quarter, Term.getCurrentAcademicYear());
		return term != null && term.hasEnded();
	}

	/**
	 * Turns a course name as people write it into the code the searcher takes: "CS 106A" gives
	 * "CS106A".
	 */
	public static String unformatCourseName(String name)
	{
		// \s removes every whitespace character, tabs too: "cs  106 a" gives "CS106A".
		return name.replaceAll("\\s", "").toUpperCase();
	}

	/**
	 * Escapes the characters that have a meaning in HTML.
	 */
	public static String stringToHTMLString(String string)
	{
		if (string == null)
			return "";
		// & goes first. Replacing it later would turn the &lt; just added into &amp;lt;.
		return string.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static String formatDate(Timestamp date)
	{
		// SimpleDateFormat keeps state between calls, so a new one per call keeps concurrent
		// requests apart. The result reads like "March 5, 2009".
		return new SimpleDateFormat("MMMM d, yyyy").format(date);
	}

	/**
	 * @return Whether the URL is an address of this site.
	 */
	public static boolean isLocalUrl(String url)
	{
		// Matching on the path plus "/" keeps a longer name such as "/SelviLor2" from counting as
		// this site.
		return url != null && (url.equals(WebApp.getPath()) || url.startsWith(WebApp.getPath() + "/"));
	}

	/**
	 * @return Both years of the current academic year, e.g. 20082009; it starts in September.
	 */
	public static int getCurrentAcademicYear()
	{
		Calendar now = Calendar.getInstance();
		// Compared with the month constant, since months count from zero: August 2009 gives a
		// start of 2008, September 2009 gives 2009.
		int start = now.get(Calendar.YEAR) - (now.get(Calendar.MONTH) < Calendar.SEPTEMBER ? 1 : 0);
		// 2008 * 10000 + 2009 = 20082009.
		return start * 10000 + start + 1;
	}

	/**
	 * @return How much of the class found it valuable, as most of its evaluations answered.
	 */
	public static String getPercentValuable(Course course, Term term)
	{
		return getEvalResponseMode(course, EvalQuestion.CLASS_VALUE, term);
	}

	/**
	 * @return How much of the class attended, as most of its evaluations answered.
	 */
	public static String getAttendance(Course course, Term term)
	{
		return getEvalResponseMode(course, EvalQuestion.ATTENDANCE, term);
	}

	/**
	 * @return The text of the response most chosen for the question, or "N/A" if nobody answered
	 * (Instructor caches the result, and its cache takes no null).
	 */
	public static String getEvalResponseMode(Course course, EvalQuestion question, Term term)
	{
		EvalQuestion.Response mode = null;
		int most = 0;
		for (EvalQuestion.Response response : question.getResponses())
		{
			int count = CourseEvaluationManager.getEvalBin(course, question, response, term);
			// Strict greater-than: on a tie the response listed first wins. If every count is 0,
			// mode stays null.
			if (count > most)
			{
				most = count;
				mode = response;
			}
		}
		return mode == null ? "N/A" : mode.getResponseText();
	}
}
