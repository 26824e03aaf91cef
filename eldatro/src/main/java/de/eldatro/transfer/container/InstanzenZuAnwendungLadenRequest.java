/*
 * Asks for the instances of one application, given as a string.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.RequestContainer;

public class InstanzenZuAnwendungLadenRequest extends RequestContainer {
	private final String anwendung;

	public InstanzenZuAnwendungLadenRequest(String anwendung) {
		this.anwendung = anwendung;
	}

	public String getAnwendung() { return anwendung; }
}
