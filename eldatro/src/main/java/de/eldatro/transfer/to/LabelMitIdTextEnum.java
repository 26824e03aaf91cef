/*
 * Groups the events that share one label and derives values from them: the newest time, whether
 * any event is in production, and the distinct text ids per key, whose texts are looked up through
 * IdTextCache. The list is a CopyOnWriteArrayList, so adding events while another thread streams
 * them does not throw, and each stream sees a snapshot.
 */
package de.eldatro.transfer.to;

import de.eldatro.bo.EventLabel;
import de.eldatro.bo.LogEvent;
import de.eldatro.bo.idtext.IdTextCache;
import de.eldatro.bo.idtext.IdTextEnum;
import de.eldatro.transfer.store.UmgebungStore;
import de.eldatro.ui.shared.DatumUniqueUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.persistence.EntityManager;

/** A label with its events. */
public class LabelMitIdTextEnum implements Serializable {
	private EventLabel label;
	private final List<LogEvent> events = new CopyOnWriteArrayList<>();

	public LabelMitIdTextEnum(EventLabel label) {
		this.label = label;
	}

	public EventLabel getLabel() { return label; }
	public void setLabel(EventLabel label) { this.label = label; }
	public List<LogEvent> getEvents() { return events; }

	/** The time of the newest event (0 without events). */
	public Timestamp getLetzterError() {
		// Each getDatumUnique is millis * 1000 plus a counter. toDate drops the counter, so a
		// maximum of 5000123 becomes 5000 ms. Without events the maximum is 0, which is time 0.
		long max = events.stream().mapToLong(LogEvent::getDatumUnique).max().orElse(0);
		return new Timestamp(DatumUniqueUtil.toDate(max).getTime());
	}

	public boolean istProduktion(UmgebungStore umgebungen) {
		return events.stream().anyMatch(e -> umgebungen.istProduktion(e.getUmgebung()));
	}

	public int getAnzahlVerschiedene(IdTextEnum key) {
		// Counts distinct ids that are not null; three events with Modul ids 7, 7 and null give 1.
		return (int) ids(key).count();
	}

	/** Whether one of the events' texts of the key contains text. */
	public boolean contains(IdTextCache cache, IdTextEnum key, String text, EntityManager em) {
		// Asks the cache once for each distinct id and stops at the first text that contains the
		// given text.
		return ids(key).anyMatch(id -> cache.getText(id, em).contains(text));
	}

	private Stream<Long> ids(IdTextEnum key) {
		// distinct compares Long values by equals, so the same id in two events counts once.
		return events.stream().map(e -> e.getTextId(key)).filter(Objects::nonNull).distinct();
	}
}
