/*
 * Checks the public pages and the session life cycle with plain GET requests. Redirects are judged
 * by their Location header, because the client never follows them on its own.
 */
package com.selvilor.web;

import java.net.http.HttpResponse;

/**
 * The shell of the site: the welcome page, the demo login, home, about, FAQ, statistics and logout.
 */
public class ShellIT extends WebTestCase {
	public void testWelcomePageShowsTheMenu() throws Exception {
		HttpResponse<String> page = get("/");
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("leftNavHomeSelected"));
		assertTrue(page.body().contains("SelviLor at Stanford"));
	}

	public void testAboutAndFaqShowTheirText() throws Exception {
		assertTrue(get("/about").body().contains("helps students choose their courses"));
		assertTrue(get("/faq").body().contains("counts your requirements in units"));
	}

	public void testDemoLoginLandsOnHomeWithTheStudentsCourses() throws Exception {
		demoLogin();
		HttpResponse<String> home = get("/home");
		assertEquals(200, home.statusCode());
		assertTrue(home.body().contains("Computer Organization and Systems"));
		assertTrue(home.body().contains("<h2>Notifications ("));
		assertTrue(home.body().contains("Should I take CS 106B before CS 107"));
	}

	public void testWrongDemoPasswordShowsTheError() throws Exception {
		HttpResponse<String> failed = get("/demologin?demoauth=wrong");
		assertEquals(APP + "/demo?status=error", location(failed));
		// Following the redirect renders the demo page with its error element.
		assertTrue(follow(location(failed)).body().contains("id=\"error\""));
	}

	public void testHomeWithoutLoginGoesToLogin() throws Exception {
		// The redirect parameter holds the absolute home address, URL-encoded.
		assertEquals(APP + "/login?redirect=" + encode(APP + "/home"), location(get("/home")));
	}

	public void testLogoutEndsTheUser() throws Exception {
		demoLogin();
		assertEquals(APP + "/", location(get("/logout")));
		assertTrue(location(get("/home")).startsWith(APP + "/login?redirect="));
	}

	public void testStatisticsCountTheLoggedInUsers() throws Exception {
		assertEquals(APP + "/login?redirect=" + encode(APP + "/stats"), location(get("/stats")));
		demoLogin();
		// setUp swaps in a new client so the second login counts as another active user, which
		// makes the count at least 2.
		setUp();
		login("jsmith");
		HttpResponse<String> stats = get("/stats");
		assertEquals(200, stats.statusCode());
		assertEquals("Statistics", find(stats.body(), "id=\"leftNavSubOptionSelected\"[^>]*>(\\w+)<"));
		assertTrue(Integer.parseInt(find(stats.body(), "id=\"activeUsers\">(\\d+)<")) >= 2);
	}
}
