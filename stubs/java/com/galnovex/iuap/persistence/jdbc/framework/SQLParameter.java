/*
 * Stand-in for the persistence framework the portal was built on (not served by any registry):
 * only the members the portal calls.
 */
package com.galnovex.iuap.persistence.jdbc.framework;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The values bound to the ? placeholders of a statement, in order. */
public class SQLParameter implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<Object> params = new ArrayList<>();

    public void addParam(Object param) {
        params.add(param);
    }

    public Object[] toArray() {
        return params.toArray();
    }
}
