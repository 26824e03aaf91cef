/*
 * Saves a single business object sent by the client inside a JPA transaction, after checking that
 * the role may edit that kind of object. Instance rows are copied onto the stored AnwendungInstanz
 * instead of being merged directly. User permissions get their username in upper case, and every
 * other object is merged as it was sent. After the commit, in-memory state is brought up to date:
 * client connections drop cached instances of the affected application, and saved labels are
 * pushed into the label cache.
 */
package de.eldatro.server.action;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.eldatro.bo.Anwendung;
import de.eldatro.bo.AnwendungInstanz;
import de.eldatro.bo.AnwendungUmgebung;
import de.eldatro.bo.Configuration;
import de.eldatro.bo.EventLabel;
import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.bo.LemaUserPermission;
import de.eldatro.dao.Dao;
import de.eldatro.labelrule.LabelCache;
import de.eldatro.net.ClientReaderConnectionTask;
import de.eldatro.queue.parser.EventQueue;
import de.eldatro.thread.ClientConnectionThreadPool;
import de.eldatro.transfer.container.SaveBoRequest;
import de.eldatro.transfer.container.SaveBoResponse;
import de.eldatro.transfer.to.InstanzRow;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

public class SaveBoAction extends Action<SaveBoRequest, SaveBoResponse> {

    private final EntityManager em;
    private final Provider<ClientConnectionThreadPool> providerClientConnectionThreadPool;
    private final LabelCache labelCache;

    @Override
    public boolean checkPermission(LemaSecurityRole permission, SaveBoRequest req) {
        Object bo = req.getBo();
        // The checks run in order with instanceof, so each saveable type needs exactly one
        // matching edit right.
        if (bo instanceof Anwendung) {
            return permission.isEditAnwendungen();
        }
        if (bo instanceof AnwendungInstanz || bo instanceof InstanzRow) {
            return permission.isEditInstanzen();
        }
        if (bo instanceof EventLabel) {
            return permission.isEditLabels();
        }
        if (bo instanceof AnwendungUmgebung) {
            return permission.isEditUmgebung();
        }
        if (bo instanceof LemaSecurityRole) {
            return permission.isEditPermissions();
        }
        if (bo instanceof LemaUserPermission) {
            return permission.isEditPermissions();
        }
        if (bo instanceof Configuration) {
            return permission.isEditSystemData();
        }
        // Types that are not listed are refused, so a new type that can be saved must get its own
        // branch here.
        return false;
    }

    @Inject
    public SaveBoAction(EntityManager em, Provider<EventQueue> eventQueue, Provider<ClientConnectionThreadPool> providerClientConnectionThreadPool, LabelCache labelCache) {
        this.em = em;
        this.providerClientConnectionThreadPool = providerClientConnectionThreadPool;
        this.labelCache = labelCache;
    }

    @Override
    public SaveBoResponse run(SaveBoRequest req, LemaSecurityRole permission) throws Exception {
        EntityTransaction transaction = em.getTransaction();
        transaction.begin();
        Object bo = req.getBo();
        // The finally block closes the entity manager whether the commit succeeds or throws.
        try {
            if (bo instanceof InstanzRow) {
                InstanzRow row = (InstanzRow) bo;
                // The row carries only its id and two editable fields; an unknown id throws before
                // anything is written.
                AnwendungInstanz instanz = em.find(AnwendungInstanz.class, row.getId());
                if (instanz == null) {
                    throw new IllegalArgumentException("Unbekannte Instanz " + row.getId());
                }
                instanz.setMailAn(row.getMailAn());
                instanz.setExpiryDays(row.getExpireDays());
                // For instance rows the connections are reset here, before the commit, while for
                // Anwendung this happens only after a successful commit.
                expireCachedAnwendungInstanz(instanz.getAnwendung().getId());
                em.merge(instanz);
            } else if (bo instanceof LemaUserPermission) {
                LemaUserPermission lemaUserPermission = (LemaUserPermission) bo;
                // The name is stored in upper case using the default locale, so "mueller" is saved
                // as "MUELLER".
                lemaUserPermission.setUsername(lemaUserPermission.getUsername().toUpperCase());
                em.merge(bo);
            } else {
                em.merge(bo);
            }
            // Flushing before the commit sends the pending SQL now, so constraint errors show up
            // inside the try block.
            em.flush();
            transaction.commit();
        } finally {
            Dao.schliessen(em);
        }
        // These cache updates run only after a successful commit, because an exception from the
        // block above leaves the method first.
        if (bo instanceof Anwendung) {
            expireCachedAnwendungInstanz(((Anwendung) bo).getId());
        } else if (bo instanceof EventLabel) {
            // The label given to the cache is the object the client sent, not the managed copy
            // that merge returns.
            labelCache.update((EventLabel) bo);
        }
        return new SaveBoResponse();
    }

    // makes every open client connection drop its cached instance of the given application
    private void expireCachedAnwendungInstanz(String anwendung) {
        // Works on the array returned by copyTasks rather than on the pool itself, and calls
        // resetAnwendungInstanz with the application id on each task in it.
        ClientReaderConnectionTask[] copyTasks = providerClientConnectionThreadPool.get().copyTasks();
        for (ClientReaderConnectionTask clientReaderConnectionTask : copyTasks) {
            clientReaderConnectionTask.resetAnwendungInstanz(anwendung);
        }
    }

}
