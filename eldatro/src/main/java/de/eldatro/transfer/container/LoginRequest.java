/*
 * Carries the user id and password of a login attempt; both are fixed in the constructor and can
 * only be read.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.RequestContainer;

public class LoginRequest extends RequestContainer {
	private final String userid;
	private final String password;

	public LoginRequest(String userid, String password) {
		this.userid = userid;
		this.password = password;
	}

	public String getUserid() { return userid; }
	public String getPassword() { return password; }
}
