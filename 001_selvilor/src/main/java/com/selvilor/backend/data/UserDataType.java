package com.selvilor.backend.data;

import com.selvilor.backend.ldap.LDAPBase;
import com.selvilor.backend.ldap.LDAPService;
import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.utilities.Config;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The base of the people who use the site, students and instructors: a row with a SUNet ID and a
 * reputation, and the person's entry in the university's directory.
 */
public abstract class UserDataType extends DataType {
	private static final long serialVersionUID = 1L;

	/**
	 * The directory of the university's people; its host and port come from the settings.
	 */
	public static final LDAPService LDAP_SERVER = new LDAPService(Config.readProperty("LDAP", "hostname"),
			Integer.parseInt(Config.readProperty("LDAP", "port")), 8, 10000);

	private static final String LDAP_BASE_DN = "cn=people,dc=Stanford,dc=EDU";

	/**
	 * The columns every user table has.
	 */
	private static final String[] FIELDS = { "SUNetID", "FirstName", "LastName", "Reputation" };

	/**
	 * Inserts a new user row with the given SUNet ID.
	 */
	protected UserDataType(String sunetid) {
		super();
		InsertQuery ins = new InsertQuery(getTableName(), "SUNetID", sunetid);
		setId(ins.insert());
		cache();
	}

	protected UserDataType(Integer id) {
		super(id);
	}

	public static String[] getFields() {
		return FIELDS;
	}

	/**
	 * The student with the given SUNet ID; Instructor has its own version.
	 */
	public static UserDataType fromSUNetId(String sunetid) {
		return Student.findStudentBySUNetId(sunetid);
	}

	public String getSUNetId() {
		return fetchString("SUNetID");
	}

	public String getFirstName() {
		return fetchString("FirstName");
	}

	public String getLastName() {
		return fetchString("LastName");
	}

	public int getReputation() {
		Integer reputation = fetchInteger("Reputation");
		return reputation == null ? 0 : reputation;
	}

	public void incrementReputation() {
		update("Reputation", getReputation() + 1);
	}

	public void decrementReputation() {
		update("Reputation", getReputation() - 1);
	}

	/**
	 * Grants the credentials every user has; the subclasses add their own.
	 */
	public void assignCredentials(HttpServletRequest request) {
	}

	/**
	 * @return The person's entry in the directory.
	 */
	public LDAPBase getLdapSource() {
		return new LDAPBase(LDAP_SERVER, LDAP_BASE_DN, "uid", getSUNetId());
	}

	public String getEmail() {
		return getLdapSource().getAttribute("mail");
	}

	/**
	 * @return The person's affiliations in the directory, such as "Undergraduate" or "Graduate";
	 * none if the directory can't be reached.
	 */
	public List<String> getAffiliations() {
		List<String> affiliations = getLdapSource().getMultiAttribute("suAffiliation");
		return affiliations == null ? new ArrayList<String>() : affiliations;
	}
}
