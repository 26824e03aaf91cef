/*
 * Base of every rich-client request: it holds a session id, derives the action from the concrete
 * class name, and offers getParameters as a log text that subclasses can override.
 */
package de.eldatro.transfer;

import java.io.Serializable;

/** A request of the rich client; RichClientServlet runs the action of the same name. */
public abstract class RequestContainer implements Serializable {

	/** The actions: each is run by the class de.eldatro.server.action.&lt;name&gt;Action. */
	public enum Request {
		Login, BosLaden, SaveBo, DeleteBo, AlleInstanzenLaden, InstanzenZuAnwendungLaden, HistoryLaden, LiveEventsLaden,
		EventDetailLaden, OptionFilterLaden, LabelSuchen, LabelDetailsNachladen, LabelRulesLaden, LabelRulesSpeichern
	}

	private String sessionId;

	public String getSessionId() { return sessionId; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }

	/** The request that the class XxxRequest stands for. */
	public Request getRequest() {
		// Removes "Request" from the simple class name, so LabelRulesLadenRequest gives
		// LabelRulesLaden. A name that matches no constant makes valueOf throw
		// IllegalArgumentException.
		return Request.valueOf(getClass().getSimpleName().replace("Request", ""));
	}

	/** A short text for the request log. */
	public String getParameters() {
		return "";
	}
}
