/*
 * Base type for server actions: each turns a typed request plus the caller's role into a typed
 * response.
 */
package de.eldatro.server.action;

import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.transfer.RequestContainer;
import de.eldatro.transfer.ResponseContainer;

public abstract class Action<T extends RequestContainer, S extends ResponseContainer> {

    public abstract S run(T req, LemaSecurityRole permission) throws Exception;

    /**
     * Default allows every request; subclasses override this to restrict by role or request
     * content.
     */
    public boolean checkPermission(LemaSecurityRole permission, T req) {
        return true;
    }
}
