/*
 * Maps one log event with its instance and environment as plain ids, its texts as ids into
 * MeldungLang and its optional label. getTextId and setTextId let callers reach a text field
 * through an IdTextEnum key instead of by name.
 */
package de.eldatro.bo;

import de.eldatro.bo.idtext.IdTextEnum;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/** A stored log event; its texts are ids of MeldungLang, its label and rule are set when it is labelled. */
@Entity
public class LogEvent implements Serializable {
	@Id
	@GeneratedValue
	private Long id;
	/**
	 * The DAOs sort and select an instance's events by this value.
	 */
	private long datumUnique;
	private int instanz;
	private int umgebung;
	private String level;
	private Long modul;
	/**
	 * The column is named benutzer, but JPQL queries still use the field name user.
	 */
	@Column(name = "benutzer")
	private Long user;
	private Long meldung;
	private Long meldungLang;
	private Long exceptionStacktrace;
	private Integer labelId;
	private Integer ruleId;

	public LogEvent() {
	}

	public LogEvent(long datumUnique, AnwendungInstanz instanz, String level) {
		this.datumUnique = datumUnique;
		// Copies the ids at construction, so the instance must already be stored; a null id fails
		// on unboxing.
		this.instanz = instanz.getId();
		this.umgebung = instanz.getUmgebung().getId();
		this.level = level;
	}

	public Long getTextId(IdTextEnum key) {
		// A switch expression must cover every constant, so a new IdTextEnum key fails compilation
		// here until it is mapped.
		return switch (key) {
			case Modul -> modul;
			case User -> user;
			case Meldung -> meldung;
			case MeldungLang -> meldungLang;
			case ExceptionStacktrace -> exceptionStacktrace;
		};
	}

	public void setTextId(IdTextEnum key, Long id) {
		// Unlike getTextId, this switch statement is not checked for completeness, so a new key
		// must be added by hand or its id is dropped silently.
		switch (key) {
			case Modul -> modul = id;
			case User -> user = id;
			case Meldung -> meldung = id;
			case MeldungLang -> meldungLang = id;
			case ExceptionStacktrace -> exceptionStacktrace = id;
		}
	}

	/**
	 * Both stay null until the event is labelled; LogEventDao.ladeAlle selects only events whose
	 * label is set.
	 */
	public void setLabel(Integer labelId, Integer ruleId) {
		this.labelId = labelId;
		this.ruleId = ruleId;
	}

	public Long getId() { return id; }
	public long getDatumUnique() { return datumUnique; }
	public int getInstanz() { return instanz; }
	public int getUmgebung() { return umgebung; }
	public String getLevel() { return level; }
	public Long getMeldung() { return meldung; }
	public Long getMeldungLang() { return meldungLang; }
	public Long getExceptionStacktrace() { return exceptionStacktrace; }
	public Integer getLabelId() { return labelId; }
	public Integer getRuleId() { return ruleId; }
}
