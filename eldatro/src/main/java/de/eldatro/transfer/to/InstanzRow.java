/*
 * A snapshot of one application instance for a table. The ids, the counts and the connection
 * number are copied at construction; only mailAn and expireDays can change afterwards. Rows sort
 * by application id and then by environment description.
 */
package de.eldatro.transfer.to;

import de.eldatro.bo.AnwendungInstanz;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/** An instance with its number of events, newest event and open log connections; mailAn and expireDays are editable. */
public class InstanzRow implements Serializable, Comparable<InstanzRow> {
	/**
	 * Uses case-sensitive String order, so "B" sorts before "a". Two rows with equal application
	 * and environment text compare as 0 even when their ids differ.
	 */
	private static final Comparator<InstanzRow> ORDER = Comparator.comparing(InstanzRow::getAnwendung).thenComparing(InstanzRow::getUmgebung);

	private final Integer id;
	private final String anwendung;
	private final String umgebung;
	private String mailAn;
	private int expireDays;
	private final long anzahl;
	private final Date lastEvent;
	private final int connected;

	public InstanzRow(AnwendungInstanz instanz, long anzahl, Date lastEvent, int connected) {
		this.id = instanz.getId();
		// anwendung holds the application's id, while umgebung holds the environment's
		// description, not its id.
		this.anwendung = instanz.getAnwendung().getId();
		this.umgebung = instanz.getUmgebung().getBeschreibung();
		this.mailAn = instanz.getMailAn();
		this.expireDays = instanz.getExpiryDays();
		this.anzahl = anzahl;
		this.lastEvent = lastEvent;
		// LogServerThreadTest expects connected to be 1 while a single log client socket is open.
		this.connected = connected;
	}

	@Override
	public int compareTo(InstanzRow o) {
		return ORDER.compare(this, o);
	}

	public Integer getId() { return id; }
	public String getAnwendung() { return anwendung; }
	public String getUmgebung() { return umgebung; }
	public String getMailAn() { return mailAn; }
	public void setMailAn(String mailAn) { this.mailAn = mailAn; }
	public int getExpireDays() { return expireDays; }
	public void setExpireDays(int expireDays) { this.expireDays = expireDays; }
	public long getAnzahl() { return anzahl; }
	public Date getLastEvent() { return lastEvent; }
	public int getConnected() { return connected; }
}
