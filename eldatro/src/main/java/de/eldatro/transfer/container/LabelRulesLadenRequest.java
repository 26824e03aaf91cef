/*
 * Carries nothing; the class name alone selects the LabelRulesLaden action.
 */
package de.eldatro.transfer.container;

import de.eldatro.transfer.RequestContainer;

public class LabelRulesLadenRequest extends RequestContainer {
}
