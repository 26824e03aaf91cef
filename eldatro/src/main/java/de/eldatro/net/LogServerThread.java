/*
 * Listens for log clients and gives each accepted socket its own ClientReaderConnectionTask, which
 * ClientConnectionThreadPool runs. start binds the port in the caller's thread before the accept
 * loop begins, and shutdown ends both the loop and the open connections.
 */
package de.eldatro.net;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import de.eldatro.config.ServerConfig;
import de.eldatro.thread.ClientConnectionThreadPool;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

import org.apache.log4j.Logger;

/** Accepts the log clients on the configured port; the port is open when start() returns. */
@Singleton
public class LogServerThread extends Thread {
	private static final Logger log = Logger.getLogger(LogServerThread.class);

	private final int port;
	private final ClientConnectionThreadPool pool;
	private final Provider<ClientReaderConnectionTask> tasks;
	private ServerSocket server;

	@Inject
	public LogServerThread(ServerConfig config, ClientConnectionThreadPool pool, Provider<ClientReaderConnectionTask> tasks) {
		super("LogServer");
		this.port = config.getPort();
		this.pool = pool;
		this.tasks = tasks;
	}

	@Override
	public synchronized void start() {
		try {
			// If the port cannot be bound, the failure surfaces here as UncheckedIOException and
			// the thread is never started.
			server = new ServerSocket(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		super.start();
	}

	@Override
	public void run() {
		log.info("Log-Server auf Port " + port);
		try {
			while (true) {
				// A new task comes from the provider for each connection; its socket is assigned
				// before the pool runs it.
				ClientReaderConnectionTask task = tasks.get();
				task.socket = server.accept();
				pool.execute(task);
			}
		} catch (IOException e) {
			log.info("Log-Server beendet: " + e.getMessage());
		}
	}

	public void shutdown() {
		try {
			// The server socket closes first, so no new connection is accepted while the pool
			// shuts down.
			server.close();
			pool.shutdown();
		} catch (IOException | InterruptedException e) {
			log.warn("Fehler beim Beenden des Log-Servers", e);
		}
	}
}
