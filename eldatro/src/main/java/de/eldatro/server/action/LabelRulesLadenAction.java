/*
 * Returns the rules currently held by the injected LabelRules object; the request's contents are
 * not read.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;

import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.labelrule.LabelRules;
import de.eldatro.transfer.container.LabelRulesLadenRequest;
import de.eldatro.transfer.container.LabelRulesLadenRespone;

public class LabelRulesLadenAction extends Action<LabelRulesLadenRequest, LabelRulesLadenRespone> {

    private final LabelRules labelRules;

    @Inject
    public LabelRulesLadenAction(LabelRules labelRules) {
        this.labelRules = labelRules;
    }

    @Override
    public LabelRulesLadenRespone run(LabelRulesLadenRequest req, LemaSecurityRole permission) throws Exception {
        return new LabelRulesLadenRespone(labelRules.getRules());
    }
}
