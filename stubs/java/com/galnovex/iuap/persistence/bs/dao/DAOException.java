/*
 * Stand-in for the persistence framework the portal was built on (not served by any registry):
 * only the members the portal calls.
 */
package com.galnovex.iuap.persistence.bs.dao;

/** A failure while reading or writing the database. */
public class DAOException extends Exception {
    private static final long serialVersionUID = 1L;

    public DAOException(String message) {
        super(message);
    }

    public DAOException(String message, Throwable cause) {
        super(message, cause);
    }

    public DAOException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
