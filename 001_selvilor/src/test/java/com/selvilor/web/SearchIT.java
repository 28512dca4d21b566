/*
 * Checks the catalogue's search and browse pages by the HTML they return, with every test logged
 * in as the demo student through setUp. Each test makes one or two GET requests and asserts which
 * course links appear or stay absent. The expected results therefore follow from the seeded
 * catalogue.
 */
package com.selvilor.web;

import org.w3c.dom.Document;

/**
 * Browsing the catalog: search with its filters and narrowing, the menu's course suggestions,
 * explore, compare and the GERs, as the demo student.
 */
public class SearchIT extends WebTestCase {
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		demoLogin();
	}

	public void testWordOfATitleFindsTheCourseWithSeeAlsoWords() throws Exception {
		String page = get("/search?query=organization").body();
		assertTrue(page.contains("<a href=\"course?id=3\">CS 107</a>"));
		// (1) is the result count in the heading, and pointers is a related word offered as a
		// further search.
		assertTrue(page.contains("(1)</h2>"));
		assertTrue(page.contains("search?query=pointers"));
	}

	public void testDepartmentCodeListsItsCourses() throws Exception {
		String page = get("/search?query=math").body();
		assertTrue(page.contains(">MATH 19</a>") && page.contains(">MATH 52</a>"));
		assertFalse(page.contains(">CS 107</a>"));
	}

	public void testQuarterFilterKeepsTheCoursesOfferedThen() throws Exception {
		String page = get("/search?query=cs&quarter=Winter").body();
		assertTrue(page.contains(">CS 106B</a>"));
		// The Winter filter keeps CS 106B and drops CS 110 from the cs results.
		assertFalse(page.contains(">CS 110</a>"));
	}

	public void testNarrowingKeepsOnlyMatchingCourses() throws Exception {
		// narrow keeps only those cs results that match learning as well.
		String page = get("/search?query=cs&narrow=learning").body();
		assertTrue(page.contains(">CS 229</a>") && page.contains(">CS 109</a>"));
		assertFalse(page.contains(">CS 107</a>"));
	}

	public void testEmptyQueryListsTheCurrentCourses() throws Exception {
		String page = get("/search?query=").body();
		assertTrue(page.contains(">CS 106A</a>") && page.contains(">ENGLISH 90</a>"));
		assertFalse(page.contains(">MATH 113</a>"));
	}

	public void testMenuBoxSuggestsCourses() throws Exception {
		assertTrue(get("/search").body().contains("target_suggest_course"));
		String list = get("/target_suggest_course?input=" + encode("cs 10")).body();
		// The plain target answers with an HTML list whose item ids are course ids.
		assertTrue(list.trim().startsWith("<ul>"));
		assertTrue(list.contains("<li id=\"3\">CS 107: Computer Organization and Systems</li>"));
	}

	public void testXmlSuggestionsAreWellFormed() throws Exception {
		Document codes = xml(get("/target_suggest_course_xml?input=calc").body());
		// calc must match exactly four courses in the seeded catalogue.
		assertEquals(4, codes.getElementsByTagName("course").getLength());
		Document details = xml(get("/target_suggest_course_details_xml?input=cs107").body());
		assertEquals("Computer Organization and Systems", details.getElementsByTagName("title").item(0).getTextContent());
	}

	public void testExploreCloudWordNarrowsTheCourses() throws Exception {
		assertTrue(get("/explore").body().contains("href=\"explore?terms=learning\""));
		String learning = get("/explore?terms=learning").body();
		assertTrue(learning.contains(">PSYCH 1</a>"));
		// Each cloud word appends to terms with a ; (encoded as %3B); the added word narrows the
		// list further, so machine drops PSYCH 1.
		assertTrue(learning.contains("href=\"explore?terms=learning%3Bmachine\""));
		String machine = get("/explore?terms=learning%3Bmachine").body();
		assertTrue(machine.contains(">CS 229</a>"));
		assertFalse(machine.contains(">PSYCH 1</a>"));
	}

	public void testCompareShowsChosenCoursesSideBySide() throws Exception {
		get("/compare?add=3");
		String page = get("/compare?code=" + encode("CS 110")).body();
		// The chosen set lives in the session: the earlier add by id and this add by code both
		// show, in the order added, and remove takes one out.
		assertTrue(page.contains("<th><a href=\"course?id=3\">CS 107</a></th><th><a href=\"course?id=5\">CS 110</a></th>"));
		assertFalse(get("/compare?remove=3").body().contains(">CS 107</a>"));
	}

	public void testGersListRequirementsWithTheirCourses() throws Exception {
		String page = get("/gers").body();
		assertTrue(page.contains(">DB-NatSci</a></h2>"));
		assertTrue(page.contains(">PHYSICS 43</a>"));
	}
}
