package de.eldatro.ui.server;

import static de.eldatro.TestServer.login;
import static de.eldatro.TestServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.eldatro.TestServer;
import de.eldatro.bo.Anwendung;
import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.bo.LemaUserPermission;
import de.eldatro.transfer.container.BosLadenRequest;
import de.eldatro.transfer.container.BosLadenResponse;
import de.eldatro.transfer.container.LoginResponse.Status;
import de.eldatro.transfer.container.SaveBoRequest;

import org.junit.Test;

public class RichClientServletTest {

	@Test
	public void loginSessionRightsAndRequestLog() throws Exception {
		TestServer.start();
		String name = "u" + System.nanoTime();
		assertEquals(Status.NoPermission, login(name, "x").getStatus());
		assertEquals(Status.NoPermission, login(name, name.toUpperCase()).getStatus());
		assertEquals(Status.FailedLogin, login(name, "x").getStatus());
		assertEquals(Status.FailedLogin, login("", "").getStatus());

		LemaUserPermission user = new LemaUserPermission();
		user.setUsername(name);
		user.setPassword(name.toUpperCase());
		user.setRole(new LemaSecurityRole("LESEN", ".*"));
		String admin = TestServer.session("admin", "ADMIN", ".*");
		post(new SaveBoRequest(user.getRole()), admin);
		post(new SaveBoRequest(user), admin);
		String session = login(name, name.toUpperCase()).getSessionId();
		assertEquals("LESEN", login(name, name.toUpperCase()).getRole().getId());

		assertTrue(post(new BosLadenRequest<>(Anwendung.class, null), session) instanceof BosLadenResponse);
		assertEquals(1L, TestServer.sql("select count(*) from serveraction where username = ? and action = 'BosLaden'", name.toUpperCase()));
		assertEquals(401, post(new BosLadenRequest<>(Anwendung.class, null), null));
		assertEquals(401, post(new BosLadenRequest<>(Anwendung.class, null), "unbekannt"));
		assertEquals(403, post(new SaveBoRequest(new Anwendung("X")), session));
	}
}
