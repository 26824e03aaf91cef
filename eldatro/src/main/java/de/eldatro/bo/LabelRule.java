/*
 * Parses a stored condition into a key and a text or regular expression, then tests log events
 * against it. The calls must come in order: parse() fills the transient fields, loadIdForEqual()
 * resolves an "=" text to its id, and only then does matches() give a meaningful result. The
 * transient fields are not persisted, so every freshly loaded rule needs these steps again.
 */
package de.eldatro.bo;

import de.eldatro.bo.idtext.IdTextCache;
import de.eldatro.bo.idtext.IdTextEnum;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Gives the events that meet its condition the key eventKey. The condition is
 * "&lt;IdTextEnum key&gt; = &lt;text&gt;" or "&lt;IdTextEnum key&gt; ~ &lt;regex&gt;"; rules apply in the order of reihenfolge.
 */
@Entity
public class LabelRule implements Serializable, Comparable<LabelRule> {
	/**
	 * Exactly one space on each side of the operator; "Meldung = Timeout" gives key Meldung,
	 * operator "=" and text "Timeout".
	 */
	private static final Pattern BEDINGUNG = Pattern.compile("(\\w+) ([=~]) (.*)");

	@Id
	@GeneratedValue
	private Integer id;
	private int reihenfolge;
	private String bedingung;
	private String eventKey;
	private transient IdTextEnum key;
	private transient String wert;
	private transient Pattern regex;
	private transient Long textId;

	public LabelRule() {
	}

	public LabelRule(int reihenfolge, String bedingung, String eventKey) {
		this.reihenfolge = reihenfolge;
		this.bedingung = bedingung;
		this.eventKey = eventKey;
	}

	/** @throws IllegalArgumentException when the condition has neither form */
	public void parse() {
		// String.valueOf turns a null condition into "null", which fails the match and yields the
		// IllegalArgumentException instead of a NullPointerException.
		Matcher m = BEDINGUNG.matcher(String.valueOf(bedingung));
		if (!m.matches()) {
			throw new IllegalArgumentException("Bedingung ungueltig: " + bedingung);
		}
		// An unknown key name also throws IllegalArgumentException from valueOf, and so does an
		// invalid regular expression in the next steps.
		key = IdTextEnum.valueOf(m.group(1));
		wert = m.group(3);
		regex = m.group(2).equals("~") ? Pattern.compile(wert) : null;
	}

	/** An "=" condition compares ids: its text's id, or none when the text isn't stored. */
	public void loadIdForEqual(IdTextCache cache, EntityManager em) {
		if (regex == null) {
			textId = cache.getId(key, wert, em);
		}
	}

	public boolean matches(LogEvent event, IdTextCache cache, EntityManager em) {
		Long id = event.getTextId(key);
		// An "=" rule compares ids only, so it never matches when its text was not found or
		// loadIdForEqual was not called.
		if (regex == null) {
			return textId != null && textId.equals(id);
		}
		// find() accepts a match anywhere in the text, so "Modul ~ dao" matches every module
		// containing "dao"; an event without this text never matches.
		return id != null && regex.matcher(cache.getText(id, em)).find();
	}

	@Override
	public int compareTo(LabelRule o) {
		// Rules with the same reihenfolge compare as equal.
		return Integer.compare(reihenfolge, o.reihenfolge);
	}

	public Integer getId() { return id; }
	public int getReihenfolge() { return reihenfolge; }
	public String getBedingung() { return bedingung; }
	public String getEventKey() { return eventKey; }
}
