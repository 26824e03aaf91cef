/*
 * Validates a list of label rules and then either simulates or saves them. Every rule is parsed
 * first, so a broken rule throws before anything changes. In simulation the rules are sorted and
 * passed to the relabeler's prepare step, and its result goes back to the client with the rules.
 * In save mode the rules are persisted, the rule set is reloaded, the relabel result carried in
 * the request is applied, and the label cache is reloaded only if that result had updates.
 * checkPermission lets through only roles that may edit rules.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.eldatro.bo.LabelRule;
import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.dao.Dao;
import de.eldatro.dao.LabelRuleDao;
import de.eldatro.labelrule.LabelCache;
import de.eldatro.labelrule.LabelRules;
import de.eldatro.labelrule.ReLabeler;
import de.eldatro.transfer.container.LabelRulesSpeichernRequest;
import de.eldatro.transfer.container.LabelRulesSpeichernResponse;
import de.eldatro.transfer.container.ReLabelerResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

import org.apache.log4j.Logger;

public class LabelRulesSpeichernAction extends Action<LabelRulesSpeichernRequest, LabelRulesSpeichernResponse> {

    @Override
    public boolean checkPermission(LemaSecurityRole permission, LabelRulesSpeichernRequest req) {
        return permission.isEditRules();
    }

    private static final Logger log = Logger.getLogger(LabelRulesSpeichernAction.class);
    private final ReLabeler relabeler;
    private final Provider<EntityManager> provEm;
    private final LabelRules rules;
    private final LabelCache cache;
    private final LabelRuleDao dao;

    @Inject
    public LabelRulesSpeichernAction(LabelRules rules, Provider<EntityManager> provEm, ReLabeler relabeler, LabelCache cache, LabelRuleDao dao) {
        this.rules = rules;
        this.provEm = provEm;
        this.relabeler = relabeler;
        this.cache = cache;
        this.dao = dao;
    }

    @Override
    public LabelRulesSpeichernResponse run(LabelRulesSpeichernRequest req, LemaSecurityRole permission) throws Exception {
        long start = System.nanoTime();
        List<LabelRule> rulesFromRequest = req.getRules();
        // Wenn etwas kaputt ist, knallt es jetzt
        for (LabelRule rule : rulesFromRequest) {
            rule.parse();
        }

        // Simulieren
        if (req.isSimulate()) {
            rules.loadIdsForEqual(rulesFromRequest);
            // Sortieren! (order matters)
            Collections.sort(rulesFromRequest);
            // The save branch reads req.getResult() and calls hasUpdates on it, so a save request
            // carries a prepared result such as the one returned here.
            ReLabelerResult result = relabeler.relabelPrepare(rulesFromRequest);
            long ende = System.nanoTime();
            // nanoTime differences are divided by 1,000,000 to give milliseconds; for example,
            // 2,500,000,000 ns are logged as 2500 ms.
            log.info("Relabel erledigt in " + ((ende - start) / (1000 * 1000)) + " ms.");
            return new LabelRulesSpeichernResponse(result, rulesFromRequest);
        }
        // Speichern
        else {
            // Speichern
            saveRules(rulesFromRequest);

            // Reloaden
            LabelRule[] ruleList = rules.reload();

            // Labels berechnen u. speichern
            relabeler.relabelDoit(req.getResult());

            // hasUpdates is read before the result is set to null on the next step.
            boolean hasUpdates = req.getResult().hasUpdates();

            // Speicher freigeben
            req.setResult(null);

            // Load
            if (hasUpdates) {
                cache.load();
            }

            long ende = System.nanoTime();
            log.info("Save erledigt in " + ((ende - start) / (1000 * 1000)) + " ms.");
            return new LabelRulesSpeichernResponse(null, new ArrayList<LabelRule>(Arrays.asList(ruleList)));
        }
    }

    /**
     * In one transaction, merges rules that have an id, persists rules without one, and removes
     * every stored rule whose id is not in the list. For example, with stored ids 1, 2 and 3 and a
     * list holding 1, 3 and a new rule, 1 and 3 are merged, the new rule is persisted and 2 is
     * removed.
     */
    private void saveRules(List<LabelRule> list) {

        EntityManager em = provEm.get();
        EntityTransaction transaction = em.getTransaction();

        transaction.begin();
        try {
            // Löschen
            List<LabelRule> alte = dao.ladeAlleRegeln(em);
            HashSet<Integer> neueIds = new HashSet<Integer>();
            for (LabelRule rule : list) {
                if (rule.getId() == null) {
                    em.persist(rule);
                } else {
                    em.merge(rule);
                    // Only merged rules add their ids; persisted rules were not among the stored
                    // rules, so they cannot be removed by mistake.
                    neueIds.add(rule.getId());
                }
            }

            for (LabelRule alt : alte) {
                if (!neueIds.contains(alt.getId())) {
                    em.remove(alt);
                }
            }

            // If any step throws, commit is skipped, and the entity manager is closed through
            // Dao.schliessen in every case.
            em.flush();
            transaction.commit();
        } finally {
            Dao.schliessen(em);
        }
        
    }
}
