/*
 * A persisted environment with description and production flag, all set once through the
 * constructor and only read afterwards.
 */
package de.eldatro.bo;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/** An environment (test, production ...); its id is the number a log client sends. */
@Entity
public class AnwendungUmgebung implements Serializable {
	/**
	 * Assigned by hand, not generated, so it must equal the number the log clients send.
	 */
	@Id
	private Integer id;
	private String beschreibung;
	private boolean produktion;

	public AnwendungUmgebung() {
	}

	public AnwendungUmgebung(Integer id, String beschreibung, boolean produktion) {
		this.id = id;
		this.beschreibung = beschreibung;
		this.produktion = produktion;
	}

	public Integer getId() { return id; }
	public String getBeschreibung() { return beschreibung; }
	public boolean isProduktion() { return produktion; }
}
