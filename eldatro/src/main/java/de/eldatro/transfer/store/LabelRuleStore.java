/*
 * Indexes rules by id so that many rows can share one copy. append replaces a rule with the same
 * id, and get returns null for an unknown id.
 */
package de.eldatro.transfer.store;

import de.eldatro.bo.LabelRule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The rules of the events in a response, by id. */
public class LabelRuleStore implements Serializable {
	private final Map<Integer, LabelRule> rules = new HashMap<>();

	public void append(LabelRule rule) {
		rules.put(rule.getId(), rule);
	}

	public LabelRule get(Integer id) {
		return rules.get(id);
	}
}
