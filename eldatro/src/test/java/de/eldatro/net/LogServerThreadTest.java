/*
 * Drives the log receiver end to end. Events go over the log socket, and the stored rows, the
 * instance's counts and the connection record are read back through the web app and SQL.
 */
package de.eldatro.net;

import static de.eldatro.TestServer.*;
import static org.junit.Assert.*;

import de.eldatro.bo.*;
import de.eldatro.bo.idtext.IdTextEnum;
import de.eldatro.transfer.container.*;
import de.eldatro.transfer.to.*;

import java.net.Socket;
import java.util.List;

import org.apache.log4j.MDC;
import org.junit.Test;

public class LogServerThreadTest {

	@Test
	public void receivedEventsAreStoredWithTheirTextsAndTheConnectionIsRecorded() throws Exception {
		start();
		String admin = session("admin", "ADMIN", ".*");
		String anwendung = "Log" + System.nanoTime();
		int instanz = instanz(admin, anwendung, 0);
		long now = System.currentTimeMillis();
		String lang = "x".repeat(300);
		// Set before sende so the events copy the user into their MDC; the finally block removes
		// it so it does not leak to other tests on this thread.
		MDC.put("user", "hans");
		try (Socket s = sende(anwendung, event(now, "a.B", "eins", null), event(now + 1, "a.B", "zwei", new IllegalStateException("kaputt")),
				event(now + 2, "a.C", lang, null))) {
			warte(() -> events(instanz, admin).size() == 3);
			InstanzRow row = ((AlleInstanzenLadenResponse) post(new AlleInstanzenLadenRequest(true), admin)).getRows().stream()
					.filter(r -> r.getId() == instanz).findFirst().get();
			// While the socket is open, the instance shows one connection and three events.
			assertEquals(1, row.getConnected());
			assertEquals(3, row.getAnzahl());
		} finally {
			MDC.remove("user");
		}
		List<LogEventRow> rows = events(instanz, admin);
		assertEquals("eins", rows.get(0).getText(IdTextEnum.Meldung));
		assertEquals("a.B", rows.get(0).getText(IdTextEnum.Modul));
		assertEquals("hans", rows.get(0).getText(IdTextEnum.User));
		// The first event had no throwable, so it has no stack trace text.
		assertNull(rows.get(0).getText(IdTextEnum.ExceptionStacktrace));
		EventDetailLadenResponse zwei = (EventDetailLadenResponse) post(new EventDetailLadenRequest(rows.get(1).getEvent().getId()), admin);
		// The first line of the trace is the exception's toString.
		assertEquals("java.lang.IllegalStateException: kaputt", zwei.getTrace().split("\n")[0]);
		// A message of 300 characters is stored cut to 255 in Meldung, and the full text is kept
		// in MeldungLang.
		assertEquals("x".repeat(255), rows.get(2).getText(IdTextEnum.Meldung));
		assertEquals(lang, rows.get(2).getText(IdTextEnum.MeldungLang));

		BosLadenRequest<ProviderConnection> verbindungen = new BosLadenRequest<>(ProviderConnection.class, new ProviderConnectionFilter(anwendung));
		// Polls until the connection record gets an end, which happens after the socket is closed.
		warte(() -> ((BosLadenResponse<ProviderConnection>) post(verbindungen, admin)).getList().get(0).getEnde() != null);
	}

	@Test
	public void unknownApplicationIsClosedAndNothingStored() throws Exception {
		start();
		String anwendung = "Unbekannt" + System.nanoTime();
		try (Socket s = sende(anwendung)) {
			// With no instance for the application, the server closes the socket and read returns
			// -1.
			assertEquals(-1, s.getInputStream().read());
		}
		// No connection record is written for the unknown application.
		assertEquals(0L, sql("select count(*) from providerconnection where anwendung = ?", anwendung));
	}
}
