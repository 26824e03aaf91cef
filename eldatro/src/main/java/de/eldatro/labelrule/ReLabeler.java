/*
 * Relabels in two steps. relabelPrepare compares each cached event's current label key with the
 * key a candidate rule list would give, and collects the events that differ. relabelDoit later
 * applies labels in one transaction through LabelCache.label, which matches against
 * LabelRules.getRules. So the candidate rules must be saved and reloaded between the two steps, or
 * the events get their old key again.
 */
package de.eldatro.labelrule;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.eldatro.bo.EventLabel;
import de.eldatro.bo.LabelRule;
import de.eldatro.bo.LogEvent;
import de.eldatro.dao.Dao;
import de.eldatro.transfer.container.ReLabelerResult;
import de.eldatro.transfer.to.LabelMitIdTextEnum;

import java.util.List;

import javax.persistence.EntityManager;

/** Finds and relabels the stored events whose key changes under new rules. */
public class ReLabeler {
	private final LabelCache cache;
	private final LabelRules rules;
	private final Provider<EntityManager> provEm;

	@Inject
	public ReLabeler(LabelCache cache, LabelRules rules, Provider<EntityManager> provEm) {
		this.cache = cache;
		this.rules = rules;
		this.provEm = provEm;
	}

	/** The events that the sorted, parsed rules would give another key; writes nothing. */
	public ReLabelerResult relabelPrepare(List<LabelRule> neu) {
		ReLabelerResult result = new ReLabelerResult();
		EntityManager em = provEm.get();
		try {
			for (LabelMitIdTextEnum label : cache.getAlleLabels(null)) {
				for (LogEvent event : label.getEvents()) {
					String key = rules.key(rules.first(neu, event, em), event, em);
					// Only the key is compared; an event whose key is "X" under both rule lists is
					// left out.
					if (!key.equals(label.getLabel().getEventKey())) {
						result.getUpdates().put(event.getId(), key);
					}
				}
			}
		} finally {
			em.close();
		}
		return result;
	}

	/** Gives the result's events that still exist their label under the saved rules. */
	public void relabelDoit(ReLabelerResult result) {
		EntityManager em = provEm.get();
		try {
			em.getTransaction().begin();
			// The stored new key is not used here; LabelCache.label computes the key again.
			for (Long id : result.getUpdates().keySet()) {
				LogEvent event = em.find(LogEvent.class, id);
				EventLabel alt = cache.getLabelZuEvent(id);
				// Skips ids whose event was deleted in the meantime or that the cache does not
				// hold.
				if (event != null && alt != null) {
					cache.label(event, alt.getAnwendung(), em);
				}
			}
			em.getTransaction().commit();
		} finally {
			Dao.schliessen(em);
		}
	}
}
