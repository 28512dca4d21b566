package com.selvilor.backend.data;

import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.SQLServiceTask;
import com.selvilor.backend.sql.SelectQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This class represents a Notification -- broadly speaking, some information
 * that should be sent to a {@link Student} by the SelviLor system.
 */
public class Notification extends DataType
{
	private static final long serialVersionUID = 1L;

	private static final String TABLE = "MessagesT";
	private static final String PRIMARY_KEY = "MessageID";
	private static final String[] FIELDS =
	{
		"MessageID",
		"StudentID",
		"Message",
		"Sent",
	};

	private Notification(Integer id)
	{
		super(id);
	}

	public Student getStudent()
	{
		return Student.fromId(fetchInteger("StudentID"));
	}

	public String getMessage()
	{
		return this.fetchString("Message");
	}

	public Date getSentTimestamp()
	{
		return this.fetchDate("Sent");
	}

	/**
	 * Sends a message to some {@link Student Students} in the SelviLor system.
	 * The message is stored in the {@link Notification} datatype.
	 *
	 * @param recipients Student(s) to send the message to
	 * @param message Message to use
	 * @param ccToEmail Not used
	 */
	public static void sendMessages(List<Student> recipients, String message, boolean ccToEmail)
	{
		for(Student s : recipients)
		{
			// One asynchronous insert per recipient, so this returns before the rows are written
			// and there is no batch atomicity. An empty list sends nothing, and ccToEmail is
			// ignored.
			InsertQuery ins = new InsertQuery(TABLE, "StudentID", Integer.valueOf(s.getId()));
			ins.pushField("Message", message);
			ins.setPriority(SQLServiceTask.PRIORITY_BACKGROUND);
			ins.insertAsync();
		}
	}

	/**
	 * Gets the List of all Notifications associated with a particular Student,
	 * from most recent to least recent.
	 *
	 * @param s The student to look up notifications for
	 * @return List of Notifications for that student, from most recent to least recent
	 */
	public static List<Notification> fromStudent(Student s)
	{
		// Newest first relies on the Sent column, which this class never sets on insert.
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE StudentID=? ORDER BY Sent DESC");
		sql.pushParameter(s.getId());
		return fromQuery(sql);
	}

	public static List<Notification> fromQuery(SelectQuery sql)
	{
		final List<Map<String, Object>> rows = sql.selectRows(FIELDS);
		final List<Notification> out = new ArrayList<Notification>();
		for(Map<String, Object> row : rows)
		{
			Integer id = (Integer) row.get(PRIMARY_KEY);
			Notification newNotification = (Notification) getCached(TABLE, id);
			if(newNotification == null)
				newNotification = new Notification(id);
			newNotification.copyFieldData(row);
			out.add(newNotification);
		}
		return out;
	}

	public static Notification fromId(Integer id)
	{
		// Null ids return early before the cache check and query.
		if(id == null)
			return null;

		if(isCached(TABLE, id))
			return (Notification) getCached(TABLE, id);

		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE " + PRIMARY_KEY + "=? LIMIT 1");
		sql.pushParameter(id);
		List<Notification> results = fromQuery(sql);
		if(results.size() > 0)
			return results.get(0);
		return null;
	}

	@Override
	protected String getPrimaryKeyField()
	{
		return PRIMARY_KEY;
	}

	@Override
	protected String getTableName()
	{
		return TABLE;
	}
}
