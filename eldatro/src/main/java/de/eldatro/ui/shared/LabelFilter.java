/*
 * An immutable set of label-search criteria that is sent inside a LabelSuchenRequest and is only
 * read through its getters.
 */
package de.eldatro.ui.shared;

import de.eldatro.bo.EventLabel;

import java.io.Serializable;
import java.util.Set;

/** The label search's criteria; empty texts, 0 and false don't filter. */
public class LabelFilter implements Serializable {
	private final Set<EventLabel.Status> status;
	/**
	 * LabelTest passes a millisecond time here, or 0 for no lower bound.
	 */
	private final long minDatum;
	private final String key;
	private final int minAnzahlEvents;
	private final boolean nurProd;
	private final boolean nurMitTrace;
	private final boolean nurMitTicket;
	private final String modul;
	private final String user;

	/**
	 * nurProd, nurMitTrace and nurMitTicket are adjacent booleans, so swapping two of them still
	 * compiles. In LabelTest, key "Timeout" with nurMitTrace keeps only the label whose event
	 * carried an exception, and modul "m.B" keeps only that module's label.
	 */
	public LabelFilter(Set<EventLabel.Status> status, long minDatum, String key, int minAnzahlEvents, boolean nurProd,
			boolean nurMitTrace, boolean nurMitTicket, String modul, String user) {
		this.status = status;
		this.minDatum = minDatum;
		this.key = key;
		this.minAnzahlEvents = minAnzahlEvents;
		this.nurProd = nurProd;
		this.nurMitTrace = nurMitTrace;
		this.nurMitTicket = nurMitTicket;
		this.modul = modul;
		this.user = user;
	}

	public Set<EventLabel.Status> getStatus() { return status; }
	public long getMinDatum() { return minDatum; }
	public String getKey() { return key; }
	public int getMinAnzahlEvents() { return minAnzahlEvents; }
	public boolean isNurProd() { return nurProd; }
	public boolean isNurMitTrace() { return nurMitTrace; }
	public boolean isNurMitTicket() { return nurMitTicket; }
	public String getModul() { return modul; }
	public String getUser() { return user; }
}
