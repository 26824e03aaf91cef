/*
 * Loads a page of log events of one instance for the history view and turns them into rows with
 * resolved texts, labels and label rules. The request's mode decides whether events are read
 * backwards, forwards, or around a date from both sides. The role is checked against the instance
 * before loading, and text resolution uses a fresh entity manager that is closed at the end.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.eldatro.bo.AnwendungInstanz;
import de.eldatro.bo.EventLabel;
import de.eldatro.bo.LabelRule;
import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.bo.LogEvent;
import de.eldatro.bo.idtext.IdTextCache;
import de.eldatro.dao.ApplicationDao;
import de.eldatro.dao.LogEventDao;
import de.eldatro.labelrule.LabelCache;
import de.eldatro.labelrule.LabelRules;
import de.eldatro.transfer.container.HistoryLadenRequest;
import de.eldatro.transfer.container.HistoryLadenResponse;
import de.eldatro.transfer.store.EventLabelStore;
import de.eldatro.transfer.store.IdTextStore;
import de.eldatro.transfer.store.LabelRuleStore;
import de.eldatro.transfer.to.LogEventRow;
import de.eldatro.ui.shared.DatumUniqueUtil;
import de.eldatro.ui.shared.OptionFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

public class HistoryLadenAction extends Action<HistoryLadenRequest, HistoryLadenResponse> {

    private final LogEventDao logEventDao;
    private final IdTextCache cache;

    public static final Logger log = Logger.getLogger(HistoryLadenAction.class);
    private final LabelCache labelCache;
    private final LabelRules rulesCache;
    private final Provider<EntityManager> provEm;

    @Inject
    private ApplicationDao applicationDao;

    @Inject
    public HistoryLadenAction(LogEventDao logEventDao, IdTextCache cache, LabelCache labelCache, LabelRules rulesCache,
            Provider<EntityManager> provEm) {

        this.logEventDao = logEventDao;
        this.cache = cache;
        this.labelCache = labelCache;
        this.rulesCache = rulesCache;
        this.provEm = provEm;
    }

    @Override
    public HistoryLadenResponse run(HistoryLadenRequest req, LemaSecurityRole permission) throws Exception {

        // Start time feeds the duration log written after the rows are built.
        long starttime = System.currentTimeMillis();
        int limit = req.getLimit();
        // Modes without an offset always start at offset 0, whatever the request carries.
        int offset = req.getLadeModus().isIstMitOffset() ? req.getOffset() : 0;
        long datumUnique = req.getDatumUnique();
        Integer id = req.getId();
        log.info("Lade History Instanz=" + req.getInstanzId() + ", Limit=" + limit + ", Offset=" + offset + ", BisDatum="
                + DatumUniqueUtil.toDate(datumUnique) + ", LadeRichtung: " + req.getLadeModus() + ", Option:" + req.getOption() + ", Krit: "
                + id);

        int instanzId = req.getInstanzId();

        OptionFilter option = req.getOption();
        List<LogEventRow> model = new ArrayList<LogEventRow>();
        // With the Alle filter and an event id, the anchor date and instance come from that event,
        // overriding the request; an unknown id yields an empty result.
        if (option == OptionFilter.Alle && id != null) {
            LogEvent event = logEventDao.find(id.longValue());
            if (event == null) {
                return new HistoryLadenResponse(model);
            }
            datumUnique = event.getDatumUnique();
            instanzId = event.getInstanz();
        }

        // The check runs after anchoring, so it applies to the instance of the anchoring event
        // rather than the requested one.
        if (!istErlaubt(instanzId, permission)) {
            return new HistoryLadenResponse(model);
        }

        List<LogEvent> events = new ArrayList<LogEvent>();
        int sucheMitteIndexElementGroesserAlsDatum = 0;
        // Outside the middle mode there is one query, whose direction comes from the mode's
        // isIstZurueck flag.
        if (req.getLadeModus() != HistoryLadenRequest.LadeModus.mitte) {
            events = logEventDao.loadHistory(instanzId, limit, offset, option, id, datumUnique, req.getLadeModus().isIstZurueck());
        } else {
            // Events vor und nach dem Datum getrennt laden, fehlende Anzahl auf der anderen Seite auffuellen
            int links = limit / 2;
            // Example with limit 11: five events are read backwards from the date and six
            // forwards.
            List<LogEvent> eventsLinks = logEventDao.loadHistory(instanzId, links, offset, option, id, datumUnique, true);
            int rechts = limit - links;
            List<LogEvent> eventsRechts = logEventDao.loadHistory(instanzId, rechts, offset, option, id, datumUnique, false);
            int gefunden = eventsLinks.size() + eventsRechts.size();
            // If the backwards side returns only 2 of its 5, 8 events were found, so the forwards
            // side is reloaded with 11 - 2 = 9; when nothing at all is found, no reload happens.
            if (gefunden < limit && gefunden > 0) {
                if (eventsLinks.size() < links) {
                    eventsRechts = logEventDao.loadHistory(instanzId, limit - eventsLinks.size(), offset, option, id, datumUnique, false);
                } else {
                    eventsLinks = logEventDao.loadHistory(instanzId, limit - eventsRechts.size(), offset, option, id, datumUnique, true);
                }
            }

            events.addAll(eventsLinks);
            events.addAll(eventsRechts);
            // Marks where the forward events begin in the combined list, which is the backwards
            // count.
            sucheMitteIndexElementGroesserAlsDatum = eventsLinks.size();
        }

        // The stores gather the texts, rules and labels the rows refer to, so each is sent only
        // once with the response.
        IdTextStore store = new IdTextStore();
        LabelRuleStore labelRuleStore = new LabelRuleStore();
        EventLabelStore eventLabelStore = new EventLabelStore();

        // A fresh manager per call; clear detaches the loaded entities and the finally block
        // closes it even when resolving fails.
        EntityManager em = provEm.get();
        try {
            // Texts must be resolved for all events before rows are built, because add reads them
            // from this store.
            store.resolve(events, cache, em);

            for (LogEvent event : events) {
                add(model, store, labelRuleStore, eventLabelStore, event, labelCache, rulesCache);
            }

            em.clear();
        } finally {
            em.close();
        }

        long endtime = System.currentTimeMillis();
        log.info("History geladen: " + (endtime - starttime) + " ms");

        return new HistoryLadenResponse(model, sucheMitteIndexElementGroesserAlsDatum);
    }

    /**
     * Same check as in the detail action: first instance with a matching id decides by a full
     * regex match, and an unknown instance is refused.
     */
    private boolean istErlaubt(int instanzId, LemaSecurityRole permission) {
        final Pattern pattern = Pattern.compile(permission.getAnwendungen());
        for (AnwendungInstanz instanz : applicationDao.getAlleInstanzen()) {
            if (String.valueOf(instanz.getId()).equals(String.valueOf(instanzId))) {
                return pattern.matcher(instanz.getAnwendung().getId()).matches();
            }
        }
        return false;
    }

    /**
     * Builds one row per event; the rule and label enter the stores only when a label exists and
     * its rule is found in the rule cache.
     */
    public static void add(List<LogEventRow> list, IdTextStore store, LabelRuleStore labelRuleStore, EventLabelStore eventLabelStore,
            LogEvent event, LabelCache labelCache, LabelRules rulesCache) {
        EventLabel labelZuEvent = labelCache.getLabelZuEvent(event.getId());
        Integer ruleZuEvent = labelCache.getRuleZuEvent(event.getId());
        if (labelZuEvent != null) {
            LabelRule rule = rulesCache.getRule(ruleZuEvent);
            if (rule != null) {
                labelRuleStore.append(rule);
                eventLabelStore.append(labelZuEvent);
            }
        }

        // The row keeps the label id and rule id even when the rule lookup returned null and
        // nothing was added to the stores.
        list.add(LogEventRow.create(event, store, labelZuEvent != null ? labelZuEvent.getId() : null, ruleZuEvent, eventLabelStore, labelRuleStore));
    }

}
