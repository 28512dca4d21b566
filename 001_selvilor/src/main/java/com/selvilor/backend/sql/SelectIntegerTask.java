/*
 * Runs a SelectQuery on a connection borrowed from the default SQLService and returns column 1 of
 * the first row as an Integer, or null.
 */
package com.selvilor.backend.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.Callable;

class SelectIntegerTask implements Callable<Integer> {
	private final SelectQuery query;
	SelectIntegerTask(SelectQuery query) {this.query = query;}
	public Integer call() throws SQLException {
		Connection conn = SQLService.defaultService().takeConnection();
		Integer out = null;
		PreparedStatement s = null;
		ResultSet r = null;
		try {
			s = conn.prepareStatement(query.getPreparedSql());
			for (int i = 1; i <= query.numParameters(); i++)
				s.setObject(i, query.getParameter(i));
			r = s.executeQuery();
			if (r.first())
				out = r.getInt(1);
			// getInt returns 0 for SQL NULL, so wasNull turns that 0 back into null.
			if (r.wasNull()) out = null;
			r.close(); r = null;
			s.close(); s = null;
			return out;
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		} finally {
			try { if (r != null) r.close(); } catch (SQLException ex) {}
			try { if (s != null) s.close(); } catch (SQLException ex) {}
			// Runs on every exit path, so the borrowed connection goes back to the service even
			// when the query fails.
			SQLService.defaultService().offerConnection(conn);
		}
	}
}
