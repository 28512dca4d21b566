/*
 * Declares the schedule a calendar item exposes: start and end times held as separate hour and
 * minute values, and one boolean flag for each day of the week, each with a getter and setter.
 */
package com.selvilor.backend.data;

public interface Calendarable {
		// Very basic framework for interfaces, used to implement the calendar
			// Associating events to calendarables :-)

		// TIMING INFORMATION -----------------------------------------------------------------------------------------------------------------------------------------

		public Integer getStartHour();
		/**
		 * Getters return Integer, so an implementation may report no time, while setters take int
		 * and cannot store null.
		 */
		public void setStartHour(int startTimeHour);
		public Integer getStartMinute();
		public void setStartMinute(int startTimeMinute);
		public Integer getEndHour();
		public void setEndHour(int endTimeHour);
		public Integer getEndMinute();
		public void setEndMinute(int endTimeMinute);

		// DAY INFORMATION --------------------------------------------------------------------------------------------------------------------------------------------
		
		public boolean getMonday();
		/**
		 * Days are independent flags, so an item meeting Monday and Wednesday sets both to true.
		 */
		public void setMonday(boolean scheduledMonday);

		public boolean getTuesday();
		public void setTuesday(boolean scheduledTuesday);
		
		public boolean getWednesday();
		public void setWednesday(boolean scheduledWednesday);
		
		public boolean getThursday();
		public void setThursday(boolean scheduledThursday);
		
		public boolean getFriday();
		public void setFriday(boolean scheduledFriday);
		
		public boolean getSaturday();
		public void setSaturday(boolean scheduledSaturday);
		
		public boolean getSunday();
		public void setSunday(boolean scheduledSunday);
}
