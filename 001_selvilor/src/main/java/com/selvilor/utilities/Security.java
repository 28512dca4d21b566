/*
 * Tracks what a request may do as sets of Credential values held at two scopes, one stored in the
 * HTTP session and one stored as a request attribute. The grant methods add to either scope,
 * check() tests both, and verify() tests their union; on a miss, verify() redirects to the login
 * page or to an error page chosen by redirect(). A request earns the CSRF credential when its
 * "token" parameter equals getToken(), an HMAC of the session id under a key generated once per
 * class load. Random strings and MD5 hex digests are also provided.
 */
package com.selvilor.utilities;

import com.selvilor.servlet.DemoLoginServlet;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Security {

	public static enum Authorization {
		IMPORT, USER, OFFICIAL, ADMIN
	};

	public static enum Credential {
		GUEST, ADMIN, ACTIVE, STUDENT, INSTRUCTOR, STAFF, AFFILIATE, REVIEWER, DEMO, CSRF, ENTRY, GRADUATE, UNDERGRADUATE, OTHER
	};

	/**
	 * Holds GUEST from construction; add() also grants the credentials implied by the one it is
	 * given.
	 */
	private static class Credentials implements Serializable {
		private static final long serialVersionUID = -1536014468915691234L;
		HashSet<Credential> bank;

		public Credentials() {
			bank = new HashSet<Credential>();
			bank.add(Credential.GUEST);
		}

		/**
		 * Copies both banks with addAll, bypassing add(), so no implied credentials are added
		 * here; the result also holds GUEST from its constructor.
		 */
		public static Credentials union(Credentials session_credentials,
				Credentials request_credentials) {
			Credentials credentials = new Credentials();
			credentials.bank.addAll(session_credentials.bank);
			credentials.bank.addAll(request_credentials.bank);
			return credentials;
		}

		public boolean contains(Credential credential) {
			return bank.contains(credential);
		}

		/**
		 * Recursion expands implied credentials: ADMIN adds REVIEWER, ACTIVE and ENTRY, and ACTIVE
		 * in turn adds DEMO, while INSTRUCTOR adds ACTIVE and so DEMO. For example, add(ADMIN) on
		 * a fresh set yields GUEST, ADMIN, REVIEWER, ACTIVE, DEMO and ENTRY.
		 */
		public void add(Credential credential) {
			bank.add(credential);

			if (credential == Credential.ADMIN)
				add(Credential.REVIEWER);
			if (credential == Credential.ADMIN)
				add(Credential.ACTIVE);
			if (credential == Credential.ADMIN)
				add(Credential.ENTRY);
			if (credential == Credential.INSTRUCTOR)
				add(Credential.ACTIVE);
			if (credential == Credential.ACTIVE)
				add(Credential.DEMO);
		}

		public void remove(Credential credential) {
			bank.remove(credential);
		}

		public int size() {
			return bank.size();
		}

		public String toString() {
			String output = "";
			for (Credential credential : bank)
				output += credential + ";";
			return output;
		}
	}

	public static void grantSessionCredential(HttpServletRequest request,
			Credential credential) {
		getSessionCredentials(request).add(credential);
	}

	public static void grantRequestCredential(HttpServletRequest request,
			Credential credential) {
		getRequestCredentials(request).add(credential);
	}

	/**
	 * Tests the session scope first, then the request scope; building the request scope also runs
	 * the CSRF token comparison.
	 */
	public static boolean check(HttpServletRequest request, Credential credential) {
		if (getSessionCredentials(request).contains(credential))
			return true;
		if (getRequestCredentials(request).contains(credential))
			return true;
		return false;
	}

	/**
	 * Returns true only when the credential is held; otherwise it sends a redirect and returns
	 * false, so a false result means the response has already been redirected. Demo login and
	 * visit logging run before the check on every call.
	 */
	public static boolean verify(HttpServletRequest request,
			HttpServletResponse response, Credential credential) {

		// Perform a check to see if we're logging in via a demo
		DemoLoginServlet.authenticateDemo(request);

		// Log this event always
		Logger.logEvent(request);

		Credentials credentials = Credentials.union(
				getSessionCredentials(request), getRequestCredentials(request));

		if (credentials.contains(credential))
			return true;

		// A logged-in user with a SUNetId gets the denial page for this credential; anyone else is
		// cleared from the session and sent to login.
		if (SessionManager.getActiveUser(request) != null
				&& SessionManager.getActiveUser(request).getSUNetId() != null) {
			// There was a user, but they cannot access the given service
			// (show access denied!)
			redirect(response, credential);
		} else {
			// There was no user active in the current session
			// (show login and then redirect back to service!)
			SessionManager.setActiveUser(request, null);
			// The login URL carries the original URL, plus its query string when there is one,
			// URL-encoded in UTF-8 so it arrives as a single redirect parameter.
			try {
				if (request.getQueryString() == null)
					response.sendRedirect("login?redirect="
							+ URLEncoder.encode(request.getRequestURL()
									.toString(), "UTF-8"));
				else
					response.sendRedirect("login?redirect="
							+ URLEncoder.encode(request.getRequestURL()
									.toString()
									+ "?"
									+ request.getQueryString(), "UTF-8"));

				response.flushBuffer();
			} catch (Exception e) {
				e.printStackTrace();
				// If sending the login redirect fails, the credential's error page is used
				// instead.
				redirect(response, credential);
			}
		}
		return false;
	}

	public static Credentials getSessionCredentials(
			HttpServletRequest request) {
		Credentials session_credentials = (Credentials) request
				.getSession()
				.getAttribute(
						"com.selvilor.utilities.Security.session_length_credentials");
		// A stored set emptied of GUEST by remove() counts as missing and is replaced with a fresh
		// one, just like a null attribute.
		if (session_credentials == null || session_credentials.size() < 1) {
			session_credentials = new Credentials();
			request
					.getSession()
					.setAttribute(
							"com.selvilor.utilities.Security.session_length_credentials",
							session_credentials);
		}
		return session_credentials;
	}

	private static Credentials getRequestCredentials(HttpServletRequest request) {
		Credentials request_credentials = (Credentials) request
				.getAttribute("com.selvilor.utilities.Security.request_length_credentials");
		if (request_credentials == null || request_credentials.size() < 1) {
			request_credentials = new Credentials();
			request
					.setAttribute(
							"com.selvilor.utilities.Security.request_length_credentials",
							request_credentials);
		}

		try {
			// A missing token parameter makes getParameter return null and equals throw, and the
			// catch turns that into no CSRF credential. A grant lasts for the rest of the request,
			// since it goes into the stored request set.
			if (request.getParameter("token").equals(getToken(request)))
				request_credentials.add(Credential.CSRF);
		} catch (Exception e) {
			// ignore the parse of the token and report it as incorrect
		}

		return request_credentials;
	}

	public static void clearSessionCredentials(HttpServletRequest request) {
		request
				.getSession()
				.setAttribute(
						"com.selvilor.utilities.Security.session_length_credentials",
						null);
	}

	/**
	 * Credentials without a case here, such as STAFF or CSRF, send no redirect and only flush the
	 * response; GUEST throws because every Credentials set holds it.
	 */
	public static void redirect(HttpServletResponse response,
			Credential credential) {
		try {
			if (credential == Credential.ADMIN)
				response.sendRedirect(WebApp.URL_SECURITY);
			if (credential == Credential.REVIEWER)
				response.sendRedirect(WebApp.URL_SECURITY);
			if (credential == Credential.INSTRUCTOR)
				response.sendRedirect(WebApp.URL_SECURITY);
			if (credential == Credential.STUDENT)
				response.sendRedirect(WebApp.URL_INVALID);
			if (credential == Credential.ACTIVE)
				response.sendRedirect(WebApp.URL_INACTIVE);
			if (credential == Credential.OTHER)
				response.sendRedirect(WebApp.URL_INVALID);
			if (credential == Credential.GUEST)
				throw new RuntimeException(
						"Everyone should have the GUEST credential!");

			response.flushBuffer();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sixteen random bytes made once when the class loads, so tokens issued before a restart no
	 * longer match afterwards.
	 */
	private static final byte[] TOKEN_KEY = newTokenKey();

	private static byte[] newTokenKey() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return key;
	}

	public static String getToken(HttpServletRequest request) {
		String id = request.getSession().getId();
		try {
			// Generate a hidden security token to thwart CSRF
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(TOKEN_KEY, "HmacSHA1"));
			byte[] result = mac.doFinal(id.getBytes());
			// BigInteger reads the MAC as signed, so abs() makes it non-negative; leading zero
			// digits are dropped, so a token can be shorter than 40 hex digits.
			return new BigInteger(result).abs().toString(16);
		} catch (NoSuchAlgorithmException nsae_ex) {
			// The fallback token is the session id's hashCode in decimal, computed without the
			// key.
			return String.valueOf(id.hashCode());
		} catch (InvalidKeyException ike_ex) {
			return String.valueOf(id.hashCode());
		}

	}

	/**
	 * Builds len lowercase letters from a to z using SecureRandom; a zero or negative len gives an
	 * empty string.
	 */
	public static String randomString(int len) {
		Random rgen = new SecureRandom();

		StringBuffer sbuf = new StringBuffer();

		for (int i = 0; i < len; i++) {
			sbuf.append((char) ('a' + rgen.nextInt(26)));
		}
		return sbuf.toString();
	}

	public static class MD5 {
		/**
		 * Digests the string's bytes in the platform default charset and returns 32 uppercase hex
		 * digits.
		 */
		public static String hash(String string) {
			MessageDigest md;
			try {
				md = MessageDigest.getInstance("MD5");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

			md.update(string.getBytes());
			byte[] buffer = md.digest();

			StringBuffer hexString = new StringBuffer(2 * buffer.length);
			for (int i = 0; i < buffer.length; i++) {
				appendHexPair(buffer[i], hexString);
			}
			return hexString.toString();
		}

		private static void appendHexPair(byte b, StringBuffer hexString) {
			// Masking works on the int-promoted byte: for byte 0xAB (value -85), the high nibble
			// is (0xAB & 0xF0) >> 4 = 10, giving 'A', and the low nibble 11 gives 'B'.
			char highNibble = kHexChars[(b & 0xF0) >> 4];
			char lowNibble = kHexChars[b & 0x0F];
			hexString.append(highNibble);
			hexString.append(lowNibble);
		}

		private final static char[] kHexChars = { '0', '1', '2', '3', '4', '5',
				'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	}
}
