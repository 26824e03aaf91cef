/*
 * Lists the five outcomes that LoginModule.login can return to its caller.
 */
package de.eldatro.server.api.login;

public enum LoginStatus { OK, AccountExpired, CredentialExpired, FailedLogin, Error }
