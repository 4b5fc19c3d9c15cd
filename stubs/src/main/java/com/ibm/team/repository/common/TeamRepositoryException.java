/*
 * Checked exception with message, cause or both.
 */
package com.ibm.team.repository.common;

/** Stand-in for the team platform's checked exception. */
public class TeamRepositoryException extends Exception {

    public TeamRepositoryException(String message) {
        super(message);
    }

    public TeamRepositoryException(Throwable cause) {
        super(cause);
    }

    public TeamRepositoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
