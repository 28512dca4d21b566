/*
 * Maps one row of the student schedule table to an object whose getters read column values with
 * the inherited fetch helpers and whose setters write each column back through update. Items come
 * from createStudentSched, which inserts a row and fills in its times and one day flag, or from
 * fromId and fromQuery, which reuse a cached instance for the same table and id when one exists.
 * Day flags are stored as "Y"/"N" text and exposed as booleans for Calendarable, so ScheduleBlock
 * can turn the item into schedule blocks.
 */
package com.selvilor.backend.data;

import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.SelectQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PersonalSchedItem extends DataType implements Calendarable {

	private static final long serialVersionUID = 1L;
	
	private static final String TABLE = "StudentSchedT";
	private static final String PRIMARY_KEY = "StudentSchedID";
	/**
	 * Columns that fromQuery passes to selectRows, so only these are copied into an item's field
	 * data when it is loaded.
	 */
	private static final String[] FIELDS = { PRIMARY_KEY, "AcademicYear","Term", "Description", "Location", "StartHour", "StartMin", "EndHour", "EndMin", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

	/**
	 * Orders items by their terms' compareTo; getTerm looks the term up by stored id, so every
	 * comparison does two lookups.
	 */
	public static class TermComparator implements Comparator<PersonalSchedItem>, Serializable {
		private static final long serialVersionUID = 1L;
		public int compare(PersonalSchedItem i1, PersonalSchedItem i2){
				return i1.getTerm().compareTo(i2.getTerm());
		}
	}
	
	/**
	 * Private, so items are only built by createStudentSched, fromId or fromQuery, each of which
	 * has a row id in hand.
	 */
	private PersonalSchedItem(Integer id) {
		super(id);
	}
	
	/**
	 * Inserts a row holding the student and term ids, then stores the block's times and sets the
	 * flag of its day; the other columns start at the table's defaults. The returned item wraps
	 * the generated key.
	 */
	public static PersonalSchedItem createStudentSched(Student student, ScheduleBlock b, Term t) {
		InsertQuery sql = new InsertQuery("INSERT INTO StudentSchedT SET StudentID=?, TermId=?");
		sql.pushParameter(student.getId());
		sql.pushParameter(t.getId());
		// The value returned by insert becomes the item's id, and the setters below write to the
		// row it names.
		PersonalSchedItem item = new PersonalSchedItem(sql.insert());
		// Each setter calls update on its own, so a new item costs four time writes and then one
		// day write.
		item.setStartHour(b.getStartHour24());
		item.setStartMinute(b.getStartMinute());
		item.setEndHour(b.getEndHour24());
		item.setEndMinute(b.getEndMinute());
		// A block has one day, so at most one flag is set here, and the other six keep the table's
		// defaults.
		if (b.getDay() == ScheduleBlock.Day.MONDAY) item.setMonday(true);
		if (b.getDay() == ScheduleBlock.Day.TUESDAY) item.setTuesday(true);
		if (b.getDay() == ScheduleBlock.Day.WEDNESDAY) item.setWednesday(true);
		if (b.getDay() == ScheduleBlock.Day.THURSDAY) item.setThursday(true);
		if (b.getDay() == ScheduleBlock.Day.FRIDAY) item.setFriday(true);
		if (b.getDay() == ScheduleBlock.Day.SATURDAY) item.setSaturday(true);
		if (b.getDay() == ScheduleBlock.Day.SUNDAY) item.setSunday(true);
		return item;
	}
	
	public Term getTerm() {
		// The Term is resolved from the stored id on every call, with no reference kept on the
		// item.
		return Term.fromId(fetchInteger("TermId"));
	}
	
	public String getLocation() {
		return fetchString("Location");
	}
	
	public void setLocation(String location) {
		update("Location", location);
	}
	
	public String getDescription() {
		return fetchString("Description");
	}
	
	public void setDescription(String description) {
		update("Description", description);
	}
	
	public List<ScheduleBlock> getScheduleBlocks() {
		// Hands this item to ScheduleBlock as a Calendarable, so the blocks come from the times
		// and day flags below.
		return ScheduleBlock.fromCalendarable(this);
	}

	public static PersonalSchedItem fromId(Integer id) {
		if (id == null) return null;
		// A cached item is returned without any query.
		if (isCached(TABLE, id)) return (PersonalSchedItem) getCached(TABLE, id);
		
		// The key is unique, so LIMIT 1 returns at most one row, and an id with no row gives null.
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE " + PRIMARY_KEY + "=? LIMIT 1");
		sql.pushParameter(id);
		List<PersonalSchedItem> results = PersonalSchedItem.fromQuery(sql);
		if(results.size() > 0){
			return results.get(0);
		}
		return null;
	}

	public static List<PersonalSchedItem> fromQuery(SelectQuery sql) {
		List<Map<String, Object>> rows = sql.selectRows(FIELDS);
		List<PersonalSchedItem> out = new ArrayList<PersonalSchedItem>();
		PersonalSchedItem newPersonalSchedItem;
		Integer id;

		for (Map<String, Object> row : rows) {
			// The cast expects the driver to return the key column as an Integer.
			id = (Integer) row.get(PRIMARY_KEY);
			// A cached item for the id is reused and copyFieldData is applied to it, so every
			// caller for that id shares one instance.
			newPersonalSchedItem = (PersonalSchedItem) getCached(TABLE, id);
			if (newPersonalSchedItem == null) newPersonalSchedItem = new PersonalSchedItem(id);
			newPersonalSchedItem.copyFieldData(row);
			out.add(newPersonalSchedItem);
		}
		return out;
		
	}

	@Override
	protected String getTableName() {
		return TABLE;
	}

	@Override
	protected String getPrimaryKeyField() {
		return PRIMARY_KEY;
	}


	@Override
	public Integer getStartHour() {
		return fetchInteger("StartHour");
	}


	@Override
	public void setStartHour(int hour) {
		update("StartHour", hour);
		
	}


	@Override
	public Integer getStartMinute() {
		return fetchInteger("StartMin");
	}


	@Override
	public void setStartMinute(int min) {
		update("StartMin", min);
		
	}


	@Override
	public Integer getEndHour() {
		return fetchInteger("EndHour");
	}


	@Override
	public void setEndHour(int hour) {
		update("EndHour", hour);
		
	}


	@Override
	public Integer getEndMinute() {
		return fetchInteger("EndMin");
	}


	@Override
	public void setEndMinute(int min) {
		update("EndMin", min);
		
	}


	@Override
	public boolean getMonday() {
		// Only the exact text "Y" counts as true; "N", "y" or any other text reads as false.
		if(fetchString("Mon").equals("Y")){
			return true;
		}
		return false;
	}


	@Override
	public void setMonday(boolean happens) {
		// Writes only "Y" or "N", so a value stored here reads back as the same boolean from
		// getMonday.
		if(happens){
			update("Mon", "Y");
		}
		else{
			update("Mon", "N");
		}
	}


	@Override
	public boolean getTuesday() {
		if(fetchString("Tue").equals("Y")){
			return true;
		}
		return false;
	}


	@Override
	public void setTuesday(boolean happens) {
		if(happens){
			update("Tue", "Y");
		}
		else{
			update("Tue", "N");
		}		
	}


	@Override
	public boolean getWednesday() {
		if(fetchString("Wed").equals("Y")){
			return true;
		}
		return false;
	}


	@Override
	public void setWednesday(boolean happens) {
		if(happens){
			update("Wed", "Y");
		}
		else{
			update("Wed", "N");
		}		
	}


	@Override
	public boolean getThursday() {
		if(fetchString("Thu").equals("Y")){
			return true;
		}
		return false;
	}


	@Override
	public void setThursday(boolean happens) {
		if(happens){
			update("Thu", "Y");
		}
		else{
			update("Thu", "N");
		}		
	}


	@Override
	public boolean getFriday() {
		if(fetchString("Fri").equals("Y")){
			return true;
		}
		return false;
	}


	@Override
	public void setFriday(boolean happens) {
		if(happens){
			update("Fri", "Y");
		}
		else{
			update("Fri", "N");
		}		
	}


	@Override
	public boolean getSaturday() {
		if(fetchString("Sat").equals("Y")){
			return true;
		}
		return false;
	}


	@Override
	public void setSaturday(boolean happens) {
		if(happens){
			update("Sat", "Y");
		}
		else{
			update("Sat", "N");
		}		
	}


	@Override
	public boolean getSunday() {
		// Same "Y" test as the other days; these seven flags are the whole weekly pattern that
		// Calendarable exposes.
		if(fetchString("Sun").equals("Y")){
			return true;
		}
		return false;
	}


	@Override
	public void setSunday(boolean happens) {
		// True stores "Y" and false stores "N", matching the text that getSunday checks.
		if(happens){
			update("Sun", "Y");
		}
		else{
			update("Sun", "N");
		}		
	}
}
