/*
 * Loads the detail rows for one label. The label comes from the label cache, its aggregated events
 * are copied and sorted by datumUnique, and their id texts are resolved in one batch. Each event
 * then becomes a row through HistoryLadenAction.add, while the environment of every instance the
 * events reference is collected. The entity manager taken from the provider is used only inside
 * the try block and is closed in finally, even when resolving or building rows throws. The
 * response carries the rows, the instance-to-environment map, the label, its aggregation and the
 * filled text store.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.eldatro.bo.AnwendungInstanz;
import de.eldatro.bo.AnwendungUmgebung;
import de.eldatro.bo.EventLabel;
import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.bo.LogEvent;
import de.eldatro.bo.idtext.IdTextCache;
import de.eldatro.dao.ApplicationDao;
import de.eldatro.dao.EventLabelDao;
import de.eldatro.labelrule.LabelCache;
import de.eldatro.labelrule.LabelRules;
import de.eldatro.transfer.container.LabelDetailsNachladenRequest;
import de.eldatro.transfer.container.LabelDetailsNachladenResponse;
import de.eldatro.transfer.store.EventLabelStore;
import de.eldatro.transfer.store.IdTextStore;
import de.eldatro.transfer.store.LabelRuleStore;
import de.eldatro.transfer.to.LabelMitIdTextEnum;
import de.eldatro.transfer.to.LogEventRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;

public class LabelDetailsNachladenAction extends Action<LabelDetailsNachladenRequest, LabelDetailsNachladenResponse> {
    private final ApplicationDao applicationDao;

    private final IdTextCache cache;
    private final LabelCache labelCache;
    private final LabelRules labelRules;
    private final Provider<EntityManager> provEm;

    @Inject
    public LabelDetailsNachladenAction(ApplicationDao applicationDao, IdTextCache cache, EventLabelDao eventLabelDao, LabelCache labelCache,
            LabelRules labelRules, Provider<EntityManager> provEm) {
        this.applicationDao = applicationDao;
        this.cache = cache;
        this.labelCache = labelCache;
        this.labelRules = labelRules;
        this.provEm = provEm;
    }

    @Override
    public LabelDetailsNachladenResponse run(LabelDetailsNachladenRequest req, LemaSecurityRole permission) throws Exception {
        EventLabel label = labelCache.getLabel(req.getLabelId());
        List<LogEventRow> logEventRowList = new ArrayList<LogEventRow>();
        // The events are copied into a new list, so the sort below reorders only this copy and not
        // the collection held by the cached aggregation.
        List<LogEvent> ladeZuLabel = new ArrayList<LogEvent>(labelCache.getAggregation(label).getEvents());
        // Sortieren
        Collections.sort(ladeZuLabel, new Comparator<LogEvent>() {
            @Override
            public int compare(LogEvent o1, LogEvent o2) {
                // Ascending order, earliest datumUnique first; Long.compare avoids the overflow
                // that subtracting two longs could cause.
                return Long.compare(o1.getDatumUnique(), o2.getDatumUnique());
            }
        });
        HashMap<Integer, AnwendungUmgebung> umgebungMap = new HashMap<Integer, AnwendungUmgebung>();

        IdTextStore store = new IdTextStore();
        LabelRuleStore labelRuleStore = new LabelRuleStore();
        EventLabelStore eventLabelStore = new EventLabelStore();
        EntityManager em = provEm.get();

        try {
            // All id texts are resolved in a single pass with the same entity manager before any
            // row is built from the store.
            store.resolve(ladeZuLabel, cache, em);
        
            for (LogEvent event : ladeZuLabel) {
                // AnwendungInstanz suchen
                if (!umgebungMap.containsKey(event.getInstanz())) {
                    AnwendungInstanz instanz = applicationDao.find(event.getInstanz());
                    umgebungMap.put(event.getInstanz(), instanz.getUmgebung());
                }
                HistoryLadenAction.add(logEventRowList, store, labelRuleStore, eventLabelStore, event, labelCache, labelRules);
            }
        
            // Clearing detaches everything loaded during resolving and lookup before the entity
            // manager is closed.
            em.clear();
        } finally {
            em.close();
        }

        LabelMitIdTextEnum aggregation = labelCache.getAggregation(label);
        return new LabelDetailsNachladenResponse(logEventRowList, umgebungMap, label, aggregation, store);
    }
}
