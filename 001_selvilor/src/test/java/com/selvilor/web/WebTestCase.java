package com.selvilor.web;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import junit.framework.TestCase;

/**
 * Requests pages of the web application that the build starts in Jetty, as a browser does: each
 * test has its own cookies, and redirects are not followed so that a test can see where they go.
 */
public abstract class WebTestCase extends TestCase {
	protected static final String SITE = "http://localhost:" + System.getProperty("jetty.port", "8080");
	protected static final String APP = SITE + "/SelviLor";

	protected HttpClient browser;

	@Override
	protected void setUp() throws Exception {
		browser = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NEVER).build();
	}

	/**
	 * @param path The address below the application, e.g. "/home?x=1", or an absolute URL.
	 */
	protected HttpResponse<String> get(String path) throws IOException, InterruptedException {
		URI uri = URI.create(path.startsWith("http") ? path : APP + path);
		return browser.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Follows the redirects of a request, as a browser does, and returns the last response.
	 */
	protected HttpResponse<String> follow(String path) throws IOException, InterruptedException {
		HttpResponse<String> response = get(path);
		for (int i = 0; i < 10 && response.statusCode() / 100 == 3; i++)
			response = get(response.uri().resolve(response.headers().firstValue("Location").get()).toString());
		return response;
	}

	protected static String location(HttpResponse<String> response) {
		return response.headers().firstValue("Location").orElse(null);
	}

	protected static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/**
	 * Logs the session in through the sign-in stand-in, as the user who types the name there.
	 * @return The page the login lands on.
	 */
	protected HttpResponse<String> login(String username) throws IOException, InterruptedException {
		String signIn = location(get("/login?redirect=" + encode(APP + "/home")));
		return follow(signIn + "&username=" + encode(username));
	}

	/**
	 * Logs the session in as the demo student.
	 */
	protected void demoLogin() throws IOException, InterruptedException {
		assertEquals(APP + "/home", location(get("/demologin?demoauth=password")));
	}
}
