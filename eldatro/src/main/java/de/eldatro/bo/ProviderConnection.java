/*
 * Maps one connection of a log client. The constructor stamps start with the current time, and
 * ende stays null until setEnde records the end. SystemProtokollDao.speichern stores both new and
 * changed connections.
 */
package de.eldatro.bo;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/** One connection of a log client: application, environment, host, start and end. */
@Entity
public class ProviderConnection implements Serializable {
	@Id
	@GeneratedValue
	private Long id;
	private String anwendung;
	/**
	 * The environment number as the client sent it, not a reference to AnwendungUmgebung.
	 */
	private int umgebung;
	private String host;
	private Timestamp start;
	private Timestamp ende;

	public ProviderConnection() {
	}

	public ProviderConnection(String anwendung, int umgebung, String host) {
		this.anwendung = anwendung;
		this.umgebung = umgebung;
		this.host = host;
		this.start = new Timestamp(System.currentTimeMillis());
	}

	public Long getId() { return id; }
	public String getAnwendung() { return anwendung; }
	public int getUmgebung() { return umgebung; }
	public String getHost() { return host; }
	public Timestamp getStart() { return start; }
	public Timestamp getEnde() { return ende; }
	public void setEnde(Timestamp ende) { this.ende = ende; }
}
