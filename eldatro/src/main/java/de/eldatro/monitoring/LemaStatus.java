/*
 * Reports through JMX the number of identified client connections and the number of events still
 * waiting in the EventQueue.
 */
package de.eldatro.monitoring;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import de.eldatro.queue.parser.EventQueue;
import de.eldatro.thread.ClientConnectionThreadPool;

@Singleton
public class LemaStatus implements LemaStatusMBean {
	/**
	 * Both providers are resolved again on every read, so pool and queue are looked up only when
	 * JMX asks.
	 */
	private final Provider<ClientConnectionThreadPool> pool;
	private final Provider<EventQueue> queue;

	@Inject
	public LemaStatus(Provider<ClientConnectionThreadPool> pool, Provider<EventQueue> queue) {
		this.pool = pool;
		this.queue = queue;
	}

	@Override
	public int getConnectedClients() {
		return pool.get().copyTasks().length;
	}

	@Override
	public int getQueuedEvents() {
		return queue.get().size();
	}
}
