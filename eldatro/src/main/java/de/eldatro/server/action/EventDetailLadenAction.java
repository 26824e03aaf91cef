/*
 * Loads the long stack trace and long message text of one log event, but only if the caller's role
 * may see the instance that produced it. Both texts are stored separately and referenced from the
 * event by id, so each is resolved through the extra text lookup.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;

import de.eldatro.bo.AnwendungInstanz;
import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.bo.LogEvent;
import de.eldatro.bo.MeldungLang;
import de.eldatro.dao.ApplicationDao;
import de.eldatro.dao.ExtraTextDao;
import de.eldatro.dao.LogEventDao;
import de.eldatro.transfer.container.EventDetailLadenRequest;
import de.eldatro.transfer.container.EventDetailLadenResponse;

import java.util.regex.Pattern;

public class EventDetailLadenAction extends Action<EventDetailLadenRequest, EventDetailLadenResponse> {

    private final ExtraTextDao extraTextDao;
    private final LogEventDao logEventDao;

    /**
     * Injected into the field after construction, so it must not be used inside the constructor.
     */
    @Inject
    private ApplicationDao applicationDao;

    @Inject
    public EventDetailLadenAction(LogEventDao logEventDao, ExtraTextDao extraTextDao) {
        this.logEventDao = logEventDao;
        this.extraTextDao = extraTextDao;
    }

    @Override
    public EventDetailLadenResponse run(EventDetailLadenRequest req, LemaSecurityRole permission) throws Exception {
        LogEvent event = logEventDao.find(req.getEventId());
        String trace = "";
        String meldung = "";
        // A missing event and a forbidden instance both produce two empty strings, so the response
        // cannot tell them apart.
        if (event != null && istErlaubt(event.getInstanz(), permission)) {
            // Either reference may be null or point to a missing text; each case keeps its empty
            // default independently.
            Long exceptionStacktrace = event.getExceptionStacktrace();
            if (exceptionStacktrace != null) {
                MeldungLang meldungLang = extraTextDao.find(exceptionStacktrace);
                if (meldungLang != null) {
                    trace = meldungLang.getText();
                }
            }

            Long meldungLangId = event.getMeldungLang();
            if (meldungLangId != null) {
                MeldungLang bo = extraTextDao.find(meldungLangId);
                if (bo != null) {
                    meldung = bo.getText();
                }
            }
        }
        return new EventDetailLadenResponse(trace, meldung);
    }

    /**
     * Scans all instances for the given id by comparing string forms; the first match decides via
     * a full regex match on its application id, and an unknown instance id yields false.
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

}
