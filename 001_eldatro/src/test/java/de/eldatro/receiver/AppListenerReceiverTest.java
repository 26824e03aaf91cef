package de.eldatro.receiver;

import static de.eldatro.TestServer.*;
import static org.junit.Assert.*;

import de.eldatro.bo.idtext.IdTextEnum;
import de.eldatro.jobs.LemaQuartzScheduler;
import de.eldatro.transfer.container.*;
import de.eldatro.ui.shared.*;

import java.lang.management.ManagementFactory;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

public class AppListenerReceiverTest {
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void startRegistersBeansAndOpensLogPortStopEndsThem() throws Exception {
		List<String> names = new ArrayList<>(List.of("Hibernate:type=statistics,application=lema", "Hibernate:type=service,application=lema",
				"lema:type=LemaStatus"));
		for (IdTextEnum key : IdTextEnum.values()) {
			names.add("lema:type=IdCache,application=" + key);
		}
		MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
		start();
		for (String name : names) {
			assertTrue(name, beans.isRegistered(new ObjectName(name)));
		}
		new Socket("127.0.0.1", PORT).close();
		stop();
		for (String name : names) {
			assertFalse(name, beans.isRegistered(new ObjectName(name)));
		}
		try {
			new Socket("127.0.0.1", PORT).close();
			throw new AssertionError("Log-Port noch offen");
		} catch (ConnectException e) {
			// geschlossen
		}
	}

	@Test
	public void expiryJobDeletesEventsOlderThanExpiryDays() throws Exception {
		start();
		String session = session("admin", "ADMIN", ".*");
		String anwendung = "Expiry" + System.nanoTime();
		int instanz = instanz(session, anwendung, 2);
		long now = System.currentTimeMillis();
		HistoryLadenRequest alle = new HistoryLadenRequest(instanz, HistoryLadenRequest.LadeModus.vor, 0, 10, 0, OptionFilter.Alle, null);
		try (Socket s = sende(anwendung, event(now - 3 * DAY, "m", "alt", null), event(now - DAY, "m", "neu", null))) {
			warte(() -> ((HistoryLadenResponse) post(alle, session)).getRows().size() == 2);
		}
		new LemaQuartzScheduler.ExpiryJob().execute(null);
		List<?> rows = ((HistoryLadenResponse) post(alle, session)).getRows();
		assertEquals(1, rows.size());
	}
}
