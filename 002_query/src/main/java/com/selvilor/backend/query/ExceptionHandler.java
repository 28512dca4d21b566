package com.selvilor.backend.query;

/**
 * Receives problems that cannot be thrown or stored on an expression.
 */
public interface ExceptionHandler {
	/**
	 * Handles exceptions at times when they cannot be emitted or 
	 * stored into an {@link Expression} object (like errors
	 * in creating iterator data)
	 * @param ex - the exception object
	 */
	public void handleException(Exception ex);
	
	/**
	 * Handles warnings in cases when no exception is thrown
	 * @param ex - the warning object
	 */
	public void handleWarning(Warning ex);
	
	/**
	 * Handles informational data made available to the client.
	 * @param data - the information
	 */
	public void handleInfo(String data);
}
