/*
 * Gathers a user's calendar events into groups by joining event rows with their access-list rows
 * in the database. The constructor loads a group's events right away through refresh, getGroups
 * builds one such group per distinct group number, and toXML wraps the loaded events.
 */
package com.selvilor.backend.data;

import com.selvilor.backend.sql.SelectQuery;

import java.util.ArrayList;

public final class CalendarGroup {
	ArrayList<CalendarEvent> events;
	
	int user;
	int id;
	
	public CalendarGroup(int user, int group) {
		this.user = user;
		this.id = group;
		refresh();
	}
	
	public void refresh() {
		SelectQuery sql = new SelectQuery("SELECT * FROM CalendarEventsT JOIN CalendarACLT ON `Event`=`CalendarEventsT`.`ID` WHERE User=? AND `Group`=?");
		sql.pushParameter(new Integer(user));
		sql.pushParameter(new Integer(id));
		events = CalendarEvent.fromQuery(sql);
	}
	
	public ArrayList<CalendarEvent> getEvents() {
		return events;
	}
	
	public int getGroup() {
		return id;
	}
	
	public static ArrayList<CalendarGroup> getGroups(int user) {
		ArrayList<CalendarGroup> output = new ArrayList<CalendarGroup>();
		SelectQuery sql = new SelectQuery("SELECT * FROM CalendarEventsT JOIN CalendarACLT ON `Event`=`CalendarEventsT`.`ID` WHERE User=?");
		sql.pushParameter(new Integer(user));
		ArrayList<CalendarEvent> dbresult = CalendarEvent.fromQuery(sql);
		// Takes events from the front until none remain and skips any whose group is already in
		// the output, so events in groups 3, 3 and 5 give two groups; each new group then runs its
		// own query.
		while (dbresult.size() > 0) {
			CalendarEvent event = dbresult.get(0);
			dbresult.remove(0);
			for (int index = 0; index < output.size(); index ++) {
				if (output.get(index).getGroup() == event.getGroup()) {
					event = null;
					break;
				}
			}
			if (event != null) {
				output.add(new CalendarGroup(user, event.getGroup()));
			}
		}	
		return output;
	}
	
	public String toXML() {
		String output = "\n<CalendarGroup id=\"" + id + "\" user=\"" + user + "\">\n";
		for (int index = 0; index < events.size(); index ++) {
			String eventXML = events.get(index).toXML();
			eventXML = eventXML.replaceAll("\n", "\n\t");
			output += eventXML;
		}
		output += "\n</CalendarGroup>\n";
		return output;
	}
}
