/*
 * Holds the saved label rules as one list that reload replaces as a whole. Before the swap, each
 * rule is parsed and its "=" texts are resolved to ids, using a short-lived EntityManager.
 * LabelCache matches events against getRules through first and derives the label key through key.
 * ReLabeler passes candidate lists that are not yet saved through the same two methods.
 */
package de.eldatro.labelrule;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import de.eldatro.bo.LabelRule;
import de.eldatro.bo.LogEvent;
import de.eldatro.bo.idtext.IdTextCache;
import de.eldatro.dao.LabelRuleDao;

import java.util.List;

import javax.persistence.EntityManager;

/** The saved label rules, in their order and ready to match. */
@Singleton
public class LabelRules {
	private final Provider<EntityManager> provEm;
	private final LabelRuleDao dao;
	private final IdTextCache cache;
	/**
	 * Volatile and never changed in place, so readers see either the old list or the fully
	 * prepared new one.
	 */
	private volatile List<LabelRule> rules;

	@Inject
	public LabelRules(Provider<EntityManager> provEm, LabelRuleDao dao, IdTextCache cache) {
		this.provEm = provEm;
		this.dao = dao;
		this.cache = cache;
		reload();
	}

	public List<LabelRule> getRules() {
		return rules;
	}

	public LabelRule getRule(Integer id) {
		// A linear search; an id that no rule has gives null.
		return rules.stream().filter(r -> r.getId().equals(id)).findFirst().orElse(null);
	}

	/**
	 * Synchronized so that two reloads cannot interleave. If loading or parsing throws, the field
	 * keeps its previous list. Returns an array copy of the new rules.
	 */
	public synchronized LabelRule[] reload() {
		EntityManager em = provEm.get();
		try {
			List<LabelRule> neu = dao.ladeAlleRegeln(em);
			for (LabelRule rule : neu) {
				rule.parse();
				rule.loadIdForEqual(cache, em);
			}
			rules = neu;
		} finally {
			em.close();
		}
		return rules.toArray(new LabelRule[0]);
	}

	/** Resolves the texts of the parsed rules' "=" conditions to their ids. */
	public void loadIdsForEqual(List<LabelRule> list) {
		EntityManager em = provEm.get();
		try {
			for (LabelRule rule : list) {
				rule.loadIdForEqual(cache, em);
			}
		} finally {
			em.close();
		}
	}

	/** The first of the rules that the event meets, or null. */
	public LabelRule first(List<LabelRule> list, LogEvent event, EntityManager em) {
		// Order decides: the first matching rule wins, and an empty list gives null.
		for (LabelRule rule : list) {
			if (rule.matches(event, cache, em)) {
				return rule;
			}
		}
		return null;
	}

	/** The event's label key: the rule's key, or without rule the event's message. */
	public String key(LabelRule rule, LogEvent event, EntityManager em) {
		return rule != null ? rule.getEventKey() : cache.getText(event.getMeldung(), em);
	}
}
