/*
 * Each test drives the course pages over HTTP with its own logged-in session. It reads a page,
 * cuts a term id or the form token out of its HTML with find and token, calls a target, and then
 * rereads the page to see the effect. Tests that store a rating or a question remove it again
 * before they end, so the next run starts from the same data. The chat test keeps two HttpClient
 * objects with separate cookie jars and swaps them into the shared browser field, since every
 * helper sends through that field.
 */
package com.selvilor.web;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

/**
 * The course and instructor pages: looking a course up, rating it, asking about it, chatting on
 * it, the instructor page with its sorted reviews, the course XML targets, and an instructor
 * deleting the account. Avery Lee (alee) changes data and undoes it; tbaptiste's account is
 * deleted.
 */
public class CourseIT extends WebTestCase {
	public void testCourseIsFoundByIdAndByName() throws Exception {
		demoLogin();
		String page = get("/course?id=1").body();
		assertTrue(page.contains("CS 106A: Programming Methodology"));
		assertTrue(page.contains("<a href=\"instructor?id=1\">Dana Demo</a>"));
		assertTrue(page.contains("Great introduction to programming."));
		// The average is checked only by its form, a digit from 1 to 5 and two decimals such as
		// 4.25 of 5, never by its value.
		assertTrue(Pattern.compile("id=\"avgRating\">[1-5]\\.\\d\\d of 5").matcher(page).find());
		assertTrue(page.endsWith("</html>\n"));
		// Lookup by name matches regardless of case, so cs 106a redirects to the course's id page.
		// An unknown name redirects to invalid.jsp rather than rendering an error.
		assertEquals(APP + "/course?id=1", location(get("/course?name=" + encode("cs 106a"))));
		assertEquals(APP + "/invalid.jsp", location(get("/course?name=CS999")));
	}

	public void testRatingACourseStoresItAndThePageShowsIt() throws Exception {
		login("alee");
		String page = get("/course?id=3").body();
		// This user must hold no rating for course 3 here; a rating left behind by an interrupted
		// run would fail this check.
		assertFalse(page.contains("id=\"yourRating\""));
		// The first option on the page gives the term that the rating is stored under, and the
		// cleanup below uses the same term.
		String term = find(page, "<option value=\"(\\d+)\">");
		String form = "course=3&termId=" + term + "&grade=" + encode("B+") + "&rating=3&units=4&token=" + token(page);
		assertEquals(APP + "/course?id=3", location(post("/target_course_rate", form)));
		page = get("/course?id=3").body();
		assertTrue(page.contains("grade B+, your rating 3 of 5."));
		// Deleting the history entry undoes the rating so the next run sees no yourRating element;
		// the target answers with the plain text true.
		assertEquals("true", post("/target_course_delete_history", "course=3&termId=" + term + "&token=" + token(page)).body());
	}

	public void testRatingWithoutTheTokenChangesNothing() throws Exception {
		login("alee");
		String page = get("/course?id=5").body();
		String form = "course=5&termId=" + find(page, "<option value=\"(\\d+)\">") + "&grade=A&rating=4&units=3";
		// Neither a missing token nor a wrong one (0123) gets a redirect, and the page below
		// confirms that nothing was stored.
		assertNull(location(post("/target_course_rate", form)));
		assertNull(location(post("/target_course_rate", form + "&token=0123")));
		assertFalse(get("/course?id=5").body().contains("id=\"yourRating\""));
	}

	public void testAskedQuestionIsShownUnderTheCourse() throws Exception {
		login("alee");
		// nanoTime makes the text unique, so the checks can't match a question left over from
		// another run.
		String text = "Can I take CS 110 right after CS 106B? " + System.nanoTime();
		String form = "course=5&alias=avery&text=" + encode(text) + "&token=" + token(get("/course?id=5&tab=qa").body());
		HttpResponse<String> posted = post("/target_question_post", form);
		assertEquals(APP + "/course?id=5&tab=qa", location(posted));
		String page = follow(location(posted)).body();
		assertTrue(page.contains(text));
		get("/target_question_remove?id=" + find(page, Pattern.quote(text) + "</p>\\s*<p>Asked by avery .*?target_question_remove\\?id=(\\d+)") + "&token=" + token(page));
		// The removal above took the question's id from the remove link that follows this text's
		// Asked by avery line; after it the tab must no longer show the text.
		assertFalse(get("/course?id=5&tab=qa").body().contains(text));
	}

	public void testTwoUsersChatOnACourseAndATakenAliasIsRefused() throws Exception {
		login("alee");
		HttpClient avery = browser;
		// setUp builds a fresh client with an empty cookie jar, so the second login is a separate
		// user while the first client stays logged in.
		setUp();
		login("staffadmin1");
		HttpClient alex = browser;

		browser = avery;
		assertTrue(get("/target_chat_init?course=9&alias=avery").body().contains("<user>avery</user>"));
		browser = alex;
		// An alias already held on course 9 is refused with the text false, and the same session
		// can then join under a free alias.
		assertEquals("false", get("/target_chat_init?course=9&alias=avery").body());
		assertTrue(get("/target_chat_init?course=9&alias=alex").body().contains("<user>alex</user>"));
		get("/target_chat_send?course=9&alias=alex&text=" + encode("Anyone taking CS 229 this spring?"));
		browser = avery;
		assertTrue(get("/target_chat_update?course=9&alias=avery").body().contains(">Anyone taking CS 229 this spring?</line>"));
		get("/target_chat_send?course=9&alias=avery&text=" + encode("Yes, me & two friends"));
		browser = alex;
		// The ampersand comes back escaped as &amp;, which shows that the update body is escaped
		// XML.
		assertTrue(get("/target_chat_update?course=9&alias=alex").body().contains(">Yes, me &amp; two friends</line>"));
		get("/target_chat_send?course=9&alias=avery&text=" + encode("Sent by alex as avery"));
		// A send from the second session under the first user's alias is not delivered, so the
		// update never shows it.
		assertFalse(get("/target_chat_update?course=9&alias=alex").body().contains(">Sent by alex as avery</line>"));
	}

	public void testInstructorPageShowsTheInstructor() throws Exception {
		login("mlevine");
		String page = get("/instructor?id=2").body();
		assertTrue(page.contains("<h1>Marta J Levine</h1>"));
		assertTrue(page.contains("Gates Building 210"));
		assertTrue(page.contains("<a href=\"course?id=2\">CS 106B</a>"));
		assertTrue(Pattern.compile("Average rating</th><td>[1-5]\\.\\d\\d of 5").matcher(page).find());
		assertTrue(page.contains("Recursion clicked for me halfway through."));
	}

	public void testInstructorCommentsAreSortedAsAsked() throws Exception {
		login("mlevine");
		String byRating = get("/target_sort_instructor_comment?instr=2&sort=rating").body();
		// Each sort is checked only by the order of two known comments: by rating one comes first,
		// and by date a different one comes first.
		assertTrue(byRating.indexOf("Recursion clicked") < byRating.indexOf("Too fast for me"));
		String byDate = get("/target_sort_instructor_comment?instr=2&sort=date").body();
		assertTrue(byDate.indexOf("A lot of work, but") < byDate.indexOf("Recursion clicked"));
	}

	public void testCourseXmlTargetsAreWellFormed() throws Exception {
		demoLogin();
		// xml fails the test on any malformed body; the first code and instructor elements must
		// carry course 2's values.
		Document details = xml(get("/target_course_details_xml?course=2").body());
		assertEquals("CS 106B", details.getElementsByTagName("code").item(0).getTextContent());
		assertEquals("Marta Levine", details.getElementsByTagName("instructor").item(0).getTextContent());
		Document students = xml(get("/target_course_students_xml?course=2").body());
		assertEquals("students", students.getDocumentElement().getTagName());
		assertTrue(students.getElementsByTagName("student").getLength() > 0);
	}

	public void testInstructorDeletingTheAccountEndsOnLogout() throws Exception {
		login("tbaptiste");
		String page = get("/instructor?id=8").body();
		assertTrue(page.contains("id=\"deleteAccount\""));
		// Without the page's token the account stays.
		assertNull(location(post("/target_instructor_delete", "")));
		assertTrue(get("/instructor?id=8").body().contains("id=\"deleteAccount\""));
		HttpResponse<String> deleted = post("/target_instructor_delete", "token=" + token(page));
		// With the token the target redirects to logout, and following logout lands on the
		// application root, so the session has ended.
		assertTrue(location(deleted).endsWith("/logout"));
		assertEquals(APP + "/", location(get(location(deleted))));
		// A fresh session as another user checks that instructor 8's page no longer shows the
		// deleted name.
		setUp();
		login("mlevine");
		assertFalse(get("/instructor?id=8").body().contains("Baptiste"));
	}

	/**
	 * Sends a form-encoded POST through the current browser, which does not follow redirects, so
	 * callers read Location to see where it went.
	 */
	private HttpResponse<String> post(String path, String form) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(APP + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build();
		return browser.send(request, HttpResponse.BodyHandlers.ofString());
	}
}
