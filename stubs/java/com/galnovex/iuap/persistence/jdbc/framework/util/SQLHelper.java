/*
 * Stand-in for the persistence framework the portal was built on (not served by any registry):
 * only the members the portal calls.
 */
package com.galnovex.iuap.persistence.jdbc.framework.util;

/** Builds SQL text. */
public final class SQLHelper {

    private SQLHelper() {
    }

    /** "select * from table where column in (?,?,...)" with count placeholders. */
    public static String createSQLIn(String table, String column, int count) {
        return createSQLIn(table, column, count, null);
    }

    /**
     * "select c1,c2 from table where column in (?,?,...)" with count placeholders; no columns
     * (null or empty) selects *.
     */
    public static String createSQLIn(String table, String column, int count, String[] columns) {
        StringBuilder sql = new StringBuilder("select ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            sql.append(String.join(",", columns));
        }
        sql.append(" from ").append(table).append(" where ").append(column).append(" in (");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sql.append(',');
            }
            sql.append('?');
        }
        sql.append(')');
        return sql.toString();
    }
}
