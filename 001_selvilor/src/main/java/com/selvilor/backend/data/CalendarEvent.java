package com.selvilor.backend.data;

import com.selvilor.backend.sql.SelectQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One event of a user's calendar: a row of CalendarEventsT joined to the CalendarACLT row that
 * files it in a group.
 */
public final class CalendarEvent {
	private static final String[] FIELDS = { "ID", "Group", "Title", "Start", "End" };

	private final Map<String, Object> row;

	private CalendarEvent(Map<String, Object> row) {
		this.row = row;
	}

	public static ArrayList<CalendarEvent> fromQuery(SelectQuery sql) {
		ArrayList<CalendarEvent> out = new ArrayList<CalendarEvent>();
		List<Map<String, Object>> rows = sql.selectRows(FIELDS);
		for (Map<String, Object> row : rows)
			out.add(new CalendarEvent(row));
		return out;
	}

	public int getGroup() {
		return (Integer) row.get("Group");
	}

	public String toXML() {
		return "\n<CalendarEvent id=\"" + row.get("ID") + "\">"
			+ "\n\t<Title>" + escape(row.get("Title")) + "</Title>"
			+ "\n\t<Start>" + escape(row.get("Start")) + "</Start>"
			+ "\n\t<End>" + escape(row.get("End")) + "</End>"
			+ "\n</CalendarEvent>";
	}

	private static String escape(Object value) {
		if (value == null)
			return "";
		return value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
