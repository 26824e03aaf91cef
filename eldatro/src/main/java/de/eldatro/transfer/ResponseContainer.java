package de.eldatro.transfer;

import java.io.Serializable;

/** The answer of an action to the rich client. */
public abstract class ResponseContainer implements Serializable {
}
