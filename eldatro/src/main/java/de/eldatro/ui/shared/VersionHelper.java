/*
 * Reads the version property from the classpath resource version.properties on every call; the
 * result is not cached.
 */
package de.eldatro.ui.shared;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public final class VersionHelper {

	private VersionHelper() {
	}

	/** The project's version, which the build writes into version.properties. */
	public static String getVersionFromFile() {
		Properties p = new Properties();
		try (InputStream in = VersionHelper.class.getResourceAsStream("/version.properties")) {
			p.load(in);
		} catch (IOException e) {
			// An I/O failure is rethrown unchecked, so callers need no throws clause. A file
			// without a version key gives null.
			throw new UncheckedIOException(e);
		}
		return p.getProperty("version");
	}
}
