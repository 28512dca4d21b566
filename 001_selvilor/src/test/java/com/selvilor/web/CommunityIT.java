/*
 * Drives the question, report, review, notification, settings, activation, unlink and term pages
 * over HTTP, switching between seeded accounts with as(). Most tests put a nanoTime stamp in the
 * text they create, so they find their own rows among those of earlier runs. The registration and
 * unlink tests change seed rows, so each passes once per load of the seed. Links are matched in
 * the page HTML, where & appears as &amp;.
 */
package com.selvilor.web;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Questions, reports and the reviewers' mail, notifications, settings, activation and terms.
 * The registration (ngarcia) and the Facebook unlink (staffadmin1) need the seed as loaded: the
 * first registers a new student, the second clears the seed's Facebook id.
 */
public class CommunityIT extends WebTestCase {
	/** The reviewer that reports are mailed to (ReviewersT, 60_seed_community.sql). */
	private static final String REVIEWERS = "reviewers@selvilor.example";

	/**
	 * Logs a new browser in as the user and makes it the one that requests.
	 */
	private HttpClient as(String username) throws Exception {
		// The client that is returned lets a test switch back to this user later by assigning it
		// to browser.
		setUp();
		login(username);
		return browser;
	}

	/**
	 * Asks a question as the current user and returns its id, from the questions page.
	 */
	private String ask(String text) throws Exception {
		// The token comes from the questions page. A successful post redirects to the course's Q&A
		// tab.
		String token = token(get("/questions").body());
		assertEquals(APP + "/course?id=1&tab=qa",
				location(get("/target_question_post?course=1&alias=tester&text=" + encode(text) + "&token=" + token)));
		// The question text is quoted so that its ? and . match literally. The id is taken from
		// the list item that starts with it.
		Matcher m = Pattern.compile("<li id=\"question(\\d+)\">\\s*<p class=\"question\">" + Pattern.quote(text))
				.matcher(get("/questions").body());
		assertTrue("the questions page lists the new question", m.find());
		return m.group(1);
	}

	/**
	 * @return The message the mail stand-in received for the address that holds the given text,
	 * or null.
	 */
	private static String mailTo(String address, String text) throws Exception {
		// Returns the first match. Returning null lets the caller assert with its own message.
		for (String mail : mails(address))
			if (mail.contains(text))
				return mail;
		return null;
	}

	public void testReportedQuestionIsMailedToTheReviewersAndRejectDeletesIt() throws Exception {
		String text = "Is CS 110 harder than CS 107? " + System.nanoTime();
		as("staffadmin1");
		String id = ask(text);
		as("staffreviewer1");
		// The report answers 200 directly rather than redirecting. The check below then finds it
		// in the reviewers' mail.
		assertEquals(200, get("/target_question_report?id=" + id).statusCode());

		String mail = mailTo(REVIEWERS, text);
		assertNotNull("the reviewers got the report", mail);
		// The mail opens with its subject line, then the recipient's address, each on its own
		// line.
		assertTrue(mail.startsWith("SelviLor: Reported Question\n" + REVIEWERS + "\n"));

		// The reject link in the review page's HTML has its & escaped as &amp;.
		assertTrue(get("/review").body().contains("target_review_reject?type=q&amp;id=" + id + "\""));
		assertEquals(APP + "/review", location(get("/target_review_reject?type=q&id=" + id)));
		// Rejecting removes the question from both the review queue and the questions page.
		assertFalse(get("/review").body().contains(text));
		assertFalse(get("/questions").body().contains(text));
	}

	public void testAcceptedReportKeepsTheQuestion() throws Exception {
		String text = "Which CS course comes after CS 106B? " + System.nanoTime();
		HttpClient admin = as("staffadmin1");
		String id = ask(text);
		as("staffreviewer1");
		get("/target_question_report?id=" + id);
		assertTrue(get("/review").body().contains(text));

		// Accepting clears the report from the review queue but leaves the question listed.
		assertEquals(APP + "/review", location(get("/target_review_accept?type=q&id=" + id)));
		assertFalse(get("/review").body().contains(text));
		assertTrue(get("/questions").body().contains(text));

		// Switching back to the asker's client removes the question with that user's token, so
		// runs do not pile up questions.
		browser = admin;
		get("/target_question_remove?id=" + id + "&token=" + token(get("/questions").body()));
	}

	public void testRemovingOnesOwnQuestionRemovesItAndAnotherUsersStays() throws Exception {
		String text = "Can I take MATH 51 in my first quarter? " + System.nanoTime();
		as("staffreviewer1");
		String id = ask(text);
		String token = token(get("/questions").body());
		// The author sees a remove link that carries the page's token.
		assertTrue(get("/questions").body().contains("target_question_remove?id=" + id + "&amp;token=" + token + "\""));

		// Without the page's token the question stays.
		get("/target_question_remove?id=" + id);
		// The question is still listed after the request without a token.
		assertTrue(get("/questions").body().contains(text));
		get("/target_question_remove?id=" + id + "&token=" + token);
		assertFalse(get("/questions").body().contains(text));
		// Question 3 is a seed student's.
		get("/target_question_remove?id=3&token=" + token);
		// This user's own token is not enough to remove another user's question.
		assertTrue(get("/questions").body().contains("Is PSYCH 1 a good first course"));
	}

	public void testAdminNotificationShowsOnAStudentsHomeUntilRemoved() throws Exception {
		String text = "Course ratings close on Friday " + System.nanoTime();
		as("staffadmin1");
		// Without the review page's token nothing is sent.
		HttpResponse<String> refused = get("/target_notification_post?text=" + encode(text));
		assertEquals(200, refused.statusCode());
		// A post without the token answers 200 with an empty body instead of redirecting.
		assertEquals("", refused.body());
		String token = token(get("/review").body());
		assertEquals(APP + "/home", location(get("/target_notification_post?text=" + encode(text) + "&token=" + token)));

		as("staffreviewer1");
		String home = get("/home").body();
		// The notifications are written after the post has answered.
		for (int i = 0; i < 50 && !home.contains(text); i++) {
			// Polls up to 50 times, 200 ms apart, so about ten seconds pass before the assertion
			// below fails.
			Thread.sleep(200);
			home = get("/home").body();
		}
		assertTrue(home.contains("<p id=\"notification\">" + text));

		// The remove link carries its own token taken from the home page. The removal answers with
		// the text true.
		Matcher remove = Pattern.compile("href=\"(target_notification_remove\\?token=[^\"]+)\"").matcher(home);
		assertTrue(remove.find());
		assertEquals("true", get("/" + remove.group(1)).body());
		assertFalse(get("/home").body().contains(text));
	}

	public void testNewStudentRegistersAndBecomesActive() throws Exception {
		HttpResponse<String> info = login("ngarcia");
		// A student with no record lands on the activation page, whose form posts to
		// target_status_inactive.
		assertEquals(APP + "/activate", info.uri().toString());
		assertTrue(info.body().contains("action=\"target_status_inactive\""));
		// The last class-year option on the form is kept, whatever range of years the form offers.
		Matcher years = Pattern.compile("<option value=\"(\\d{4})\">").matcher(info.body());
		String year = null;
		while (years.find())
			year = years.group(1);

		assertEquals(APP + "/activate", location(get("/target_status_inactive?year=" + year
				+ "&degree=undergrad&major_1=2&major_2=-1&major_3=-1&token=" + token(info.body()))));
		// The activation page confirms the chosen year, and the home page then opens with status
		// 200 instead of redirecting.
		assertTrue(get("/activate").body().contains("registered in the class of " + year));
		HttpResponse<String> home = get("/home");
		assertEquals(200, home.statusCode());
		assertTrue(home.body().contains("Welcome to SelviLor"));
	}

	public void testSettingsUpdateAndDeleteYearDegreeProgramsAndRequirements() throws Exception {
		as("pmartin");
		String token = "&token=" + token(get("/settings").body());
		// One token from the settings page is reused for every change below. The first update
		// redirects with update=year.
		assertEquals(APP + "/settings?update=year", location(get("/target_settings_update?year=2029" + token)));
		get("/target_settings_update?degree=undergrad" + token);
		get("/target_settings_update?major=3" + token);
		get("/target_settings_update?ap=1" + token);
		get("/target_settings_update?studenttab=false" + token);
		String settings = get("/settings").body();
		assertTrue(settings.contains("<span id=\"classYear\">2029</span>"));
		assertTrue(settings.contains("<span id=\"degree\">Undergraduate</span>"));
		assertTrue(settings.contains("<li>Mathematics (BS)"));
		assertTrue(settings.contains("<li>AP Calculus BC"));
		assertTrue(settings.contains("<span id=\"studentTab\">don't see</span>"));

		// Deleting a program redirects to the plain settings page. The other changes are checked
		// only through the page that follows.
		assertEquals(APP + "/settings", location(get("/target_settings_delete?major=3" + token)));
		get("/target_settings_delete?ap=1" + token);
		get("/target_settings_update?degree=grad" + token);
		get("/target_settings_update?studenttab=true" + token);
		settings = get("/settings").body();
		assertTrue(settings.contains("<span id=\"degree\">Graduate</span>"));
		assertFalse(settings.contains("<li>Mathematics (BS)"));
		assertFalse(settings.contains("<li>AP Calculus BC"));
		assertTrue(settings.contains("<span id=\"studentTab\">see</span>"));
	}

	public void testUnlinkClearsTheFacebookId() throws Exception {
		as("staffadmin1");
		// This needs the seed's Facebook id for this account. Once unlinked, the test fails until
		// the seed is loaded again.
		assertTrue(get("/settings").body().contains("id=\"facebook\""));
		assertEquals(APP + "/settings", location(get("/unlink")));
		assertFalse(get("/settings").body().contains("id=\"facebook\""));
	}

	public void testAdminAddsEditsAndDeletesATerm() throws Exception {
		as("staffadmin1");
		// The new term is checked only through the list on editTerms.jsp.
		assertEquals(APP + "/admin/editTerms.jsp",
				location(get("/target_term_new?name=Autumn&year=2040&start=2040-09-24&end=2040-12-14")));
		// The tempered pattern keeps the match inside one list item, so the id belongs to the item
		// that holds the new start date.
		Matcher term = Pattern.compile("<li id=\"term(\\d+)\">(?:(?!</li>).)*value=\"2040-09-24\"", Pattern.DOTALL)
				.matcher(get("/admin/editTerms.jsp").body());
		assertTrue("the new term is listed", term.find());
		String id = term.group(1);

		get("/target_term_edit?id=" + id + "&name=Winter&year=2040&start=2041-01-07&end=2041-03-22");
		// The item is found again by its id after the edit. The new name and dates appear as the
		// form's value attributes.
		Matcher edited = Pattern.compile("<li id=\"term" + id + "\">(.*?)</li>", Pattern.DOTALL)
				.matcher(get("/admin/editTerms.jsp").body());
		assertTrue(edited.find());
		assertTrue(edited.group(1).contains("value=\"Winter\""));
		assertTrue(edited.group(1).contains("value=\"2041-01-07\""));
		assertTrue(edited.group(1).contains("value=\"2041-03-22\""));

		assertEquals(APP + "/admin/editTerms.jsp", location(get("/target_term_delete?id=" + id)));
		// After deletion no list item carries the id.
		assertFalse(get("/admin/editTerms.jsp").body().contains("<li id=\"term" + id + "\">"));
	}

	public void testStudentIsRefusedTheReviewAndAdminPages() throws Exception {
		as("jsmith");
		// Each request redirects to security.jsp, including a notification post that carries a
		// token taken from the questions page.
		assertEquals(APP + "/security.jsp", location(get("/review")));
		assertEquals(APP + "/security.jsp", location(get("/admin/editTerms.jsp")));
		assertEquals(APP + "/security.jsp", location(get("/target_notification_post?text=refused&token=" + token(get("/questions").body()))));
		assertEquals(APP + "/security.jsp", location(get("/target_review_reject?type=q&id=0")));
	}
}
