/*
 * Loads the options that can be chosen for one filter of an instance, as key/value pairs. Only
 * filters backed by a table are looked up, and strict-like filters are not queried until a like
 * text is given. More than one hit adds a leading placeholder with a null id. An empty result gets
 * a single null-id entry that says why it is empty.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;

import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.dao.IdTextDao;
import de.eldatro.transfer.container.OptionFilterLadenRequest;
import de.eldatro.transfer.container.OptionFilterLadenResponse;
import de.eldatro.transfer.to.KeyValue;
import de.eldatro.ui.shared.TextId;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OptionFilterLadenAction extends Action<OptionFilterLadenRequest, OptionFilterLadenResponse> {

    public static final Logger log = Logger.getLogger(OptionFilterLadenAction.class);
    private final IdTextDao dao;

    @Inject
    public OptionFilterLadenAction(IdTextDao dao) {
        this.dao = dao;
    }

    @Override
    public OptionFilterLadenResponse run(OptionFilterLadenRequest req, LemaSecurityRole permission) throws Exception {
        log.info("Lade Optionen zu instanz=" + req.getInstanz() + ", Option: " + req.getFilter() + ", Like=" + req.getLikeOption());
        ArrayList<KeyValue<Integer>> back = new ArrayList<KeyValue<Integer>>();
        if (req.getFilter().hatTabelle()) {
            boolean filterVoll = req.getLikeOption() != null && req.getLikeOption().length() > 0;
            // A strict-like filter with an empty like text gives an empty list without calling the
            // DAO.
            List<TextId> optionen = req.getFilter().isStrictLike() && !filterVoll ? new ArrayList<TextId>() : dao.getOption(req.getInstanz(), req.getFilter(),
                    req.getLikeOption());
            if (optionen != null) {
                if (optionen.size() > 1) {
                    // For example, three hits give four entries, the first being "<Auswahl treffen
                    // (Treffer = 3)>".
                    back.add(new KeyValue<Integer>("<Auswahl treffen (Treffer = " + optionen.size() + ")>", null));
                }
                for (TextId tc : optionen) {
                    back.add(new KeyValue<Integer>(tc.getText(), tc.getId()));
                }
            }
            if (back.isEmpty()) {
                // If a like text was given, the message is "Nicht gefunden"; otherwise a
                // strict-like filter gives "Filter leer" and any other filter gives "Nicht
                // vorhanden".
                back.add(new KeyValue<Integer>(filterVoll ? "Nicht gefunden" : req.getFilter().isStrictLike() ? "Filter leer" : "Nicht vorhanden", null));
            }
        }
        
        // A filter without a table returns an empty list.
        return new OptionFilterLadenResponse(back);
    }
}
