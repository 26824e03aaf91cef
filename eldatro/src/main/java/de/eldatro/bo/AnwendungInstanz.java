/*
 * Maps the pairing of one application with one environment, plus a mail recipient and an expiry
 * period that can both change later. The pair and the generated id stay fixed after construction.
 */
package de.eldatro.bo;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/** One application in one environment; log clients connect to it, its events expire after expiryDays (0: never). */
@Entity
public class AnwendungInstanz implements Serializable {
	/**
	 * Generated by the persistence provider, so it is null until the entity has been stored.
	 */
	@Id
	@GeneratedValue
	private Integer id;
	/**
	 * The mapping requires both references, so an instance without application or environment
	 * cannot be stored.
	 */
	@ManyToOne(optional = false)
	private Anwendung anwendung;
	@ManyToOne(optional = false)
	private AnwendungUmgebung umgebung;
	private String mailAn;
	private int expiryDays;

	public AnwendungInstanz() {
	}

	public AnwendungInstanz(Anwendung anwendung, AnwendungUmgebung umgebung, String mailAn, int expiryDays) {
		this.anwendung = anwendung;
		this.umgebung = umgebung;
		this.mailAn = mailAn;
		this.expiryDays = expiryDays;
	}

	public Integer getId() { return id; }
	public Anwendung getAnwendung() { return anwendung; }
	public AnwendungUmgebung getUmgebung() { return umgebung; }
	public String getMailAn() { return mailAn; }
	public void setMailAn(String mailAn) { this.mailAn = mailAn; }
	public int getExpiryDays() { return expiryDays; }
	public void setExpiryDays(int expiryDays) { this.expiryDays = expiryDays; }
}
