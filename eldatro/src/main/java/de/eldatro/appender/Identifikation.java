/*
 * The first object a log client sends: its application name and environment number, both fixed at
 * construction and only read through the getters afterwards.
 */
package de.eldatro.appender;

import java.io.Serializable;

/** What a log client sends first: its application and environment. */
public class Identifikation implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String anwendung;
	private final int umgebung;

	public Identifikation(String anwendung, int umgebung) {
		this.anwendung = anwendung;
		this.umgebung = umgebung;
	}

	public String getAnwendung() { return anwendung; }
	public int getUmgebung() { return umgebung; }
}
