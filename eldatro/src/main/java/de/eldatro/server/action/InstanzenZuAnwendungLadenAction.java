/*
 * Loads every instance of the requested application through the DAO and returns them as key/value
 * pairs for selection, with the instance's environment description as the key and the instance id
 * as the value.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;

import de.eldatro.bo.AnwendungInstanz;
import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.dao.ApplicationDao;
import de.eldatro.transfer.container.InstanzenZuAnwendungLadenRequest;
import de.eldatro.transfer.container.InstanzenZuAnwendungLadenResponse;
import de.eldatro.transfer.to.KeyValue;

import java.util.ArrayList;
import java.util.List;

/** lade Instanzen zu Anwendungen (Umgebung mit ID) */
public class InstanzenZuAnwendungLadenAction extends Action<InstanzenZuAnwendungLadenRequest, InstanzenZuAnwendungLadenResponse> {
    private final ApplicationDao dao;

    @Inject
    public InstanzenZuAnwendungLadenAction(ApplicationDao dao) {
        this.dao = dao;
    }

    @Override
    public InstanzenZuAnwendungLadenResponse run(InstanzenZuAnwendungLadenRequest req, LemaSecurityRole permission) throws Exception {
        List<AnwendungInstanz> instanzen = dao.getAlleInstanzen(req.getAnwendung());
        List<KeyValue<Integer>> keyValue = new ArrayList<KeyValue<Integer>>();
        for (AnwendungInstanz anwendungInstanz : instanzen) {
            // The key is only the environment description, so two instances in the same
            // environment give two entries with the same text but different ids; the order is that
            // of the DAO's list.
            keyValue.add(new KeyValue<Integer>(anwendungInstanz.getUmgebung().getBeschreibung(), anwendungInstanz.getId()));
        }
        return new InstanzenZuAnwendungLadenResponse(keyValue);
    }
}
