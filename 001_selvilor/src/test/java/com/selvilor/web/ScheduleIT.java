/*
 * Exercises the schedule and planner targets as one student. Each test gets a fresh session whose
 * form token setUp reads once from the schedule page and then reuses on every write. Terms are
 * looked up by scanning the schedule page's links for a quarter of the year after YEAR. Tests that
 * plan a course remove it with unplan before they end, so the data stays the same between runs.
 */
package com.selvilor.web;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The schedule, the planner and its PDF, the requirements and the transcript, as the directory
 * student jsmith uses them (the write targets refuse the demo accounts). The tests plan courses in
 * next year's terms, which never end during a run, and take back what they add.
 */
public class ScheduleIT extends WebTestCase {
	/** The year the current academic year starts in, as the seed counts it. */
	private static final int YEAR = LocalDate.now().getMonthValue() >= 9 ? LocalDate.now().getYear() : LocalDate.now().getYear() - 1;

	/**
	 * The form token of this test's session, set in setUp; it belongs to the current browser only.
	 */
	private String token;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		login("jsmith");
		// Read after login, because the token is issued to the logged-in session.
		token = token(get("/schedule").body());
	}

	/** The id of a quarter of next year, from the schedule page's term links. */
	private String nextYearTerm(String quarter) throws Exception {
		// With YEAR at Y and quarter Autumn, this matches link text beginning Autumn Y+1- and
		// returns the term id from the link's query.
		return find(get("/schedule").body(), "schedule\\?term=(\\d+)\">" + quarter + " " + (YEAR + 1) + "-");
	}

	private String send(String target, String parameters) throws Exception {
		// Returns the raw body; these targets answer with short text such as true, false, an empty
		// string or a new id.
		return get("/" + target + "?" + parameters).body();
	}

	private void plan(String courseId, String termId) throws Exception {
		// Planning redirects to that term's schedule, and anything else fails the test.
		assertEquals(APP + "/schedule?term=" + termId,
				location(get("/target_schedule_courses_add?termId=" + termId + "&ids=" + courseId + "&token=" + token)));
	}

	private void unplan(String courseId, String termId) throws Exception {
		assertEquals("true", send("target_course_delete_planned", "course=" + courseId + "&termId=" + termId + "&token=" + token));
	}

	public void testAddingCoursesByIdAndByCodeShowsThemOnTheSchedule() throws Exception {
		String autumn = nextYearTerm("Autumn");
		// One request adds one course by id (3) and one by code (MATH 51); the cleanup removes ids
		// 3 and 15, so that code resolves to course 15.
		HttpResponse<String> added = get("/target_schedule_courses_add?termId=" + autumn + "&ids=3&courses=" + encode("MATH 51") + "&token=" + token);
		String schedule = follow(location(added)).body();
		assertTrue(schedule.contains(">CS 107</a>"));
		assertTrue(schedule.contains(">MATH 51</a>"));
		assertTrue(schedule.contains("<span id=\"units\">10</span>"));
		unplan("3", autumn);
		unplan("15", autumn);
	}

	public void testAddingAndRemovingASection() throws Exception {
		String autumn = nextYearTerm("Autumn");
		plan("3", autumn);
		// The first section form on the term page gives the section id of the course just planned.
		String section = find(get("/schedule?term=" + autumn).body(), "name=\"id\" value=\"(\\d+)\"");
		assertEquals("true", send("target_schedule_section_add", "id=" + section + "&token=" + token));
		assertTrue(get("/schedule?term=" + autumn).body().matches("(?s).*<ul id=\"sections\">\\s*<li>CS 107\\s*section 01.*"));
		assertEquals("true", send("target_schedule_section_delete", "id=" + section + "&token=" + token));
		assertTrue(get("/schedule?term=" + autumn).body().matches("(?s).*<ul id=\"sections\">\\s*</ul>.*"));
		unplan("3", autumn);
	}

	public void testAddingAPersonalEventShowsItOnItsDay() throws Exception {
		String autumn = nextYearTerm("Autumn");
		// day=4 is shown as FRIDAY, so day numbers start at 0 for Monday; startH 16 with startM 30
		// and endH 18 with endM 0 print as 16:30-18:00.
		String id = send("target_schedule_event_add", "termId=" + autumn + "&description=" + encode("Soccer practice")
				+ "&day=4&startH=16&startM=30&endH=18&endM=0&token=" + token);
		assertTrue(id, id.matches("\\d+"));
		assertTrue(get("/schedule?term=" + autumn).body().matches("(?s).*<dt>FRIDAY</dt>\\s*<dd>16:30-18:00\\s*Soccer practice.*"));
		String info = get("/target_schedule_info?term=" + autumn).body();
		assertTrue(info.contains("<event id=\"" + id + "\" day=\"FRIDAY\" start=\"16:30\" end=\"18:00\">Soccer practice</event>"));
		// The info XML also carries a seeded entry besides the new event, found here by its Title
		// text.
		assertTrue(info.contains("<Title>CS 106B study group</Title>"));
	}

	public void testMovingAPlannedCourseToAnotherTerm() throws Exception {
		String autumn = nextYearTerm("Autumn"), winter = nextYearTerm("Winter");
		plan("3", autumn);
		// The move names the old and new terms by year and quarter rather than by term id; the
		// course then shows in winter with the units sent.
		assertEquals("true", send("target_course_edit_planned", "course=3&old_year=" + (YEAR + 1) + "&old_quarter=Autumn&year="
				+ (YEAR + 1) + "&quarter=Winter&units=4&token=" + token));
		assertFalse(get("/schedule?term=" + autumn).body().contains(">CS 107</a>"));
		assertTrue(get("/schedule?term=" + winter).body().contains("Computer Organization and Systems, 4 units"));
		unplan("3", winter);
	}

	public void testRecordingAPlannedCourseInHistoryThenDeletingIt() throws Exception {
		plan("15", nextYearTerm("Autumn"));
		// Moving to a past term with a grade and rating records the course as taken history
		// instead of a plan.
		assertEquals("true", send("target_course_edit_planned", "course=15&old_year=" + (YEAR + 1) + "&old_quarter=Autumn&year="
				+ (YEAR - 1) + "&quarter=Spring&units=5&grade=" + encode("B+") + "&rating=4&token=" + token));
		String plan = get("/plan").body();
		assertTrue(plan.contains("Linear Algebra and Differential Calculus of Several Variables: taken, grade B+, rating 4, 5 units"));
		// History is removed by term id, so the id is read from the plan page's link for Spring of
		// YEAR-1.
		String spring = find(plan, "schedule\\?term=(\\d+)\">Spring " + (YEAR - 1) + "-");
		assertEquals("true", send("target_course_delete_history", "course=15&termId=" + spring + "&token=" + token));
		assertFalse(get("/plan").body().contains("Linear Algebra"));
	}

	public void testCourseEditRefusedWithoutTokenOrUnitsAndForHistoryInAFutureTerm() throws Exception {
		String autumn = nextYearTerm("Autumn");
		plan("3", autumn);
		String move = "course=3&old_year=" + (YEAR + 1) + "&old_quarter=Autumn&year=" + (YEAR + 1) + "&quarter=Winter";
		// Without a token the answer is empty. Without units, or with a grade for a future term,
		// it is false, and the course stays in autumn.
		assertEquals("", send("target_course_edit_planned", move + "&units=5"));
		assertEquals("false", send("target_course_edit_planned", move + "&token=" + token));
		assertEquals("false", send("target_course_edit_planned", move + "&units=5&grade=A&rating=5&token=" + token));
		assertTrue(get("/schedule?term=" + autumn).body().contains(">CS 107</a>"));
		unplan("3", autumn);
	}

	public void testPlannerPdfShowsThePlannedCourses() throws Exception {
		String autumn = nextYearTerm("Autumn");
		plan("3", autumn);
		// The body is read as bytes because it is a PDF; unplan runs before the asserts so a
		// failing check can't leave the plan behind.
		HttpResponse<byte[]> pdf = browser.send(HttpRequest.newBuilder(URI.create(APP + "/target_generate_planner_pdf")).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		unplan("3", autumn);
		assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").get());
		String text = new PdfTextExtractor(new PdfReader(pdf.body())).getTextFromPage(1);
		assertTrue(text, text.contains("Planner of Jordan Smith"));
		// With YEAR at Y, the planned term reads Autumn Y+1-Y+2.
		assertTrue(text, text.contains("Autumn " + (YEAR + 1) + "-" + (YEAR + 2)));
		assertTrue(text, text.contains("Computer Organization and Systems"));
	}

	public void testRequirementsPageShowsMetAndUnmetRequirements() throws Exception {
		String page = get("/requirements").body();
		assertTrue(page.contains("<b>DB-Math</b>: <span class=\"met\">met</span>"));
		assertTrue(page.contains("<b>DB-NatSci</b>: <span class=\"unmet\">not met</span>"));
		assertTrue(page.contains("<span class=\"unused\">CS 106B</span>"));
	}

	public void testPastedTranscriptListsTheParsedCourses() throws Exception {
		// Two lines name courses in terms relative to YEAR, and the third is not a course; the
		// page reports 2 courses found, so that line is skipped.
		String transcript = "CS 106A Programming Methodology " + (YEAR - 1) + "-" + YEAR + " Autumn B+ 5.00\n"
				+ "CHEM 31A Chemical Principles " + (YEAR - 1) + "-" + YEAR + " Spring A- 4.00\nnot a course\n";
		String page = get("/target_parse_transcript?transcript=" + encode(transcript)).body();
		assertTrue(page.contains("<a href=\"course?id=1\">Programming Methodology</a>"));
		assertTrue(page.contains("<td>Autumn " + (YEAR - 1) + "-" + YEAR + "</td>"));
		assertTrue(page.contains("<td>CHEM 31A</td>"));
		assertTrue(page.contains("2 courses found."));
	}
}
