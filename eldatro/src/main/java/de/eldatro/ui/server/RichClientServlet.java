/*
 * Handles Java-serialized requests sent by HTTP POST. It reads a RequestContainer, loads the
 * Action class named after the request, finds the caller's session in the servlet context, checks
 * the caller's permission, runs the action, records the call in the database and writes back the
 * serialized ResponseContainer. Login requests skip the session lookup and take the user name from
 * the request itself. Every exception is rethrown unchecked.
 */
package de.eldatro.ui.server;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import de.eldatro.bo.LemaSecurityRole;
import de.eldatro.bo.ServerAction;
import de.eldatro.guice.BusinessLogicModule;
import de.eldatro.server.action.Action;
import de.eldatro.transfer.RequestContainer;
import de.eldatro.transfer.ResponseContainer;
import de.eldatro.transfer.container.LoginRequest;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * The server side implementation of the RPC service.
 */
@Singleton
public class RichClientServlet extends HttpServlet {

	/**
	 * Session attribute key for the caller's LemaSecurityRole, read in doPost.
	 */
	public static final String USER_PERMISSION = "USER_PERMISSION";
    /**
     * Session attribute key for the caller's user name; a missing value makes the request
     * unauthorized.
     */
    public static final String USER_NAME = "USER_NAME";

    private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(RichClientServlet.class);

	/** Requests carry only the server's own classes, JDK values and timestamps; every other class is refused. */
	private static final ObjectInputFilter REQUEST_CLASSES = ObjectInputFilter.Config.createFilter("de.eldatro.**;java.lang.*;java.util.*;java.sql.Timestamp;!*");

    /**
     * A fresh EntityManager is obtained from this provider for each logged request.
     */
    private final Provider<EntityManager> provEm;
	
    @Inject
	public RichClientServlet(Provider<EntityManager> provEm) {
		this.provEm = provEm;
    }
    
    
    
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    	
    }



	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		final ObjectInputStream ois = new ObjectInputStream(req.getInputStream());
		// The filter must be installed before readObject so it applies to the whole incoming
		// object graph.
		ois.setObjectInputFilter(REQUEST_CLASSES);

		try {
			final RequestContainer reqContainer = (RequestContainer) ois.readObject();
			ois.close();
			// The action is resolved before authentication, so an unknown request name fails here
			// even for callers without a session.
			final Action<RequestContainer, ResponseContainer> action = getAction(reqContainer);
			String username = null;
			LemaSecurityRole role = null;

            if (!(reqContainer instanceof LoginRequest)) {
                HttpSession session = null;
                if (reqContainer.getSessionId() != null) {
                    ServletContext context = getServletContext();
                    // The client-supplied session id is used as a servlet-context attribute key,
                    // not through the container's own session lookup.
                    session = (HttpSession) context.getAttribute(reqContainer.getSessionId());
                }
				username = session != null ? (String) session.getAttribute(RichClientServlet.USER_NAME) : null;
                role = session != null ? (LemaSecurityRole)session.getAttribute(RichClientServlet.USER_PERMISSION) : null;

                // The 401 status is the whole reply: username stays null, so the permission check,
                // the action and the logging below are skipped.
                if (username == null) {
                    resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                }
            } else {
                // A null user id becomes an empty string, which is not null, so login requests
                // always reach the permission check, with a null role.
                username = Objects.toString(((LoginRequest)reqContainer).getUserid(), "").toUpperCase();
            }

            if (username != null) {
				final boolean ok = action.checkPermission(role, reqContainer);

				if (!ok) {
					log.info("Keine Berechtigung: " + username +", "+reqContainer.getRequest());
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
				} else {
	                long start = System.nanoTime();
	                final ResponseContainer responseContainer = action.run(reqContainer, role);
	                // Nanoseconds divided by 1,000,000 give whole milliseconds, truncated:
	                // 2,500,000 ns is stored as 2.
	                long diff = (System.nanoTime() - start) / 1000000;
	                // The log entry is written only after the action returns successfully, and
	                // before the response is serialized.
	                saveRequest(req, reqContainer, diff, username);
					resp.setContentType("application/octet-stream");
					final ObjectOutputStream oos = new ObjectOutputStream(resp.getOutputStream());
					oos.writeObject(responseContainer);
					oos.flush();
					oos.close();
                }
            }
		} catch (Exception e) {
            // Any failure, including a rejected class or an unknown action, reaches the servlet
            // container as a RuntimeException.
            throw new RuntimeException(e);
		}

    }

    private void saveRequest(HttpServletRequest req, RequestContainer reqContainer, long diff, String username) {
		// Each call opens its own EntityManager and transaction and closes the manager after the
		// commit.
		EntityManager em = provEm.get();
        EntityTransaction transaction = em.getTransaction();
        transaction.begin();
		final ServerAction action = new ServerAction();
		action.setAction(reqContainer.getRequest().name());
		action.setClientHost(req.getRemoteHost());
		action.setParameters(reqContainer.getParameters());
		action.setTimeInMillis(diff);
        action.setUsername(username != null ? username : "UNBEKANNT");
		action.setZeit(new Timestamp(System.currentTimeMillis()));
        em.persist(action);
        em.flush();
        transaction.commit();
        em.close();
    }

	private Action<RequestContainer, ResponseContainer> getAction(RequestContainer reqContainer)
            throws ClassNotFoundException {
        // The class is derived from the request enum name; a request named Foo loads
        // de.eldatro.server.action.FooAction. A missing class throws ClassNotFoundException.
        Class<?> clazz = Class.forName("de.eldatro.server.action." + reqContainer.getRequest().name() + "Action");
		return (Action<RequestContainer, ResponseContainer>) BusinessLogicModule.create(clazz);
	}
}
