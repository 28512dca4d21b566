package com.selvilor.backend.data;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A span of time on one day of the week, such as a class meeting "9:15a-10:15a" on Friday. Hours
 * are kept in 24-hour form. Blocks are values: they are not stored in the database.
 */
public class ScheduleBlock implements Comparable<ScheduleBlock> {

	public static enum Day {
		MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
	}

	private static final Pattern TIMES = Pattern.compile("(\\d{1,2}):(\\d{2})([ap])-(\\d{1,2}):(\\d{2})([ap])");

	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	private Day day;

	/**
	 * @param times Start and end in 12-hour form, e.g. "9:15a-10:15p"; spaces are ignored.
	 */
	public ScheduleBlock(String times, Day day) {
		Matcher m = TIMES.matcher(times.replaceAll("\\s", "").toLowerCase());
		if (!m.matches())
			throw new IllegalArgumentException("Bad time span: " + times);
		this.startHour = to24(Integer.parseInt(m.group(1)), m.group(3));
		this.startMinute = Integer.parseInt(m.group(2));
		this.endHour = to24(Integer.parseInt(m.group(4)), m.group(6));
		this.endMinute = Integer.parseInt(m.group(5));
		this.day = day;
	}

	/**
	 * @param startHour The start hour in 24-hour form.
	 * @param endHour The end hour in 24-hour form.
	 */
	public ScheduleBlock(int startHour, int startMinute, int endHour, int endMinute, Day day) {
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
		this.day = day;
	}

	private static int to24(int hour, String amPm) {
		return hour % 12 + (amPm.equals("p") ? 12 : 0);
	}

	/**
	 * One block for each day named in days, e.g. "MWF" or "TTh" (Th is Thursday, Sa Saturday,
	 * Su Sunday).
	 */
	public static List<ScheduleBlock> fromDays(String times, String days) {
		List<ScheduleBlock> blocks = new ArrayList<ScheduleBlock>();
		int i = 0;
		while (i < days.length()) {
			String rest = days.substring(i);
			Day day;
			if (rest.startsWith("Th")) { day = Day.THURSDAY; i += 2; }
			else if (rest.startsWith("Sa")) { day = Day.SATURDAY; i += 2; }
			else if (rest.startsWith("Su")) { day = Day.SUNDAY; i += 2; }
			else if (rest.startsWith("M")) { day = Day.MONDAY; i++; }
			else if (rest.startsWith("T")) { day = Day.TUESDAY; i++; }
			else if (rest.startsWith("W")) { day = Day.WEDNESDAY; i++; }
			else if (rest.startsWith("F")) { day = Day.FRIDAY; i++; }
			else { i++; continue; }
			blocks.add(new ScheduleBlock(times, day));
		}
		return blocks;
	}

	/**
	 * One block for each day the item is scheduled on; none if its times are not set.
	 */
	public static List<ScheduleBlock> fromCalendarable(Calendarable c) {
		List<ScheduleBlock> blocks = new ArrayList<ScheduleBlock>();
		if (c.getStartHour() == null || c.getStartMinute() == null || c.getEndHour() == null || c.getEndMinute() == null)
			return blocks;
		boolean[] scheduled = { c.getMonday(), c.getTuesday(), c.getWednesday(), c.getThursday(),
				c.getFriday(), c.getSaturday(), c.getSunday() };
		for (Day day : Day.values()) {
			if (scheduled[day.ordinal()])
				blocks.add(new ScheduleBlock(c.getStartHour(), c.getStartMinute(), c.getEndHour(), c.getEndMinute(), day));
		}
		return blocks;
	}

	public Day getDay() {
		return day;
	}

	public boolean isAM() {
		return startHour < 12;
	}

	/**
	 * @return The start hour in 12-hour form (12 for noon and midnight).
	 */
	public int getStartHour() {
		return startHour % 12 == 0 ? 12 : startHour % 12;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public int getStartHour24() {
		return startHour;
	}

	public int getEndHour24() {
		return endHour;
	}

	public int getEndMinute() {
		return endMinute;
	}

	/**
	 * @return The length of the block in minutes.
	 */
	public int getDuration() {
		return (endHour * 60 + endMinute) - (startHour * 60 + startMinute);
	}

	/**
	 * Orders by start time, then by day of the week, then by end time.
	 */
	public int compareTo(ScheduleBlock other) {
		int start = (startHour * 60 + startMinute) - (other.startHour * 60 + other.startMinute);
		if (start != 0)
			return start;
		if (day != other.day)
			return day.compareTo(other.day);
		return (endHour * 60 + endMinute) - (other.endHour * 60 + other.endMinute);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ScheduleBlock))
			return false;
		return compareTo((ScheduleBlock) obj) == 0;
	}

	@Override
	public int hashCode() {
		return ((startHour * 60 + startMinute) * 1440 + endHour * 60 + endMinute) * 7 + day.ordinal();
	}

	public String toString() {
		return day + " " + startHour + ":" + String.format("%02d", startMinute) + "-" + endHour + ":" + String.format("%02d", endMinute);
	}
}
