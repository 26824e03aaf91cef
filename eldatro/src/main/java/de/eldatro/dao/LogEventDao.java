/*
 * Reads event statistics, paged history and new events of one instance, and deletes old ones.
 * Queries page through seite() and compare datumUnique values; history and tail both return the
 * oldest event first.
 */
package de.eldatro.dao;

import com.google.inject.Singleton;

import de.eldatro.bo.LogEvent;
import de.eldatro.ui.shared.DatumUniqueUtil;
import de.eldatro.ui.shared.OptionFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

@Singleton
public class LogEventDao extends Dao {

	/** Number of events and time of the newest event of an instance. */
	public static class Aggregation {
		private final long anzahl;
		private final Date lastEvent;

		public Aggregation(long anzahl, Date lastEvent) {
			this.anzahl = anzahl;
			this.lastEvent = lastEvent;
		}

		public long getAnzahl() { return anzahl; }
		public Date getLastEvent() { return lastEvent; }
	}

	public LogEvent find(long id) {
		return mit(em -> em.find(LogEvent.class, id));
	}

	public List<LogEvent> ladeAlle() {
		return liste(LogEvent.class, "select e from LogEvent e where e.labelId is not null");
	}

	public TreeMap<Integer, Aggregation> getCountsEventsGroupByInstanz() {
		TreeMap<Integer, Aggregation> back = new TreeMap<>();
		// One row per instance: its id, its event count and its largest datumUnique as a date; the
		// TreeMap keeps instance ids sorted.
		for (Object[] row : liste(Object[].class, "select e.instanz, count(e), max(e.datumUnique) from LogEvent e group by e.instanz")) {
			back.put((Integer) row[0], new Aggregation((Long) row[1], DatumUniqueUtil.toDate((Long) row[2])));
		}
		return back;
	}

	/**
	 * The limit events (after skipping offset) before datumUnique (zurueck) or from it on, with the option's text id
	 * when one is given; oldest first.
	 */
	public List<LogEvent> loadHistory(int instanz, int limit, int offset, OptionFilter option, Integer id, long datumUnique, boolean zurueck) {
		// Going back uses < so the start value itself is excluded; going forward uses >= so it is
		// included.
		String jpql = "select e from LogEvent e where e.instanz = ?1 and e.datumUnique " + (zurueck ? "<" : ">=") + " ?2";
		String order = " order by e.datumUnique" + (zurueck ? " desc" : "");
		// The text filter applies only when the option has a table and an id is given; the id is
		// bound as long to match the Long field.
		List<LogEvent> events = new ArrayList<>(option.hatTabelle() && id != null
				? seite(LogEvent.class, jpql + " and e." + option.getKey().feld() + " = ?3" + order, offset, limit, instanz, datumUnique, id.longValue())
				: seite(LogEvent.class, jpql + order, offset, limit, instanz, datumUnique));
		if (zurueck) {
			// Going back, the query sorts newest first so limit picks the nearest older events,
			// and reversing restores oldest first: with events 1 to 10, start 6 and limit 3, the
			// query gives 5, 4, 3 and the caller gets 3, 4, 5.
			Collections.reverse(events);
		}
		return events;
	}

	/** At most count events after lastDatumUnique, of the user's text id when one is given; oldest first. */
	public List<LogEvent> tail(int instanz, int count, long lastDatumUnique, Integer user) {
		// The > excludes lastDatumUnique, so the last event a caller has seen is not returned
		// again.
		String jpql = "select e from LogEvent e where e.instanz = ?1 and e.datumUnique > ?2";
		return user == null ? seite(LogEvent.class, jpql + " order by e.datumUnique", 0, count, instanz, lastDatumUnique)
				: seite(LogEvent.class, jpql + " and e.user = ?3 order by e.datumUnique", 0, count, instanz, lastDatumUnique, user.longValue());
	}

	/** Deletes the instance's events before datumUnique. */
	public int deleteBefore(int instanz, long datumUnique) {
		// A bulk delete in its own transaction that returns the number of deleted rows; events
		// exactly at datumUnique stay.
		return inTransaktion(em -> em.createQuery("delete from LogEvent e where e.instanz = ?1 and e.datumUnique < ?2")
				.setParameter(1, instanz).setParameter(2, datumUnique).executeUpdate());
	}
}
