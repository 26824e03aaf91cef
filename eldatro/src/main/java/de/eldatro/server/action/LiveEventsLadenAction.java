/*
 * Loads the next page of events for a live tail of one instance. It starts after the datumUnique
 * the client last saw, or on the first call from a value built from one day before now. It fetches
 * up to the page size through the DAO's tail, resolves the events' id texts in one batch and turns
 * each event into a row with HistoryLadenAction.add. The entity manager is cleared after use and
 * closed in finally.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.bo.LogEvent;
import de.eldatro.bo.idtext.IdTextCache;
import de.eldatro.dao.LogEventDao;
import de.eldatro.labelrule.LabelCache;
import de.eldatro.labelrule.LabelRules;
import de.eldatro.transfer.container.LiveEventsLadenRequest;
import de.eldatro.transfer.container.LiveEventsLadenResponse;
import de.eldatro.transfer.store.EventLabelStore;
import de.eldatro.transfer.store.IdTextStore;
import de.eldatro.transfer.store.LabelRuleStore;
import de.eldatro.transfer.to.LogEventRow;
import de.eldatro.ui.shared.DatumUniqueUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

public class LiveEventsLadenAction extends Action<LiveEventsLadenRequest, LiveEventsLadenResponse> {

    /**
     * 1000*60*60*24 = 86,400,000, which still fits in an int, so the product does not overflow
     * before it is widened to long.
     */
    private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
    private final LogEventDao dao;
    private final IdTextCache cache;
    private final LabelCache labelCache;
    private final LabelRules labelRules;
    private final Provider<EntityManager> provEm;

    @Inject
    public LiveEventsLadenAction(LogEventDao dao, IdTextCache cache, LabelCache labelCache, LabelRules labelRules, Provider<EntityManager> provEm) {
        this.dao = dao;
        this.cache = cache;
        this.labelCache = labelCache;
        this.labelRules = labelRules;
        this.provEm = provEm;
    }

    // Lädt Events für Live-Tail
    @Override
    public LiveEventsLadenResponse run(LiveEventsLadenRequest req, LemaSecurityRole permission) throws Exception {
        ArrayList<LogEventRow> model = new ArrayList<LogEventRow>();
        Long lastDatumUnique = req.getLastDatumUnique();
        // beim ersten mal ab einem Tag vor dem aktuellen Zeitpunkt laden
        if (lastDatumUnique == null) {
            // Built from the current time minus 86,400,000 ms, so the first call begins one day
            // back.
            lastDatumUnique = DatumUniqueUtil.createDatumUnique(0, System.currentTimeMillis() - DAY_IN_MILLIS);
        }
        // The page size, starting point and the request's user are all passed to the DAO's tail
        // query.
        List<LogEvent> events = dao.tail(req.getInstanz(), req.getElementeInPage(), lastDatumUnique, req.getUser());
        
        IdTextStore store = new IdTextStore();
        LabelRuleStore labelRuleStore = new LabelRuleStore();
        EventLabelStore eventLabelStore = new EventLabelStore();
        EntityManager em = provEm.get();

        try {
            store.resolve(events, cache, em);
        
            for (LogEvent event : events) {
                HistoryLadenAction.add(model, store, labelRuleStore, eventLabelStore, event, labelCache, labelRules);
            }
            em.clear();
        } finally {
            em.close();
        }
        return new LiveEventsLadenResponse(model);
    }
}
