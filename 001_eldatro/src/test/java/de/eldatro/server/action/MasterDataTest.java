package de.eldatro.server.action;

import static de.eldatro.TestServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.eldatro.TestServer;
import de.eldatro.bo.Anwendung;
import de.eldatro.bo.AnwendungUmgebung;
import de.eldatro.bo.Configuration;
import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.bo.LemaUserPermission;
import de.eldatro.bo.LogEvent;
import de.eldatro.bo.MailLog;
import de.eldatro.bo.ProviderConnection;
import de.eldatro.bo.ServerAction;
import de.eldatro.transfer.container.AlleInstanzenLadenRequest;
import de.eldatro.transfer.container.AlleInstanzenLadenResponse;
import de.eldatro.transfer.container.BosLadenRequest;
import de.eldatro.transfer.container.BosLadenResponse;
import de.eldatro.transfer.container.DeleteBoRequest;
import de.eldatro.transfer.container.DeleteBoResponse;
import de.eldatro.transfer.container.InstanzenZuAnwendungLadenRequest;
import de.eldatro.transfer.container.InstanzenZuAnwendungLadenResponse;
import de.eldatro.transfer.container.SaveBoRequest;
import de.eldatro.transfer.to.InstanzRow;
import de.eldatro.transfer.to.ServerActionFilter;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class MasterDataTest {
	private final String name = "X" + System.nanoTime();
	private String admin;

	@Before
	public void start() throws Exception {
		TestServer.start();
		admin = TestServer.session("admin", "ADMIN", ".*");
	}

	private List<?> laden(Class<?> clazz, Object filter, String session) throws Exception {
		return ((BosLadenResponse<?>) post(new BosLadenRequest<>(clazz, filter), session)).getList();
	}

	@Test
	public void bosLadenGivesEachTypeAndOnlyTheRolesApplications() throws Exception {
		post(new SaveBoRequest(new Anwendung(name)), admin);
		for (Class<?> clazz : List.of(AnwendungUmgebung.class, LemaSecurityRole.class, MailLog.class, ProviderConnection.class, LemaUserPermission.class,
				Configuration.class)) {
			laden(clazz, null, admin);
		}
		List<?> actions = laden(ServerAction.class, new ServerActionFilter("ADMIN"), admin);
		assertTrue(actions.stream().allMatch(a -> ((ServerAction) a).getUsername().equals("ADMIN")));
		String session = TestServer.session("u" + name, "R" + name, name + ".*");
		List<?> anwendungen = laden(Anwendung.class, null, session);
		assertEquals(name, ((Anwendung) anwendungen.get(0)).getId());
		assertEquals(1, anwendungen.size());
		assertEquals(500, post(new BosLadenRequest<>(LogEvent.class, null), admin));
	}

	@Test
	public void saveBoStoresTheTypes() throws Exception {
		int instanz = TestServer.instanz(admin, name, 0);
		post(new SaveBoRequest(new Configuration(name, "wert")), admin);
		assertTrue(laden(Configuration.class, null, admin).stream().anyMatch(c -> ((Configuration) c).getId().equals(name)));
		LemaUserPermission user = new LemaUserPermission();
		user.setUsername("u" + name);
		post(new SaveBoRequest(user), admin);
		assertEquals("U" + name, TestServer.sql("select username from lemauserpermission where username = ?", "U" + name));

		InstanzRow row = ((AlleInstanzenLadenResponse) post(new AlleInstanzenLadenRequest(false), admin)).getRows().stream()
				.filter(r -> r.getId() == instanz).findFirst().get();
		row.setMailAn("a@b.de");
		row.setExpireDays(7);
		post(new SaveBoRequest(row), admin);
		assertEquals(7, TestServer.sql("select expirydays from anwendunginstanz where id = ? and mailan = 'a@b.de'", instanz));
	}

	@Test
	public void deleteBoDeletesUsersAndUnusedRoles() throws Exception {
		String session = TestServer.session("u" + name, "R" + name, ".*");
		LemaSecurityRole role = new LemaSecurityRole("R" + name, ".*");
		DeleteBoResponse refused = (DeleteBoResponse) post(new DeleteBoRequest<>(role), session);
		assertFalse(refused.isDone());
		assertEquals("Es gibt noch 1 User, die die Rolle 'R" + name + "' verwenden.", refused.getMessage());
		LemaUserPermission user = new LemaUserPermission();
		user.setUsername("U" + name);
		assertTrue(((DeleteBoResponse) post(new DeleteBoRequest<>(user), admin)).isDone());
		assertTrue(((DeleteBoResponse) post(new DeleteBoRequest<>(role), admin)).isDone());
		assertEquals(0L, TestServer.sql("select count(*) from lemasecurityrole where id = ?", "R" + name));
	}

	@Test
	public void instanzenListsTheRolesInstancesSorted() throws Exception {
		int instanz = TestServer.instanz(admin, name + "B", 0);
		TestServer.instanz(admin, name + "A", 0);
		String session = TestServer.session("u" + name, "R" + name, name + ".*");
		List<InstanzRow> rows = ((AlleInstanzenLadenResponse) post(new AlleInstanzenLadenRequest(true), session)).getRows();
		assertEquals(List.of(name + "A", name + "B"), rows.stream().map(InstanzRow::getAnwendung).toList());
		assertEquals(0, rows.get(1).getAnzahl());

		InstanzenZuAnwendungLadenResponse zu = (InstanzenZuAnwendungLadenResponse) post(new InstanzenZuAnwendungLadenRequest(name + "B"), session);
		assertEquals("Test", zu.getList().get(0).getKey());
		assertEquals(instanz, (int) zu.getList().get(0).getValue());
	}
}
