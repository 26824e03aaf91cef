/*
 * Exposes the key's enum name and the cache's text count for that key.
 */
package de.eldatro.monitoring;

/** JMX view of the cached texts of one key. */
public interface LemaIdCacheMBean {
	String getKey();

	int getSize();
}
