/*
 * Handles a login request. The username is upper-cased, trimmed and looked up. An unknown name is
 * created as a new user and refused with NoPermission. For a known user the LoginModule checks the
 * password, and its status is mapped by name onto LoginResponse.Status. Only a successful login by
 * a user who has a role stores the role and name in the HTTP session and returns the session id.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;

import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.bo.LemaUserPermission;
import de.eldatro.dao.LemaPermissionDao;
import de.eldatro.server.api.login.LoginModule;
import de.eldatro.server.api.login.LoginStatus;
import de.eldatro.transfer.container.LoginRequest;
import de.eldatro.transfer.container.LoginResponse;
import de.eldatro.ui.server.RichClientServlet;
import de.eldatro.ui.shared.VersionHelper;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class LoginAction extends Action<LoginRequest, LoginResponse> {

    private static final Logger log = Logger.getLogger(LoginAction.class);

    private final HttpSession httpSession;
    private final LemaPermissionDao dao;
    private final LoginModule loginModule;

    @Inject
    public LoginAction(HttpSession httpSession, LemaPermissionDao dao, LoginModule loginModule) {
        this.httpSession = httpSession;
        this.dao = dao;
        this.loginModule = loginModule;
    }

    private String getVersion() {
        // The version is read from file again on every call.
        return VersionHelper.getVersionFromFile().toString();
    }

    @Override
    public LoginResponse run(LoginRequest request, LemaSecurityRole permission) throws Exception {
        // Authentifizieren
        if (request.getUserid() != null && request.getPassword() != null && request.getUserid().length() >= 1) {
            // For example, " abc" becomes "ABC".
            String username = request.getUserid().toUpperCase().trim();
            LemaUserPermission user = dao.find(username);
            // Unbekannt, neuen Nutzer anlegen
            if (user == null) {
                user = new LemaUserPermission();
                user.setUsername(username);
                user.setPassword(username);
                dao.create(user);
                // The first login with an unknown name only creates the record and never reaches
                // the login module.
                return new LoginResponse(getVersion(), null, LoginResponse.Status.NoPermission, null);
            }

            // Error is the default, so if the module throws, the exception is logged and the login
            // is treated as an error.
            LoginStatus loginStatusModule = LoginStatus.Error;
            try {
                loginStatusModule = loginModule.login(username, request.getPassword());
            } catch (Throwable e) {
                log.warn("Login war nicht erfolgreich", e);
            }
            // Response bauen -> andere Enums
            LoginResponse.Status statusModule = LoginResponse.Status.valueOf(loginStatusModule.name());

            // User mit Rolle
            if (statusModule == LoginResponse.Status.OK && user.getRole() != null) {
                // Session setzen
                httpSession.setAttribute(RichClientServlet.USER_PERMISSION, user.getRole());
                httpSession.setAttribute(RichClientServlet.USER_NAME, user.getUsername());
                return new LoginResponse(getVersion(), user.getRole(), LoginResponse.Status.OK, httpSession.getId());
            }
            // User ohne Rolle
            else if (statusModule == LoginResponse.Status.OK && user.getRole() == null) {
                return new LoginResponse(getVersion(), null, LoginResponse.Status.NoPermission, null);
            }
            // Fehler in der Auth
            else {
                return new LoginResponse(getVersion(), null, statusModule, null);
            }
        }
        return new LoginResponse(getVersion(), null, LoginResponse.Status.FailedLogin, null);
    }
}
