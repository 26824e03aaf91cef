/*
 * Returns the label rules as a list, kept exactly as passed to the constructor.
 */
package de.eldatro.transfer.container;

import de.eldatro.bo.LabelRule;
import de.eldatro.transfer.ResponseContainer;

import java.util.List;

public class LabelRulesLadenRespone extends ResponseContainer {
	private final List<LabelRule> rules;

	public LabelRulesLadenRespone(List<LabelRule> rules) {
		this.rules = rules;
	}

	public List<LabelRule> getRules() { return rules; }
}
