/*
 * Walks the login redirect chain. A protected page sends to the login servlet, which sends to the
 * sign-in page with the way back in its redirect parameter. Adding a username there and following
 * the redirects ends logged in on home.
 */
package com.selvilor.web;

import java.net.http.HttpResponse;

/**
 * Login through the sign-in stand-in: LoginServlet accepts a user only with the key it expects.
 */
public class LoginIT extends WebTestCase {
	public void testProtectedPageGoesThroughSignInAndComesBackLoggedIn() throws Exception {
		String login = location(get("/home"));
		String signIn = location(get(login));
		assertTrue(signIn.startsWith(SITE + "/JimboxAuthenticator/login?redirect="));
		assertTrue(get(signIn).body().contains("name=\"username\""));
		HttpResponse<String> home = follow(signIn + "&username=jsmith");
		assertEquals(APP + "/home", home.uri().toString());
		assertTrue(home.body().contains("Welcome to SelviLor"));
	}

	public void testWrongKeyIsSentBackToSignIn() throws Exception {
		// A key other than the expected one is sent back to sign-in, and home still redirects to
		// login, so no session was made.
		HttpResponse<String> refused = get("/login?redirect=" + encode(APP + "/home") + "&username=jsmith&key=0123");
		assertTrue(location(refused).startsWith(SITE + "/JimboxAuthenticator/login?"));
		assertTrue(location(get("/home")).startsWith(APP + "/login?redirect="));
	}
}
