/*
 * Searches the labels of one application. All labels come from the label cache, and a label is
 * kept only if it passes every condition of the request's LabelFilter. Each check runs only while
 * ok is still true, so the module and user checks, which take the entity manager, run only for
 * labels that passed all earlier checks. A row is built for each kept label, the id texts of all
 * kept labels' events are resolved in one batch, and the rows are returned with the most recent
 * last error first.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.bo.LogEvent;
import de.eldatro.bo.idtext.IdTextCache;
import de.eldatro.bo.idtext.IdTextEnum;
import de.eldatro.dao.ApplicationDao;
import de.eldatro.labelrule.LabelCache;
import de.eldatro.transfer.container.LabelSuchenRequest;
import de.eldatro.transfer.container.LabelSuchenResponse;
import de.eldatro.transfer.store.IdTextStore;
import de.eldatro.transfer.store.LabelRuleStore;
import de.eldatro.transfer.store.UmgebungStore;
import de.eldatro.transfer.to.EventLabelRow;
import de.eldatro.transfer.to.LabelMitIdTextEnum;
import de.eldatro.ui.shared.LabelFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.persistence.EntityManager;

public class LabelSuchenAction extends Action<LabelSuchenRequest, LabelSuchenResponse> {

    private final LabelCache cache;
    private final IdTextCache idTextCache;
    private final ApplicationDao applicationDao;
    private final Provider<EntityManager> provEm;

    @Inject
    public LabelSuchenAction(LabelCache cache, IdTextCache idTextCache, ApplicationDao applicationDao, Provider<EntityManager> provEm) {
        this.cache = cache;
        this.idTextCache = idTextCache;
        this.applicationDao = applicationDao;
        this.provEm = provEm;
    }

    @Override
    public LabelSuchenResponse run(LabelSuchenRequest req, LemaSecurityRole permission) throws Exception {
        IdTextStore idTextStore = new IdTextStore();
        LabelRuleStore labelRuleStore = new LabelRuleStore();
        UmgebungStore umgebungStore = new UmgebungStore(applicationDao.getAlleUmgebungen());
        List<LabelMitIdTextEnum> alleLabels = cache.getAlleLabels(req.getAnwendung());
        LabelFilter filter = req.getFilter();
        List<EventLabelRow> rows = new ArrayList<EventLabelRow>();

        EntityManager em = provEm.get();

        try {
            // 10000 is only the starting capacity; the list grows as events are added.
            ArrayList<LogEvent> allEvents = new ArrayList<LogEvent>(10000); 
            for (LabelMitIdTextEnum label : alleLabels) {
                boolean ok = true;

                // The filter's status set must contain the label's status, so an empty status set
                // keeps no label.
                if (!filter.getStatus().contains(label.getLabel().getStatusEnum())) {
                    ok = false;
                }

                // A label whose last error is earlier than the filter's minimum date in
                // milliseconds is dropped; a minDatum of 0 drops no label with a non-negative
                // time.
                if (ok && label.getLetzterError().getTime() < filter.getMinDatum()) {
                    ok = false;
                }

                // A null or empty key turns this check off; otherwise the key must appear as a
                // case-sensitive substring of the event key.
                if (ok && filter.getKey() != null && filter.getKey().length() > 0 && label.getLabel().getEventKey().indexOf(filter.getKey()) < 0) {
                    ok = false;
                }

                // A minimum of 0 or less turns this check off; with 5, a label holding 4 events is
                // dropped.
                if (ok && filter.getMinAnzahlEvents() > 0 && label.getEvents().size() < filter.getMinAnzahlEvents()) {
                    ok = false;
                }

                if (ok && filter.isNurProd() && !label.istProduktion(umgebungStore)) {
                    ok = false;
                }

                // A label passes when it has at least one distinct ExceptionStacktrace value.
                if (ok && filter.isNurMitTrace() && label.getAnzahlVerschiedene(IdTextEnum.ExceptionStacktrace) < 1) {
                    ok = false;
                }

                // A ticket counts only if the id is non-null and has at least one character.
                if (ok && filter.isNurMitTicket() && (label.getLabel().getJiraId() == null || label.getLabel().getJiraId().length() < 1)) {
                    ok = false;
                }

                if (ok && filter.getModul() != null && filter.getModul().length() > 0 && !label.contains(idTextCache, IdTextEnum.Modul, filter.getModul(), em)) {
                    ok = false;
                }

                if (ok && filter.getUser() != null && filter.getUser().length() > 0 && !label.contains(idTextCache, IdTextEnum.User, filter.getUser(), em)) {
                    ok = false;
                }

                if (ok) {
                    allEvents.addAll(label.getEvents());
                    // The row gets the same idTextStore that resolve fills after the loop,
                    // together with the events collected just above.
                    rows.add(new EventLabelRow(label, idTextStore, labelRuleStore, umgebungStore));
                }
            }
        
            // The id texts of the events of every kept label are resolved in one batch.
            idTextStore.resolve(allEvents, idTextCache, em);
        
            em.clear();
        } finally {
            em.close();
        }

        Collections.sort(rows, new Comparator<EventLabelRow>() {
            @Override
            public int compare(EventLabelRow o1, EventLabelRow o2) {
                // The arguments are swapped, so the order is descending and the newest last error
                // comes first.
                return o2.getLetzterError().compareTo(o1.getLetzterError());
            }
        });

        return new LabelSuchenResponse(rows);
    }

}
