/*
 * Tests login, session checks, rights and the request log with one user created through the admin.
 * Failed logins come back as a Status, while requests without a valid session or right are
 * answered with HTTP 401 or 403.
 */
package de.eldatro.ui.server;

import static de.eldatro.TestServer.*;
import static org.junit.Assert.*;

import de.eldatro.bo.*;
import de.eldatro.transfer.container.*;
import de.eldatro.transfer.container.LoginResponse.Status;

import org.junit.Test;

public class RichClientServletTest {

	@Test
	public void loginSessionRightsAndRequestLog() throws Exception {
		start();
		String name = "u" + System.nanoTime();
		// The same name and password give NoPermission on the first call but FailedLogin on the
		// third, so the status also depends on earlier attempts.
		assertEquals(Status.NoPermission, login(name, "x").getStatus());
		assertEquals(Status.NoPermission, login(name, name.toUpperCase()).getStatus());
		assertEquals(Status.FailedLogin, login(name, "x").getStatus());
		assertEquals(Status.FailedLogin, login("", "").getStatus());
		// a class that no request holds is refused while reading, before the session check (401)
		assertEquals(500, post(new SaveBoRequest(new java.io.File("x")), null));

		LemaUserPermission user = new LemaUserPermission();
		user.setUsername(name);
		user.setPassword(name.toUpperCase());
		user.setRole(new LemaSecurityRole("LESEN", ".*"));
		String admin = session("admin", "ADMIN", ".*");
		// The role is saved before the user that refers to it.
		post(new SaveBoRequest(user.getRole()), admin);
		post(new SaveBoRequest(user), admin);
		String session = login(name, name.toUpperCase()).getSessionId();
		assertEquals("LESEN", login(name, name.toUpperCase()).getRole().getId());

		assertTrue(post(new BosLadenRequest<>(Anwendung.class, null), session) instanceof BosLadenResponse);
		// Each handled request is logged in serveraction under the upper case user name.
		assertEquals(1L, sql("select count(*) from serveraction where username = ? and action = 'BosLaden'", name.toUpperCase()));
		assertEquals(401, post(new BosLadenRequest<>(Anwendung.class, null), null));
		assertEquals(401, post(new BosLadenRequest<>(Anwendung.class, null), "unbekannt"));
		// LESEN may load but not save, so saving gives 403.
		assertEquals(403, post(new SaveBoRequest(new Anwendung("X")), session));
	}
}
