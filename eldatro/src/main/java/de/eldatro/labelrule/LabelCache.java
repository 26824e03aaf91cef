/*
 * Keeps every stored label in memory, each wrapped in a LabelMitIdTextEnum that also lists the
 * label's events, and keeps every stored event by id. Three maps share these wrappers: labels by
 * id, labelsByKey by application and key, and events by id. load fills them from the DAOs, both
 * when the object is built and when called again. New events come in through add, which picks or
 * creates their label through label and then registers them; ReLabeler calls label directly. The
 * writers are synchronized, while readers use the concurrent maps without a lock.
 */
package de.eldatro.labelrule;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import de.eldatro.bo.EventLabel;
import de.eldatro.bo.LabelRule;
import de.eldatro.bo.LogEvent;
import de.eldatro.dao.EventLabelDao;
import de.eldatro.dao.LogEventDao;
import de.eldatro.transfer.to.LabelMitIdTextEnum;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

/** All labels with their events, and the label and rule of each stored event. */
@Singleton
public class LabelCache {
	private final EventLabelDao labelDao;
	private final LogEventDao eventDao;
	private final LabelRules rules;
	private final Map<Integer, LabelMitIdTextEnum> labels = new ConcurrentHashMap<>();
	/**
	 * The key is application, newline, event key; the separator keeps "ab"/"c" and "a"/"bc" apart
	 * as "ab\nc" and "a\nbc".
	 */
	private final Map<String, LabelMitIdTextEnum> labelsByKey = new ConcurrentHashMap<>();
	private final Map<Long, LogEvent> events = new ConcurrentHashMap<>();

	@Inject
	public LabelCache(EventLabelDao labelDao, LogEventDao eventDao, LabelRules rules) {
		this.labelDao = labelDao;
		this.eventDao = eventDao;
		this.rules = rules;
		load();
	}

	/**
	 * All three maps are cleared before the refill, so a reload drops entries whose rows are gone.
	 * Labels must be put before events are attached, because the grouping looks up each label id
	 * in labels.
	 */
	public synchronized void load() {
		labels.clear();
		labelsByKey.clear();
		events.clear();
		labelDao.ladeAlle().forEach(this::put);
		// one addAll per label: each add to the copy-on-write lists copies them
		List<LogEvent> alle = eventDao.ladeAlle();
		alle.forEach(e -> events.put(e.getId(), e));
		alle.stream().collect(Collectors.groupingBy(LogEvent::getLabelId)).forEach((id, list) -> labels.get(id).getEvents().addAll(list));
	}

	private LabelMitIdTextEnum put(EventLabel label) {
		LabelMitIdTextEnum aggregation = new LabelMitIdTextEnum(label);
		labels.put(label.getId(), aggregation);
		labelsByKey.put(label.getAnwendung() + '\n' + label.getEventKey(), aggregation);
		return aggregation;
	}

	/**
	 * The event's label must already be in labels; label makes sure of this when add calls it.
	 */
	private void register(LogEvent event) {
		labels.get(event.getLabelId()).getEvents().add(event);
		events.put(event.getId(), event);
	}

	/** Labels a newly stored event in em's transaction and adds it. */
	public synchronized void add(LogEvent event, String anwendung, EntityManager em) {
		label(event, anwendung, em);
		register(event);
	}

	/** Gives the event the label of its key under the saved rules; a new label is stored in em's transaction. */
	public synchronized void label(LogEvent event, String anwendung, EntityManager em) {
		// Only the saved rule list is matched. When no rule matches, rule is null, the key is the
		// message text and the event's rule id is set to null.
		LabelRule rule = rules.first(rules.getRules(), event, em);
		String key = rules.key(rule, event, em);
		LabelMitIdTextEnum aggregation = labelsByKey.get(anwendung + '\n' + key);
		// A key not yet seen for this application creates a label, persisted in em's transaction
		// and cached at once, so later events with the same key reuse it.
		if (aggregation == null) {
			EventLabel label = new EventLabel(anwendung, key);
			em.persist(label);
			aggregation = put(label);
		}
		event.setLabel(aggregation.getLabel().getId(), rule != null ? rule.getId() : null);
	}

	/**
	 * Swaps the label object inside the existing wrapper so its event list is kept; labels that
	 * are not cached are ignored.
	 */
	public void update(EventLabel label) {
		LabelMitIdTextEnum aggregation = labels.get(label.getId());
		if (aggregation != null) {
			aggregation.setLabel(label);
		}
	}

	/**
	 * The id must be cached; for an unknown id the lookup returns null and the call throws
	 * NullPointerException.
	 */
	public EventLabel getLabel(Integer id) {
		return labels.get(id).getLabel();
	}

	public LabelMitIdTextEnum getAggregation(EventLabel label) {
		return labels.get(label.getId());
	}

	/** The labels of the application, of all with null. */
	public List<LabelMitIdTextEnum> getAlleLabels(String anwendung) {
		return labels.values().stream().filter(l -> anwendung == null || anwendung.equals(l.getLabel().getAnwendung())).toList();
	}

	/**
	 * An unknown event id gives null instead of failing.
	 */
	public EventLabel getLabelZuEvent(Long id) {
		LogEvent event = events.get(id);
		return event != null ? getLabel(event.getLabelId()) : null;
	}

	public Integer getRuleZuEvent(Long id) {
		LogEvent event = events.get(id);
		return event != null ? event.getRuleId() : null;
	}
}
