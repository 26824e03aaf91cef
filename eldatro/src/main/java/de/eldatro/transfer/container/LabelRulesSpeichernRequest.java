/*
 * Carries the edited rule list, the simulate flag and a ReLabelerResult for the save step.
 */
package de.eldatro.transfer.container;

import de.eldatro.bo.LabelRule;
import de.eldatro.transfer.RequestContainer;

import java.util.List;

/** With simulate: which events the rules would relabel; else saves them and applies result, the simulation's. */
public class LabelRulesSpeichernRequest extends RequestContainer {
	private final List<LabelRule> rules;
	private final boolean simulate;
	/**
	 * The only mutable field; setResult lets the result be replaced after construction.
	 */
	private ReLabelerResult result;

	public LabelRulesSpeichernRequest(List<LabelRule> rules, boolean simulate, ReLabelerResult result) {
		this.rules = rules;
		this.simulate = simulate;
		this.result = result;
	}

	public List<LabelRule> getRules() { return rules; }
	public boolean isSimulate() { return simulate; }
	public ReLabelerResult getResult() { return result; }
	public void setResult(ReLabelerResult result) { this.result = result; }
}
