/*
 * Deletes a business object sent by the client inside one JPA transaction, limited to security
 * roles and user permissions. checkPermission rejects every other type and requires edit rights
 * for these two; run then removes the object, refusing a role still assigned to users, and commits
 * only on success.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;

import de.eldatro.bo.Anwendung;
import de.eldatro.bo.AnwendungInstanz;
import de.eldatro.bo.AnwendungUmgebung;
import de.eldatro.bo.EventLabel;
import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.bo.LemaUserPermission;
import de.eldatro.dao.Dao;
import de.eldatro.dao.LemaPermissionDao;
import de.eldatro.transfer.container.DeleteBoRequest;
import de.eldatro.transfer.container.DeleteBoResponse;
import de.eldatro.transfer.to.InstanzRow;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

public class DeleteBoAction extends Action<DeleteBoRequest<?>, DeleteBoResponse> {

    private final LemaPermissionDao dao;
    private final EntityManager em;

    @Inject
    public DeleteBoAction(EntityManager em, LemaPermissionDao dao) {
        this.em = em;
        this.dao = dao;
    }

    @Override
    public boolean checkPermission(LemaSecurityRole permission, DeleteBoRequest<?> req) {
        Object bo = req.getBo();
        if (bo instanceof Anwendung) {
            return false;
        } else if (bo instanceof AnwendungInstanz) {
            return false;
        } else if (bo instanceof InstanzRow) {
            return false;
        } else if (bo instanceof EventLabel) {
            return false;
        } else if (bo instanceof AnwendungUmgebung) {
            return false;
        } else if (bo instanceof LemaSecurityRole) {
            return permission.isEditPermissions();
        } else if (bo instanceof LemaUserPermission) {
            return permission.isEditPermissions();
        } else {
            return false;
        }
    }

    @Override
    public DeleteBoResponse run(DeleteBoRequest<?> req, LemaSecurityRole permission) throws Exception {

        Object bo = req.getBo();
        EntityTransaction transaction = em.getTransaction();
        transaction.begin();
        boolean done = false;
        String message = "";
        // Any type other than the two handled below leaves done false, so the transaction is
        // rolled back and an empty message is returned.
        try {
            if (bo instanceof LemaUserPermission) {
                loadAndRemove(bo, em);
                done = true;
            } else if (bo instanceof LemaSecurityRole) {
                LemaSecurityRole role = (LemaSecurityRole) bo;
                List<LemaUserPermission> toDelete = dao.getAlleLemaUserPermissionMitRolle(role.getId());
                // A role still referenced by user permissions is not deleted; for example three
                // users yield a message naming 3 and done stays false.
                if (toDelete.size() > 0) {
                    message = "Es gibt noch " + toDelete.size() + " User, die die Rolle '" + role.getId() + "' verwenden.";
                } else {
                    loadAndRemove(bo, em);
                    done = true;
                }
            }
            // Commit happens only after a successful remove; if an exception is thrown, neither
            // branch runs and only the finally block closes the manager.
            if (done) {
                transaction.commit();
            } else {
                transaction.rollback();
            }
        } finally {
            Dao.schliessen(em);
        }
        return new DeleteBoResponse(done, message);
    }

    /**
     * The request object is detached, so merge yields a managed copy that remove accepts; flush
     * pushes the delete to the database before the caller commits.
     */
    private void loadAndRemove(Object bo, EntityManager em) {
        Object merge = em.merge(bo);
        em.remove(merge);
        em.flush();
    }

}
