/*
 * Runs one client connection on a pool thread. LogServerThread sets socket and hands the task to
 * ClientConnectionThreadPool. run reads the client's identity, records the connection through
 * SystemProtokollDao, and then puts each received event, together with its instance, into the
 * EventQueue, where QueueConsumerThreadPool stores it. Other threads call getIdentifikation,
 * resetAnwendungInstanz and close, which is why those fields are volatile.
 */
package de.eldatro.net;

import com.google.inject.Inject;

import de.eldatro.appender.Identifikation;
import de.eldatro.bo.AnwendungInstanz;
import de.eldatro.bo.ProviderConnection;
import de.eldatro.dao.ApplicationDao;
import de.eldatro.dao.SystemProtokollDao;
import de.eldatro.queue.parser.EventQueue;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * One log client's connection: reads its Identifikation, then LoggingEvents until the stream ends, and queues them
 * for the configured instance. An unknown application/environment is logged and closed.
 */
public class ClientReaderConnectionTask implements Runnable {
	private static final Logger log = Logger.getLogger(ClientReaderConnectionTask.class);

	private final ApplicationDao dao;
	private final SystemProtokollDao protokoll;
	private final EventQueue queue;
	/**
	 * Set by the accepting thread before run starts; run takes it over and closes it when it
	 * returns.
	 */
	Socket socket;
	private volatile Identifikation identifikation;
	private volatile AnwendungInstanz instanz;

	@Inject
	public ClientReaderConnectionTask(ApplicationDao dao, SystemProtokollDao protokoll, EventQueue queue) {
		this.dao = dao;
		this.protokoll = protokoll;
		this.queue = queue;
	}

	public Identifikation getIdentifikation() {
		return identifikation;
	}

	/** Drops the cached instance if it is the application's, so the next event loads it anew. */
	public void resetAnwendungInstanz(String anwendung) {
		if (identifikation != null && identifikation.getAnwendung().equals(anwendung)) {
			instanz = null;
		}
	}

	/**
	 * Queries the DAO whenever nothing is cached, so after a reset the next event loads the
	 * instance again.
	 */
	private AnwendungInstanz getInstanz() {
		if (instanz == null) {
			instanz = dao.find(identifikation.getAnwendung(), identifikation.getUmgebung());
		}
		return instanz;
	}

	@Override
	public void run() {
		ProviderConnection connection = null;
		try (Socket s = socket; ObjectInputStream in = new ObjectInputStream(s.getInputStream())) {
			Identifikation ident = (Identifikation) in.readObject();
			identifikation = ident;
			// This path returns before a ProviderConnection exists, so no end is recorded for it;
			// the try block still closes the socket.
			if (getInstanz() == null) {
				log.warn("Unbekannte Anwendung/Umgebung " + ident.getAnwendung() + "/" + ident.getUmgebung() + " von " + s.getInetAddress());
				return;
			}
			connection = protokoll.speichern(new ProviderConnection(ident.getAnwendung(), ident.getUmgebung(), s.getInetAddress().getHostAddress()));
			while (true) {
				// The loop ends only through an exception: EOFException when the client closes the
				// stream, or any other exception, such as the one raised when close shuts the
				// socket.
				LoggingEvent event = (LoggingEvent) in.readObject();
				queue.put(new EventQueue.Eintrag(getInstanz(), event));
			}
		} catch (EOFException e) {
			log.debug("Verbindung beendet");
		} catch (Exception e) {
			log.warn("Verbindung abgebrochen: " + e);
		} finally {
			// Saves the connection again with its end time, using the object that the first save
			// returned.
			if (connection != null) {
				connection.setEnde(new Timestamp(System.currentTimeMillis()));
				protokoll.speichern(connection);
			}
		}
	}

	/**
	 * Called from another thread; it ends the readObject call that is blocked in run.
	 */
	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			log.warn(e);
		}
	}
}
