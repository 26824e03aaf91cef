/*
 * Tests the master data actions: loading each business object type, saving and deleting objects,
 * and listing instances for a role. JUnit builds a new instance per test, so name is fresh in
 * every test and the applications, roles and users derived from it do not clash across tests or
 * runs. Each test starts the server in setUp, acts through post and reads results back through
 * further requests or directly with sql.
 */
package de.eldatro.server.action;

import static de.eldatro.TestServer.*;
import static org.junit.Assert.*;

import de.eldatro.bo.*;
import de.eldatro.transfer.container.*;
import de.eldatro.transfer.to.*;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class MasterDataTest {
	private final String name = "X" + System.nanoTime();
	private String admin;

	@Before
	public void setUp() throws Exception {
		start();
		admin = session("admin", "ADMIN", ".*");
	}

	/**
	 * The cast fails if post returns an HTTP status instead of a response, so a bare call already
	 * checks that the type loads.
	 */
	private List<?> laden(Class<?> clazz, Object filter, String session) throws Exception {
		return ((BosLadenResponse<?>) post(new BosLadenRequest<>(clazz, filter), session)).getList();
	}

	@Test
	public void bosLadenGivesEachTypeAndOnlyTheRolesApplications() throws Exception {
		// Saves the one application the restricted session below may see.
		post(new SaveBoRequest(new Anwendung(name)), admin);
		for (Class<?> clazz : List.of(AnwendungUmgebung.class, LemaSecurityRole.class, MailLog.class, ProviderConnection.class, LemaUserPermission.class,
				Configuration.class)) {
			laden(clazz, null, admin);
		}
		List<?> actions = laden(ServerAction.class, new ServerActionFilter("ADMIN"), admin);
		// The filter limits server actions to one user name, so every row must carry ADMIN.
		assertTrue(actions.stream().allMatch(a -> ((ServerAction) a).getUsername().equals("ADMIN")));
		// The role pattern name.* matches only the application saved above, hence exactly one
		// entry.
		String session = session("u" + name, "R" + name, name + ".*");
		List<?> anwendungen = laden(Anwendung.class, null, session);
		assertEquals(name, ((Anwendung) anwendungen.get(0)).getId());
		assertEquals(1, anwendungen.size());
		// LogEvent cannot be loaded this way; the server answers 500.
		assertEquals(500, post(new BosLadenRequest<>(LogEvent.class, null), admin));
	}

	@Test
	public void saveBoStoresTheTypes() throws Exception {
		int instanz = instanz(admin, name, 0);
		post(new SaveBoRequest(new Configuration(name, "wert")), admin);
		assertTrue(laden(Configuration.class, null, admin).stream().anyMatch(c -> ((Configuration) c).getId().equals(name)));
		LemaUserPermission user = new LemaUserPermission();
		user.setUsername("u" + name);
		post(new SaveBoRequest(user), admin);
		// The name saved in lower case is stored in upper case.
		assertEquals("U" + name, sql("select username from lemauserpermission where username = ?", "U" + name));

		// The loaded row is edited and saved back whole; the query checks both changed columns at
		// once.
		InstanzRow row = ((AlleInstanzenLadenResponse) post(new AlleInstanzenLadenRequest(false), admin)).getRows().stream()
				.filter(r -> r.getId() == instanz).findFirst().get();
		row.setMailAn("a@b.de");
		row.setExpireDays(7);
		post(new SaveBoRequest(row), admin);
		assertEquals(7, sql("select expirydays from anwendunginstanz where id = ? and mailan = 'a@b.de'", instanz));
	}

	@Test
	public void deleteBoDeletesUsersAndUnusedRoles() throws Exception {
		String session = session("u" + name, "R" + name, ".*");
		LemaSecurityRole role = new LemaSecurityRole("R" + name, ".*");
		DeleteBoResponse refused = (DeleteBoResponse) post(new DeleteBoRequest<>(role), session);
		assertFalse(refused.isDone());
		// A role still held by a user is refused with isDone false and a message counting those
		// users.
		assertEquals("Es gibt noch 1 User, die die Rolle 'R" + name + "' verwenden.", refused.getMessage());
		LemaUserPermission user = new LemaUserPermission();
		// The upper case name matches how user names are stored.
		user.setUsername("U" + name);
		assertTrue(((DeleteBoResponse) post(new DeleteBoRequest<>(user), admin)).isDone());
		// Once its last user is deleted, the same role can be deleted.
		assertTrue(((DeleteBoResponse) post(new DeleteBoRequest<>(role), admin)).isDone());
		assertEquals(0L, sql("select count(*) from lemasecurityrole where id = ?", "R" + name));
	}

	@Test
	public void instanzenListsTheRolesInstancesSorted() throws Exception {
		int instanz = instanz(admin, name + "B", 0);
		instanz(admin, name + "A", 0);
		String session = session("u" + name, "R" + name, name + ".*");
		List<InstanzRow> rows = ((AlleInstanzenLadenResponse) post(new AlleInstanzenLadenRequest(true), session)).getRows();
		// Rows sort by application name, so A precedes B although B was created first; B has no
		// events, so its count is 0.
		assertEquals(List.of(name + "A", name + "B"), rows.stream().map(InstanzRow::getAnwendung).toList());
		assertEquals(0, rows.get(1).getAnzahl());

		InstanzenZuAnwendungLadenResponse zu = (InstanzenZuAnwendungLadenResponse) post(new InstanzenZuAnwendungLadenRequest(name + "B"), session);
		// Each entry pairs an instance key with its id.
		assertEquals("Test", zu.getList().get(0).getKey());
		assertEquals(instanz, (int) zu.getList().get(0).getValue());
	}
}
