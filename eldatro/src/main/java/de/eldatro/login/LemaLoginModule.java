/*
 * Grants login only when a permission record exists for the username and its stored password
 * equals the given one.
 */
package de.eldatro.login;

import com.google.inject.Inject;

import de.eldatro.bo.LemaUserPermission;
import de.eldatro.dao.LemaPermissionDao;
import de.eldatro.server.api.login.LoginModule;
import de.eldatro.server.api.login.LoginStatus;

/** Checks the password stored for the user. */
public class LemaLoginModule implements LoginModule {
	private final LemaPermissionDao dao;

	@Inject
	public LemaLoginModule(LemaPermissionDao dao) {
		this.dao = dao;
	}

	@Override
	public LoginStatus login(String username, String password) {
		LemaUserPermission user = dao.find(username);
		// An unknown user gives FailedLogin. The password must not be null, because equals is
		// called on it.
		return user != null && password.equals(user.getPassword()) ? LoginStatus.OK : LoginStatus.FailedLogin;
	}
}
