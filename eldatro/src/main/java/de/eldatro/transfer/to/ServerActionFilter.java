/*
 * Carries a single user name, fixed at construction; there is no setter, so changing it needs a
 * new filter.
 */
package de.eldatro.transfer.to;

import java.io.Serializable;

/** Selects the requests of one user. */
public class ServerActionFilter implements Serializable {
	private final String username;

	public ServerActionFilter(String username) {
		this.username = username;
	}

	public String getUsername() { return username; }
}
