/*
 * Bundles what the client needs to show one label: its event rows, a map of AnwendungUmgebung
 * objects keyed by integer, the EventLabel itself, its LabelMitIdTextEnum aggregation and an
 * IdTextStore. All are set once in the constructor and returned as given.
 */
package de.eldatro.transfer.container;

import de.eldatro.bo.AnwendungUmgebung;
import de.eldatro.bo.EventLabel;
import de.eldatro.transfer.ResponseContainer;
import de.eldatro.transfer.store.IdTextStore;
import de.eldatro.transfer.to.LabelMitIdTextEnum;
import de.eldatro.transfer.to.LogEventRow;

import java.util.List;
import java.util.Map;

public class LabelDetailsNachladenResponse extends ResponseContainer {
	private final List<LogEventRow> rows;
	private final Map<Integer, AnwendungUmgebung> umgebungen;
	private final EventLabel label;
	private final LabelMitIdTextEnum aggregation;
	private final IdTextStore store;

	public LabelDetailsNachladenResponse(List<LogEventRow> rows, Map<Integer, AnwendungUmgebung> umgebungen, EventLabel label, LabelMitIdTextEnum aggregation, IdTextStore store) {
		this.rows = rows;
		this.umgebungen = umgebungen;
		this.label = label;
		this.aggregation = aggregation;
		this.store = store;
	}

	public List<LogEventRow> getRows() { return rows; }
	public Map<Integer, AnwendungUmgebung> getUmgebungen() { return umgebungen; }
	public EventLabel getLabel() { return label; }
	public LabelMitIdTextEnum getAggregation() { return aggregation; }
	public IdTextStore getStore() { return store; }
}
