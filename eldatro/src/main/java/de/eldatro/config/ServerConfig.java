/*
 * Loads lema.properties from the classpath once at construction and lets system properties
 * override its values; the getters read the merged result.
 */
package de.eldatro.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/** The settings of lema.properties; a system property of the same name overrides each. */
public class ServerConfig {
	private final Properties properties = new Properties();

	public ServerConfig() {
		try (InputStream in = ServerConfig.class.getResourceAsStream("/lema.properties")) {
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Only names present in the file are checked, so a system property the file lacks is never
		// added; with -Dlema.port set, its value replaces the file's.
		for (String name : properties.stringPropertyNames()) {
			properties.setProperty(name, System.getProperty(name, properties.getProperty(name)));
		}
	}

	/** All settings, among them the JDBC connection's for the persistence unit. */
	public Properties getProperties() {
		// Returns the live object, not a copy, so changes by a caller reach every later getter.
		return properties;
	}

	public String getDatabaseName() {
		return properties.getProperty("lema.database");
	}

	/** The port of the log server. */
	public int getPort() {
		// Throws NumberFormatException when the value is absent or not a number.
		return Integer.parseInt(properties.getProperty("lema.port"));
	}
}
