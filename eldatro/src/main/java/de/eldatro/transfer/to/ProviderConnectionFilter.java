/*
 * Sent with ProviderConnection.class in a BosLadenRequest; LogServerThreadTest uses it to read the
 * connections of its new application.
 */
package de.eldatro.transfer.to;

import java.io.Serializable;

/** Selects the log client connections of one application. */
public class ProviderConnectionFilter implements Serializable {
	private final String anwendung;

	public ProviderConnectionFilter(String anwendung) {
		this.anwendung = anwendung;
	}

	public String getAnwendung() { return anwendung; }
}
