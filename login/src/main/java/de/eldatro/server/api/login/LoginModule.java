package de.eldatro.server.api.login;

/**
 * Implementations of this interface are using a located account data source (like a database)
 * to check if the login was successfull 
 * 
 */
public interface LoginModule {	
	
	/**
	 * Check if a given <code>username</code> and the <code>password</code> are valid
	 * @param username
	 * @param password
	 * @return LoginStatus
	 * @throws Exception
	 */
	LoginStatus login(String username,String password) throws Exception;
}
