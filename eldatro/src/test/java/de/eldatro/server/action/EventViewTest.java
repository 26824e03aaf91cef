/*
 * Tests the server's event views against six events sent once for the whole class: paged and
 * centred history loading, module filters, jumps to an event id, live loading, the detail view and
 * the option filter lists. setUp sends the events over a socket, polls until the admin sees all
 * six and keeps them in alle, so datum(i) and the ids used below pick e1 ... e6 by position. The
 * admin role matches every application, while the fremd role's pattern does not match this class's
 * application, which is why its requests come back empty.
 */
package de.eldatro.server.action;

import static de.eldatro.TestServer.*;
import static org.junit.Assert.*;

import de.eldatro.bo.idtext.IdTextEnum;
import de.eldatro.transfer.container.*;
import de.eldatro.transfer.container.HistoryLadenRequest.LadeModus;
import de.eldatro.transfer.to.*;
import de.eldatro.ui.shared.*;

import java.net.Socket;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class EventViewTest {
	private static String admin;
	private static String fremd;
	private static int instanz;
	private static List<LogEventRow> alle;

	/** Six events e1 ... e6, one a second, of the modules m.A (odd) and m.B (even); e3 has a long message. */
	@BeforeClass
	public static void setUp() throws Exception {
		start();
		admin = session("admin", "ADMIN", ".*");
		fremd = session("fremd", "FREMD", "nichts");
		// The nanoTime suffix gives each run its own application, which keeps events from earlier
		// runs out of these counts.
		String anwendung = "View" + System.nanoTime();
		instanz = instanz(admin, anwendung, 0);
		long t = System.currentTimeMillis() - 10000;
		try (Socket s = sende(anwendung, event(t + 1000, "m.A", "e1", null), event(t + 2000, "m.B", "e2", null),
				event(t + 3000, "m.A", "e3" + "x".repeat(300), null), event(t + 4000, "m.B", "e4", null), event(t + 5000, "m.A", "e5", null),
				event(t + 6000, "m.B", "e6", null))) {
			// Events arrive asynchronously, so the list is read only once the count reaches 6,
			// with the socket still open inside the try.
			warte(() -> events(instanz, admin).size() == 6);
		}
		// The tests index alle in event order, so alle.get(4) is e5.
		alle = events(instanz, admin);
	}

	private static HistoryLadenResponse history(LadeModus modus, long datum, int limit, int offset, OptionFilter option, Integer id, String session)
			throws Exception {
		return (HistoryLadenResponse) post(new HistoryLadenRequest(instanz, modus, datum, limit, offset, option, id), session);
	}

	private static String texte(List<LogEventRow> rows) {
		// Cuts each message to two characters, so e3's long message compares as "e3".
		return rows.stream().map(r -> r.getText(IdTextEnum.Meldung).substring(0, 2)).toList().toString();
	}

	private static long datum(int i) {
		// i is 1-based, so datum(6) is e6's date.
		return alle.get(i - 1).getEvent().getDatumUnique();
	}

	private static List<KeyValue<Integer>> optionen(OptionFilter filter, String like) throws Exception {
		return ((OptionFilterLadenResponse) post(new OptionFilterLadenRequest(instanz, filter, like), admin)).getList();
	}

	@Test
	public void historyPagesLoadsAroundADateFiltersAndJumps() throws Exception {
		// zurueck returns the limit rows before the date in ascending order, without e6 itself.
		assertEquals("[e4, e5]", texte(history(LadeModus.zurueck, datum(6), 2, 0, OptionFilter.Alle, null, admin).getRows()));
		// Offset 2 skips e5 and e4, leaving e2 and e3.
		assertEquals("[e2, e3]", texte(history(LadeModus.zurueckMitOffset, datum(6), 2, 2, OptionFilter.Alle, null, admin).getRows()));
		// vor includes the start event: from e2 with limit 2 it gives e2 and e3.
		assertEquals("[e2, e3]", texte(history(LadeModus.vor, datum(2), 2, 0, OptionFilter.Alle, null, admin).getRows()));
		// mitte centres 4 rows on e4, giving e2 ... e5, and getIndex is e4's position 2.
		HistoryLadenResponse mitte = history(LadeModus.mitte, datum(4), 4, 0, OptionFilter.Alle, null, admin);
		assertEquals("[e2, e3, e4, e5]", texte(mitte.getRows()));
		assertEquals(2, mitte.getIndex());
		// With nothing after e6 the window shifts back to e3 ... e6, and e6 sits at index 3.
		HistoryLadenResponse ende = history(LadeModus.mitte, datum(6), 4, 0, OptionFilter.Alle, null, admin);
		assertEquals("[e3, e4, e5, e6]", texte(ende.getRows()));
		assertEquals(3, ende.getIndex());

		Integer modulB = optionen(OptionFilter.Modul, "m.B").get(0).getValue();
		assertEquals("[e2, e4, e6]", texte(history(LadeModus.vor, 0, 10, 0, OptionFilter.Modul, modulB, admin).getRows()));
		int e5 = alle.get(4).getEvent().getId().intValue();
		// Instance -1 plus an event id jumps to that event: the 2-row window is e4, e5 with e5 at
		// index 1.
		HistoryLadenResponse sprung = (HistoryLadenResponse) post(new HistoryLadenRequest(-1, LadeModus.mitte, 0, 2, 0, OptionFilter.Alle, e5), admin);
		assertEquals("[e4, e5]", texte(sprung.getRows()));
		assertEquals(1, sprung.getIndex());
		assertEquals(0, history(LadeModus.vor, 0, 10, 0, OptionFilter.Alle, null, fremd).getRows().size());
	}

	@Test
	public void liveEventsAfterTheLastSeen() throws Exception {
		// Only events after e4's date return; null loads all six.
		assertEquals("[e5, e6]", texte(((LiveEventsLadenResponse) post(new LiveEventsLadenRequest(instanz, 10, datum(4), null), admin)).getRows()));
		assertEquals(6, ((LiveEventsLadenResponse) post(new LiveEventsLadenRequest(instanz, 10, null, null), admin)).getRows().size());
	}

	@Test
	public void eventDetailOnlyForTheRolesInstances() throws Exception {
		EventDetailLadenRequest e3 = new EventDetailLadenRequest(alle.get(2).getEvent().getId());
		assertEquals("e3" + "x".repeat(300), ((EventDetailLadenResponse) post(e3, admin)).getMeldung());
		// A role without the instance gets an empty message rather than an error.
		assertEquals("", ((EventDetailLadenResponse) post(e3, fremd)).getMeldung());
	}

	@Test
	public void optionFilterListsTexts() throws Exception {
		List<KeyValue<Integer>> module = optionen(OptionFilter.Modul, null);
		// Without text, a header counting the two modules comes first, then the module names.
		assertEquals("<Auswahl treffen (Treffer = 2)>", module.get(0).getKey());
		assertEquals("m.A", module.get(1).getKey());
		assertEquals("Nicht gefunden", optionen(OptionFilter.Modul, "zzz").get(0).getKey());
		assertEquals("Filter leer", optionen(OptionFilter.Meldung, null).get(0).getKey());
		assertEquals("e1", optionen(OptionFilter.Meldung, "e1").get(0).getKey());
	}
}
