/*
 * Returns a ReLabelerResult together with a rule list, both exactly as given to the constructor.
 */
package de.eldatro.transfer.container;

import de.eldatro.bo.LabelRule;
import de.eldatro.transfer.ResponseContainer;

import java.util.List;

public class LabelRulesSpeichernResponse extends ResponseContainer {
	private final ReLabelerResult result;
	private final List<LabelRule> rules;

	public LabelRulesSpeichernResponse(ReLabelerResult result, List<LabelRule> rules) {
		this.result = result;
		this.rules = rules;
	}

	public ReLabelerResult getResult() { return result; }
	public List<LabelRule> getRules() { return rules; }
}
