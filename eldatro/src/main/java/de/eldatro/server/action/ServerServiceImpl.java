/*
 * Empty Guice singleton with no fields or methods.
 */
package de.eldatro.server.action;

import com.google.inject.Singleton;

@Singleton
public class ServerServiceImpl
 {

}
