/*
 * Boots the web app in an embedded Jetty on a free port and offers static calls in its protocols.
 * Requests go over HTTP as serialized objects, log events go over a socket to the configured log
 * port, and setup and checks use plain JDBC. The state is static, so all tests in one JVM share
 * one running server. start must run before post, because url is set there.
 */
package de.eldatro;

import static org.junit.Assert.assertTrue;

import de.eldatro.appender.Identifikation;
import de.eldatro.bo.*;
import de.eldatro.config.ServerConfig;
import de.eldatro.transfer.RequestContainer;
import de.eldatro.transfer.container.*;
import de.eldatro.transfer.container.HistoryLadenRequest.LadeModus;
import de.eldatro.transfer.to.LogEventRow;
import de.eldatro.ui.shared.OptionFilter;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/** Runs the web app from its web.xml in Jetty and talks to it as the rich client and the log clients do. */
public final class TestServer {
	/**
	 * The log port comes from ServerConfig, not from Jetty; sende connects to it.
	 */
	public static final int PORT = new ServerConfig().getPort();
	private static Server server;
	private static String url;

	public static void start() throws Exception {
		if (server == null) {
			server = new Server(0);
			WebAppContext app = new WebAppContext("src/main/webapp", "/");
			// Parent-first class loading makes the web app use the test's own classes, so objects
			// passed between the two sides have the same types.
			app.setParentLoaderPriority(true);
			server.setHandler(app);
			server.start();
			// Port 0 lets Jetty pick a free port, and the real port is read back from the first
			// connector once the server has started.
			url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/a";
		}
	}

	public static void stop() throws Exception {
		server.stop();
		// Clearing the field makes the next start build a new server.
		server = null;
	}

	/** The response to the request, or the HTTP status when there is none. */
	public static Object post(RequestContainer request, String sessionId) throws Exception {
		// The session id travels inside the serialized request; login passes null.
		request.setSessionId(sessionId);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream())) {
			out.writeObject(request);
		}
		// Checked before reading, because HttpURLConnection throws on the input stream for error
		// codes. Tests compare the returned Integer, for example with 500.
		if (c.getResponseCode() != 200) {
			return c.getResponseCode();
		}
		try (ObjectInputStream in = new ObjectInputStream(c.getInputStream())) {
			return in.readObject();
		}
	}

	public static LoginResponse login(String user, String password) throws Exception {
		return (LoginResponse) post(new LoginRequest(user, password), null);
	}

	/** The session of a user with the role (all rights on the applications that match anwendungen), made as the README says. */
	public static String session(String user, String role, String anwendungen) throws Exception {
		// The first login's reply is ignored. The role row is then added and assigned to the
		// upper-cased user name, and the second login uses that name as its password.
		login(user, "");
		// on conflict do nothing keeps an existing role row, so calling this again with the same
		// role does not fail.
		sql("insert into lemasecurityrole values (?, ?, true, true, true, true, true, true, true) on conflict do nothing", role, anwendungen);
		sql("update lemauserpermission set role_id = ? where username = ?", role, user.toUpperCase());
		return login(user, user.toUpperCase()).getSessionId();
	}

	/** Makes a new application with an instance in environment 1 (expiring after expiryDays) and returns the instance's id. */
	public static int instanz(String session, String anwendung, int expiryDays) throws Exception {
		AnwendungUmgebung umgebung = new AnwendungUmgebung(1, "Test", false);
		post(new SaveBoRequest(umgebung), session);
		post(new SaveBoRequest(new Anwendung(anwendung)), session);
		post(new SaveBoRequest(new AnwendungInstanz(new Anwendung(anwendung), umgebung, null, expiryDays)), session);
		// The new application has only one instance, so the value of the first entry is that
		// instance's id.
		return ((InstanzenZuAnwendungLadenResponse) post(new InstanzenZuAnwendungLadenRequest(anwendung), session)).getList().get(0).getValue();
	}

	/** The instance's events, oldest first. */
	public static List<LogEventRow> events(int instanz, String session) throws Exception {
		return ((HistoryLadenResponse) post(new HistoryLadenRequest(instanz, LadeModus.vor, 0, 100, 0, OptionFilter.Alle, null), session)).getRows();
	}

	/** Connects as a log client of the application in environment 1 and sends the events. */
	public static Socket sende(String anwendung, LoggingEvent... events) throws Exception {
		Socket socket = new Socket("127.0.0.1", PORT);
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		// The identification is written first, so the server has the application and environment
		// before any event arrives.
		out.writeObject(new Identifikation(anwendung, 1));
		for (LoggingEvent event : events) {
			// Copies the thread's MDC into the event before it is serialized, so values set with
			// MDC.put before sende travel with it.
			event.getMDCCopy();
			out.writeObject(event);
		}
		// flush pushes the buffered objects out. The socket stays open, and the caller must close
		// it.
		out.flush();
		return socket;
	}

	public static LoggingEvent event(long millis, String modul, String meldung, Throwable throwable) {
		return new LoggingEvent("test", Logger.getLogger(modul), millis, Level.ERROR, meldung, throwable);
	}

	public static void warte(Callable<Boolean> bedingung) throws Exception {
		// Polls up to 100 times with 100 ms pauses, about 10 seconds, then asserts once more so
		// that a condition that never held fails the test.
		for (int i = 0; i < 100 && !bedingung.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(bedingung.call());
	}

	/** Runs the statement; for a query, the first column of the first row. */
	public static Object sql(String sql, Object... params) throws Exception {
		Properties p = new ServerConfig().getProperties();
		// Uses the URL and user name from the server's Hibernate properties and an empty password.
		try (Connection c = DriverManager.getConnection(p.getProperty("hibernate.connection.url"), p.getProperty("hibernate.connection.username"), "");
				PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				s.setObject(i + 1, params[i]);
			}
			// execute returns false for an update, which gives null; a query without rows also
			// gives null. count(*) arrives as a Long, which the tests compare with 0L.
			if (!s.execute()) {
				return null;
			}
			ResultSet r = s.getResultSet();
			return r.next() ? r.getObject(1) : null;
		}
	}
}
