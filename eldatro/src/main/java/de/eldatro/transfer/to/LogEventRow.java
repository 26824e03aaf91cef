/*
 * Pairs one event with the ids of its label and rule, and resolves texts, label and rule on each
 * call from stores passed in at creation. Rows built from the same store instances and written in
 * one serialization stream share those stores, so each text or label is written only once.
 */
package de.eldatro.transfer.to;

import de.eldatro.bo.EventLabel;
import de.eldatro.bo.LabelRule;
import de.eldatro.bo.LogEvent;
import de.eldatro.bo.idtext.IdTextEnum;
import de.eldatro.transfer.store.EventLabelStore;
import de.eldatro.transfer.store.IdTextStore;
import de.eldatro.transfer.store.LabelRuleStore;

import java.io.Serializable;

/** An event with its label and rule ids; texts, label and rule come from the stores that the rows share. */
public class LogEventRow implements Serializable {
	private final LogEvent event;
	private final Integer labelId;
	private final Integer ruleId;
	private final IdTextStore texte;
	private final EventLabelStore labels;
	private final LabelRuleStore regeln;

	private LogEventRow(LogEvent event, Integer labelId, Integer ruleId, IdTextStore texte, EventLabelStore labels, LabelRuleStore regeln) {
		this.event = event;
		this.labelId = labelId;
		this.ruleId = ruleId;
		this.texte = texte;
		this.labels = labels;
		this.regeln = regeln;
	}

	/**
	 * create takes the text store before the ids, while the constructor takes it after them; the
	 * factory only reorders the arguments.
	 */
	public static LogEventRow create(LogEvent event, IdTextStore store, Integer labelId, Integer ruleId, EventLabelStore eventLabelStore,
			LabelRuleStore labelRuleStore) {
		return new LogEventRow(event, labelId, ruleId, store, eventLabelStore, labelRuleStore);
	}

	public LogEvent getEvent() { return event; }
	public Integer getLabelId() { return labelId; }
	public Integer getRuleId() { return ruleId; }
	/**
	 * Gives null when the event has no id for the key, or when the store holds no text for that
	 * id.
	 */
	public String getText(IdTextEnum key) { return texte.getText(event.getTextId(key)); }
	/**
	 * A null labelId or ruleId gives null, unless an entry with a null id was appended to that
	 * store.
	 */
	public EventLabel getLabel() { return labels.get(labelId); }
	public LabelRule getRule() { return regeln.get(ruleId); }
}
