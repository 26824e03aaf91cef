/*
 * Keys of the event texts; feld() derives the LogEvent field name that queries use.
 */
package de.eldatro.bo.idtext;

/** The texts of an event that are stored once in MeldungLang and referenced by id. */
public enum IdTextEnum {
	Modul, User, Meldung, MeldungLang, ExceptionStacktrace;

	/** The LogEvent field that holds this key's id. */
	public String feld() {
		// ExceptionStacktrace gives exceptionStacktrace.
		return Character.toLowerCase(name().charAt(0)) + name().substring(1);
	}
}
