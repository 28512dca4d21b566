package com.selvilor.web;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import junit.framework.TestCase;

/**
 * Requests pages of the web application that the build starts in Jetty, as a browser does: each
 * test has its own cookies, and redirects are not followed so that a test can see where they go.
 */
public abstract class WebTestCase extends TestCase {
	/**
	 * The port comes from the system property jetty.port, with 8080 when it is unset.
	 */
	protected static final String SITE = "http://localhost:" + System.getProperty("jetty.port", "8080");
	protected static final String APP = SITE + "/SelviLor";

	protected HttpClient browser;

	@Override
	protected void setUp() throws Exception {
		// A new CookieManager per test keeps sessions apart. With NEVER, a redirect comes back as
		// is, so a test can assert on its Location.
		browser = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NEVER).build();
	}

	/**
	 * @param path The address below the application, e.g. "/home?x=1", or an absolute URL.
	 */
	protected HttpResponse<String> get(String path) throws IOException, InterruptedException {
		// Paths starting with "http" are used as they are, so sign-in addresses outside the
		// application pass through unchanged.
		URI uri = URI.create(path.startsWith("http") ? path : APP + path);
		return browser.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Follows the redirects of a request, as a browser does, and returns the last response.
	 */
	protected HttpResponse<String> follow(String path) throws IOException, InterruptedException {
		HttpResponse<String> response = get(path);
		// Any 3xx counts as a redirect. The Location is resolved against the response's own
		// address because it may be relative. After 10 hops the last response is returned even if
		// it still redirects, so a loop cannot hang the test.
		for (int i = 0; i < 10 && response.statusCode() / 100 == 3; i++)
			response = get(response.uri().resolve(response.headers().firstValue("Location").get()).toString());
		return response;
	}

	protected static String location(HttpResponse<String> response) {
		// Without a Location header this returns null, and a following startsWith or equals on it
		// fails the test.
		return response.headers().firstValue("Location").orElse(null);
	}

	protected static String encode(String value) {
		// Form encoding turns spaces into "+", so "MATH 51" becomes "MATH+51", and ";" becomes
		// "%3B".
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/**
	 * @return The first group of the regular expression's first match in the text (. matches
	 * line ends too); the test fails if there is none.
	 */
	protected static String find(String text, String regex) {
		Matcher matcher = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		assertTrue("no " + regex, matcher.find());
		return matcher.group(1);
	}

	/**
	 * @return The CSRF token that the page's forms carry.
	 */
	protected static String token(String page) {
		// Only a lowercase hex value matches; a page without such a token fails the test.
		return find(page, "name=\"token\" value=\"([0-9a-f]+)\"");
	}

	/**
	 * Parses the text as XML; a document that is not well-formed fails the test.
	 */
	protected static Document xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * @return The messages in the address's mailbox at the mail stand-in (its POP3 port is the
	 * system property pop3.port), each as its subject, first recipient and body, a line apart.
	 */
	protected static List<String> mails(String address) throws Exception {
		Store store = Session.getInstance(new Properties()).getStore("pop3");
		// The address serves as both user name and password. The port defaults to 3110 when
		// pop3.port is unset.
		store.connect("127.0.0.1", Integer.getInteger("pop3.port", 3110), address, address);
		try {
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			List<String> mails = new ArrayList<String>();
			for (Message message : inbox.getMessages())
				mails.add(message.getSubject() + "\n" + message.getRecipients(Message.RecipientType.TO)[0] + "\n" + message.getContent());
			return mails;
		} finally {
			// The store is closed even when reading a message fails.
			store.close();
		}
	}

	/**
	 * Logs the session in through the sign-in stand-in, as the user who types the name there.
	 * @return The page the login lands on.
	 */
	protected HttpResponse<String> login(String username) throws IOException, InterruptedException {
		// Asking for login with a redirect to home yields the sign-in address, which already has a
		// query, so the name is added with "&".
		String signIn = location(get("/login?redirect=" + encode(APP + "/home")));
		return follow(signIn + "&username=" + encode(username));
	}

	/**
	 * Logs the session in as the demo student.
	 */
	protected void demoLogin() throws IOException, InterruptedException {
		// The demo login must redirect straight to home. Any other answer fails the test here
		// rather than later.
		assertEquals(APP + "/home", location(get("/demologin?demoauth=password")));
	}
}
