/*
 * Counts for monitoring: identified clients and events that are not yet stored.
 */
package de.eldatro.monitoring;

/** JMX view of the log server. */
public interface LemaStatusMBean {
	int getConnectedClients();

	int getQueuedEvents();
}
