/*
 * Adds no fields to ResponseContainer; it is a reply that carries nothing of its own.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.ResponseContainer;

public class SaveBoResponse extends ResponseContainer {
}
