/*
 * Maps a rich-client user keyed by username, with the stored password and a role; every field is
 * settable.
 */
package de.eldatro.bo;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/** A user of the rich client with password and role; without role it may not log in. */
@Entity
public class LemaUserPermission implements Serializable {
	@Id
	private String username;
	private String password;
	/**
	 * Not marked optional=false, so a user row without role can be stored.
	 */
	@ManyToOne
	private LemaSecurityRole role;

	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public LemaSecurityRole getRole() { return role; }
	public void setRole(LemaSecurityRole role) { this.role = role; }
}
