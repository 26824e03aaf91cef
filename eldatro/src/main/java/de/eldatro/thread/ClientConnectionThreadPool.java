/*
 * Runs each client connection on its own thread of a cached pool. The running tasks are tracked in
 * a concurrent set, which copyTasks reads for monitoring and shutdown uses to close the
 * connections.
 */
package de.eldatro.thread;

import com.google.inject.Singleton;

import de.eldatro.net.ClientReaderConnectionTask;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Runs the connections of the log clients. */
@Singleton
public class ClientConnectionThreadPool {
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Set<ClientReaderConnectionTask> tasks = ConcurrentHashMap.newKeySet();

	public void execute(ClientReaderConnectionTask task) {
		// The task is added before it is submitted and removed when run ends, even if run throws,
		// so the set holds the tasks that are submitted and not yet finished.
		tasks.add(task);
		executor.execute(() -> {
			try {
				task.run();
			} finally {
				tasks.remove(task);
			}
		});
	}

	/** The open connections whose client has identified itself. */
	public ClientReaderConnectionTask[] copyTasks() {
		return tasks.stream().filter(t -> t.getIdentifikation() != null).toArray(ClientReaderConnectionTask[]::new);
	}

	/** Closes the connections and waits until they have recorded their end. */
	public void shutdown() throws InterruptedException {
		executor.shutdown();
		tasks.forEach(ClientReaderConnectionTask::close);
		// Waits at most 10 seconds; the result is not checked, so shutdown returns even if a
		// connection is still busy.
		executor.awaitTermination(10, TimeUnit.SECONDS);
	}
}
