/*
 * Checks the receiver's lifecycle inside the web app: start registers JMX beans and opens the log
 * port, and stop undoes both. It also checks that the expiry job removes events older than an
 * instance's expiry days.
 */
package de.eldatro.receiver;

import static de.eldatro.TestServer.*;
import static org.junit.Assert.*;

import de.eldatro.bo.idtext.IdTextEnum;
import de.eldatro.jobs.LemaQuartzScheduler;

import java.lang.management.ManagementFactory;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

public class AppListenerReceiverTest {
	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void startRegistersBeansAndOpensLogPortStopEndsThem() throws Exception {
		List<String> names = new ArrayList<>(List.of("Hibernate:type=statistics,application=lema", "Hibernate:type=service,application=lema",
				"lema:type=LemaStatus"));
		for (IdTextEnum key : IdTextEnum.values()) {
			// Expects one IdCache bean for each IdTextEnum key.
			names.add("lema:type=IdCache,application=" + key);
		}
		MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
		start();
		for (String name : names) {
			assertTrue(name, beans.isRegistered(new ObjectName(name)));
		}
		new Socket("127.0.0.1", PORT).close();
		// Because of this stop, later tests in this JVM get a new server from start.
		stop();
		for (String name : names) {
			assertFalse(name, beans.isRegistered(new ObjectName(name)));
		}
		// A refused connection shows that the log port is closed; a connection that succeeds fails
		// the test.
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
		// Sends events 3 days and 1 day old to an instance that expires after 2 days.
		try (Socket s = sende(anwendung, event(now - 3 * DAY, "m", "alt", null), event(now - DAY, "m", "neu", null))) {
			warte(() -> events(instanz, session).size() == 2);
		}
		// Runs the job directly with a null context instead of waiting for the scheduler.
		new LemaQuartzScheduler.ExpiryJob().execute(null);
		// Only the event that is 1 day old is left.
		assertEquals("neu", events(instanz, session).get(0).getText(IdTextEnum.Meldung));
		assertEquals(1, events(instanz, session).size());
	}
}
