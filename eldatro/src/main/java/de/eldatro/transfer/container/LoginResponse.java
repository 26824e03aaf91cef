/*
 * The server builds one of these per login, and the client reads it. All four fields are final, so
 * a response never changes after it is built. TestServer.login reads it, and TestServer.session
 * sends the session id of the second login with every later request.
 */
package de.eldatro.transfer.container;

import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.transfer.ResponseContainer;

/** The server's version and, when the login is OK, the role and the session id for the later requests. */
public class LoginResponse extends ResponseContainer {

	/** The LoginStatus names, and NoPermission for a user without role. */
	public enum Status { OK, AccountExpired, CredentialExpired, FailedLogin, Error, NoPermission }

	private final String version;
	private final LemaSecurityRole role;
	private final Status status;
	private final String sessionId;

	public LoginResponse(String version, LemaSecurityRole role, Status status, String sessionId) {
		this.version = version;
		this.role = role;
		this.status = status;
		this.sessionId = sessionId;
	}

	public String getVersion() { return version; }
	public LemaSecurityRole getRole() { return role; }
	public Status getStatus() { return status; }
	public String getSessionId() { return sessionId; }
}
