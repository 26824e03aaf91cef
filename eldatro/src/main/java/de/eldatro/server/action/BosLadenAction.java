/*
 * Loads the full list of business objects for a client request and picks the data source from the
 * requested class. Each supported class maps to one DAO call, and the result is returned as an
 * unchecked List<T>. Any other class raises IllegalArgumentException. Applications are filtered by
 * a regular expression taken from the caller's role. ProviderConnection and ServerAction lists can
 * be narrowed by a filter carried in the request.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;

import de.eldatro.bo.Anwendung;
import de.eldatro.bo.AnwendungUmgebung;
import de.eldatro.bo.Configuration;
import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.bo.LemaUserPermission;
import de.eldatro.bo.MailLog;
import de.eldatro.bo.ProviderConnection;
import de.eldatro.bo.ServerAction;
import de.eldatro.dao.ApplicationDao;
import de.eldatro.dao.ConfigurationDao;
import de.eldatro.dao.LemaPermissionDao;
import de.eldatro.dao.MailLogDao;
import de.eldatro.dao.SystemProtokollDao;
import de.eldatro.transfer.container.BosLadenRequest;
import de.eldatro.transfer.container.BosLadenResponse;
import de.eldatro.transfer.to.ProviderConnectionFilter;
import de.eldatro.transfer.to.ServerActionFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BosLadenAction<T> extends Action<BosLadenRequest<T>, BosLadenResponse<T>> {
    private final ApplicationDao dao;
    private final LemaPermissionDao lemaPermissionDao;
    private final SystemProtokollDao systemProtokollDao;
    private final MailLogDao mailLogDao;
    private final ConfigurationDao configurationDao;

    @Inject
    public BosLadenAction(ApplicationDao dao, LemaPermissionDao lemaPermissionDao,
                          SystemProtokollDao systemProtokollDao, MailLogDao mailLogDao, ConfigurationDao configurationDao) {
        this.dao = dao;
        this.lemaPermissionDao = lemaPermissionDao;
        this.systemProtokollDao = systemProtokollDao;
        this.mailLogDao = mailLogDao;
        this.configurationDao = configurationDao;
    }

    @Override
    public BosLadenResponse<T> run(BosLadenRequest<T> req, LemaSecurityRole permission) throws Exception {
        // Comparing with equals needs the exact class, so a subclass of a supported type falls
        // through to the exception at the end.
        if (req.getClazz().equals(Anwendung.class)) {
            List<Anwendung> alleAnwendungen = dao.getAlleAnwendungen();

            // only applications whose id matches the role's pattern
            List<Anwendung> back = new ArrayList<>();
            // The pattern comes from the role and is compiled on each request; a value that is not
            // a valid regular expression makes Pattern.compile throw.
            Pattern pattern = Pattern.compile(permission.getAnwendungen());
            for (Anwendung anwendung : alleAnwendungen) {
                // matches() needs the whole id to match: the pattern "A.*" accepts every id
                // starting with A, but "A" accepts only the id "A".
                if (pattern.matcher(anwendung.getId()).matches()) {
                    back.add(anwendung);
                }
            }
            // The cast is unchecked; it holds because the caller asked for Anwendung, so T is
            // Anwendung.
            return new BosLadenResponse<>((List<T>) back);
        }
        if (req.getClazz().equals(AnwendungUmgebung.class)) {
            List<AnwendungUmgebung> result = dao.getAlleUmgebungen();
            return new BosLadenResponse<>((List<T>) result);
        }
        if (req.getClazz().equals(LemaSecurityRole.class)) {
            List<LemaSecurityRole> result = lemaPermissionDao.getAlleLemaSecurityRole();
            return new BosLadenResponse<>((List<T>) result);
        }
        if (req.getClazz().equals(MailLog.class)) {
            List<MailLog> result = mailLogDao.loadAll();
            return new BosLadenResponse<>((List<T>) result);
        }
        if (req.getClazz().equals(ProviderConnection.class)) {
            // A filter of any other type makes this cast throw ClassCastException.
            ProviderConnectionFilter filter = (ProviderConnectionFilter) req.getFilter();
            // With no filter, the overload without an argument loads every ProviderConnection.
            if (filter == null) {
                List<ProviderConnection> result = systemProtokollDao.ladeAlleProviderConnection();
                return new BosLadenResponse<>((List<T>) result);
            } else {
                List<ProviderConnection> result = systemProtokollDao.ladeAlleProviderConnection(filter);
                return new BosLadenResponse<>((List<T>) result);
            }
        }
        if (req.getClazz().equals(ServerAction.class)) {
            ServerActionFilter filter = (ServerActionFilter) req.getFilter();
            // Unlike the ProviderConnection branch, the filter is passed on even when it is null,
            // so the DAO decides what a missing filter means.
            List<ServerAction> result = systemProtokollDao.ladeAlleServerAction(filter);
            return new BosLadenResponse<>((List<T>) result);
        }
        if (req.getClazz().equals(LemaUserPermission.class)) {
            List<LemaUserPermission> result = lemaPermissionDao.getAlleLemaUserPermission();
            return new BosLadenResponse<>((List<T>) result);
        }
        if (req.getClazz().equals(Configuration.class)) {
            List<Configuration> result = configurationDao.ladeAlleConfiguration();
            return new BosLadenResponse<>((List<T>) result);
        }
        // Reached for every requested class that none of the branches above lists.
        throw new IllegalArgumentException("Not supported");
    }
}
