/*
 * Records request activity in two ways: per-thread in-memory logs of timed events that are
 * appended as XML to a transaction file, and page visits that are written to the database for
 * students. A request thread calls start(), then record() for each event, closing each returned
 * LogEvent with success() or failure(), then end(). The shared state is the static activeLogs map
 * keyed by thread and the logs list; start, end, record, enabled and getActiveLog hold the class
 * lock while they use it. Page-visit logging through logEvent does not depend on that cycle and
 * needs no start().
 */
package com.selvilor.utilities;

import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.bean.UserInfo;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Per-thread request logs: start() opens a Log for the current thread, record() appends events to
 * it, end() appends it to the transaction file and moves it into logs, which keeps the latest
 * MAX_LOGS.
 */
public class Logger {

	// Change these to configure system-wide behavior
	public static final boolean WRITE_LOGS = true;
	public static final boolean PRINT_LOGS = false;
	public static final int MAX_LOGS = 1000;

	public static enum Event {
		QUERY, PAGEVIEW
	}

	public static class LogEvent {
		public static enum Status {
			INCOMPLETE, SUCCESS, FAILURE
		}

		/**
		 * Starts as FAILURE, so an event never closed with success() or failure() is reported as
		 * failed, with a null EndTime.
		 */
		Status status = Status.FAILURE;
		Event event;
		String details;

		String startTime, endTime;

		/**
		 * Stamps the start as the year followed by month, day, hour, minute and second, each
		 * passed to addLeadingZeros with width 2; MONTH gets +1 because GregorianCalendar counts
		 * months from 0.
		 */
		public LogEvent(Event event, String details) {
			GregorianCalendar calendar = new GregorianCalendar();

			this.event = event;
			this.details = details;

			startTime = calendar.get(GregorianCalendar.YEAR)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.MONTH) + 1, 2)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.DAY_OF_MONTH), 2)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.HOUR_OF_DAY), 2)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.MINUTE), 2)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.SECOND), 2);
		}

		/**
		 * Stamps endTime in the same format as startTime and marks the event SUCCESS; calling it
		 * again, or calling failure() afterwards, overwrites both.
		 */
		public void success() {
			GregorianCalendar calendar = new GregorianCalendar();
			endTime = calendar.get(GregorianCalendar.YEAR)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.MONTH) + 1, 2)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.DAY_OF_MONTH), 2)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.HOUR_OF_DAY), 2)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.MINUTE), 2)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.SECOND), 2);
			status = Status.SUCCESS;
		}

		public void failure() {
			GregorianCalendar calendar = new GregorianCalendar();
			endTime = calendar.get(GregorianCalendar.YEAR)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.MONTH) + 1, 2)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.DAY_OF_MONTH), 2)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.HOUR_OF_DAY), 2)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.MINUTE), 2)
					+ ServletUtilities.addLeadingZeros(calendar
							.get(GregorianCalendar.SECOND), 2);
			status = Status.FAILURE;
		}

		/**
		 * Builds a multi-line element whose children are tab-indented; Log.toXML indents it
		 * further by rewriting its newlines.
		 */
		public String toXML() {
			String output = "<LogEvent>\n";
			output += "\t<Event>" + event + "</Event>\n";
			output += "\t<Status>" + status + "</Status>\n";
			output += "\t<Details>" + details + "</Details>\n";
			output += "\t<StartTime>" + startTime + "</StartTime>\n";
			output += "\t<EndTime>" + endTime + "</EndTime>\n";
			output += "</LogEvent>";
			return output;
		}
	}

	public static enum Status {
		NOTE, WARNING, ERROR
	};

	// File buffers
	static ArrayList<Log> logs = new ArrayList<Log>();
	/**
	 * At most one open log per thread, because the key is the Thread object itself.
	 */
	static HashMap<Thread, Log> activeLogs = new HashMap<Thread, Log>();

	/**
	 * True when any thread has an open log, not only the calling one.
	 */
	public static synchronized boolean enabled() {
		return !activeLogs.isEmpty();
	}

	public static ArrayList<Log> getLogs() {
		return logs;
	}

	public static synchronized Log getActiveLog() {
		return activeLogs.get(Thread.currentThread());
	}

	/**
	 * Logs when a user visits a particular web page
	 */
	@SuppressWarnings("unused")
	public static void logEvent(HttpServletRequest request) {
		// Fetch the pertinent information
		String urlSelf = request.getRequestURL().toString();
		String urlReferrer = request.getHeader("Referer"); // Misspelled
		// referrer!
		String addtlData = request.getQueryString();
		// getSession() creates a session if the request has none, so a session id is always
		// available here.
		String sessionId = request.getSession().getId();
		String ipAddr = request.getRemoteAddr();

		UserDataType user = null;
		// The user comes from the UserInfo bean stored as "userInfo"; without that bean user stays
		// null and the database write is skipped.
		if (request.getSession().getAttribute("userInfo") != null) {
			user = ((UserInfo) request.getSession().getAttribute(
					"userInfo")).getUser();
		}

		// Log this information
		logEvent(urlSelf, urlReferrer, addtlData, sessionId, ipAddr, user);
	}

	/**
	 * Prints one visit to standard output after a separator line; the user argument is accepted
	 * but not printed.
	 */
	public static void printEvent(String urlSelf, String urlReferrer,
			String addtlData, String sessionId, String ipAddr, UserDataType user) {
		System.out.println("===============");
		System.out.println(urlSelf);
		System.out.println(urlReferrer);
		System.out.println(addtlData);
		System.out.println(sessionId);
		System.out.println(ipAddr);
	}

	public static void alert(String alert) {
		System.out.println(alert);
	}

	/**
	 * Must be paired with end() on the same thread; a second start() before end() throws, because
	 * the key is the current thread.
	 */
	public static synchronized void start(HttpServletRequest request) {
		if (activeLogs.containsKey(Thread.currentThread()))
			throw new RuntimeException("Logging already active on current thread");
		activeLogs.put(Thread.currentThread(), new Logger.Log(Thread
				.currentThread(), request));
	}

	/**
	 * Appends this thread's log to SelviLorTransactionLog.log, resolved against the working
	 * directory, before moving it from activeLogs into logs.
	 */
	public static synchronized void end(HttpServletRequest request) {
		if (!activeLogs.containsKey(Thread.currentThread()))
			throw new RuntimeException("Not Yet Logging Current Thread");
		activeLogs.get(Thread.currentThread()).write(
				"SelviLorTransactionLog.log");
		logs.add(activeLogs.remove(Thread.currentThread()));
		if (logs.size() > MAX_LOGS)
			logs.remove(0);
	}

	/**
	 * Synchronized like start() and end(), which change the same map.
	 */
	public static synchronized LogEvent record(Event event, String details) {
		if (!activeLogs.containsKey(Thread.currentThread()))
			throw new RuntimeException("Not Yet Logging Current Thread");
		// The event is returned so the caller can later mark it with success() or failure(); the
		// Log holds the same object, so that change appears when end() writes it.
		LogEvent logevent = new Logger.LogEvent(event, details);
		activeLogs.get(Thread.currentThread()).add(logevent);
		return logevent;
	}

	/**
	 * Lowest level logging - records the requested metadata by storing it in the
	 * database
	 * 
	 * @param urlSelf
	 * @param urlReferrer
	 * @param addtlData
	 * @param sessionId
	 * @param ipAddr
	 * @param user
	 */
	public static void logEvent(String urlSelf, String urlReferrer,
			String addtlData, String sessionId, String ipAddr, UserDataType user) {
		// Write the results in the database
		if (user != null && user instanceof Student) {
			// Only Student users are stored; any other user, or a null user, leaves no record. The
			// row goes into StudentInteractionsT with the student's id and is handed to
			// insertAsync.
			InsertQuery ins = new InsertQuery("StudentInteractionsT", "UrlSelf",
					urlSelf);
			ins.pushField("UrlReferrer", urlReferrer);
			ins.pushField("AdditionalData", addtlData);
			ins.pushField("SessionString", sessionId);
			ins.pushField("IPAddress", ipAddr);

			ins.pushField("StudentID", user.getId());
			ins.insertAsync();
		}
	}

	public static class Log {

		/**
		 * Holds the thread's hashCode rather than the Thread, so the written log identifies a
		 * thread only by that number.
		 */
		int thread;
		String request;
		String user;
		ArrayList<LogEvent> events = new ArrayList<LogEvent>();

		public Log(Thread thread, HttpServletRequest request) {
			this.thread = thread.hashCode();
			// The request URL without its query string.
			this.request = request.getRequestURL().toString();

			// An anonymous visitor (no "userInfo", or one wrapping no user) is logged with a null user.
			UserDataType user = ServletUtilities.getUser(request);
			if (user != null) {
				this.user = user.getSUNetId();
			} else {
				this.user = null;
			}

		}

		public int size() {
			return events.size();
		}

		public void add(LogEvent event) {
			events.add(event);
		}

		public String toString() {
			String output = "Event Log:\n";
			for (int i = 0; i < events.size(); i++) {
				output += "\t" + events.get(i).toString() + "\n";
			}
			output += "\n";
			return output;
		}

		/**
		 * Opens logfile in append mode and writes this log's XML with no trailing newline, so the
		 * next log written starts on the same line as this one's closing tag; an IOException
		 * becomes a RuntimeException.
		 */
		public void write(String logfile) {
			try {
				// Create file
				FileWriter fstream = new FileWriter(logfile, true);
				BufferedWriter out = new BufferedWriter(fstream);
				out.write(this.toXML());
				// Close the output stream
				out.close();
			} catch (IOException e) {// Catch exception if any
				throw new RuntimeException(e);
			}
		}

		/**
		 * Each event's XML gets a leading tab, and every newline inside it becomes a newline plus
		 * a tab, so a LogEvent's own tab-indented children end up two tabs deep.
		 */
		public String toXML() {
			String output = "<Log thread=\"" + thread + "\" request=\""
					+ request + "\" user=\"" + user + "\">\n";
			for (int i = 0; i < events.size(); i++) {
				output += "\t"
						+ events.get(i).toXML().replaceAll("\n", "\n\t")
						+ "\n";
			}
			output += "</Log>";
			return output;
		}
	}

}
