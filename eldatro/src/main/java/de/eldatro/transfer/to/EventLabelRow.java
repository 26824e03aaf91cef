/*
 * Copies a LabelMitIdTextEnum into fixed values when it is built. The label, the event count, the
 * newest event time and the production flag are computed once, so later changes to the source's
 * events are not seen. The texte and regeln stores are kept by reference, and several rows may
 * share them.
 */
package de.eldatro.transfer.to;

import de.eldatro.bo.EventLabel;
import de.eldatro.transfer.store.IdTextStore;
import de.eldatro.transfer.store.LabelRuleStore;
import de.eldatro.transfer.store.UmgebungStore;

import java.io.Serializable;
import java.sql.Timestamp;

/** A label found by the label search, with its number of events, newest event and whether it occurred in production. */
public class EventLabelRow implements Serializable {
	private final EventLabel label;
	private final int anzahl;
	private final Timestamp letzterError;
	private final boolean produktion;
	private final IdTextStore texte;
	private final LabelRuleStore regeln;

	public EventLabelRow(LabelMitIdTextEnum label, IdTextStore texte, LabelRuleStore regeln, UmgebungStore umgebungen) {
		this.label = label.getLabel();
		// Counts every event in the list. LabelTest expects 1 per label until a rule merges both
		// Timeout events into one label with 2.
		this.anzahl = label.getEvents().size();
		this.letzterError = label.getLetzterError();
		// True as soon as one event's environment is production according to the given store.
		this.produktion = label.istProduktion(umgebungen);
		this.texte = texte;
		this.regeln = regeln;
	}

	public EventLabel getLabel() { return label; }
	public int getAnzahl() { return anzahl; }
	public Timestamp getLetzterError() { return letzterError; }
	public boolean isProduktion() { return produktion; }
	public IdTextStore getTexte() { return texte; }
	public LabelRuleStore getRegeln() { return regeln; }
}
