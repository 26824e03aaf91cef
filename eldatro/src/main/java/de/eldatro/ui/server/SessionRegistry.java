/*
 * Mirrors the container's session lifecycle into ServletContext attributes keyed by session id, so
 * code that has only an id can find the live session. Removing the attribute on destroy means an
 * ended session is no longer found.
 */
package de.eldatro.ui.server;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/** Keeps each session in the ServletContext under its id, where RichClientServlet looks it up. */
public class SessionRegistry implements HttpSessionListener {

	@Override
	public void sessionCreated(HttpSessionEvent se) {
		se.getSession().getServletContext().setAttribute(se.getSession().getId(), se.getSession());
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		se.getSession().getServletContext().removeAttribute(se.getSession().getId());
	}
}
