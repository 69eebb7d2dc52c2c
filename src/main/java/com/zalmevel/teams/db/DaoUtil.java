/*
 * Builds an INSERT OR REPLACE statement as plain SQL text, writing each value inline as a literal
 * instead of binding it.
 */
package com.zalmevel.teams.db;

import android.text.TextUtils;

public class DaoUtil {
    /**
     * Columns must be non-empty and match values in length; values is read without a null check.
     */
    public static String insertOrUpdate(String tableName, String[] columns, Object[] values) {
        if (columns == null || columns.length <= 0) {
            throw new IllegalArgumentException("列为空或列与值不一致");
        }
        if (columns.length != values.length) {
            throw new IllegalArgumentException("列为空或列与值不一致");
        }
        // insert or replace into table(A,B)values('a','b')
        StringBuilder buffer = new StringBuilder();
        buffer.append("INSERT OR REPLACE INTO ").append(tableName);
        buffer.append("(").append(TextUtils.join(",", columns)).append(") ");
        buffer.append("VALUES (");
        for (Object column : values) {
            // Null becomes an empty string, not NULL; a String has each quote doubled, so O'Neil
            // becomes 'O''Neil'; Integer and Boolean (as 1 or 0) stay unquoted; other types, Long
            // included, are quoted via toString.
            if (null == column) {
                buffer.append("'',");
            } else if (column instanceof String) {
                buffer.append("'").append(((String) column).replace("'", "''"))
                        .append("',");
            } else if (column instanceof Integer) {
                buffer.append(column).append(",");
            } else if (column instanceof Boolean) {
                buffer.append(((Boolean) column) ? 1 : 0).append(",");
            } else {
                buffer.append("'").append(column).append("',");
            }
        }
        // Turns the trailing comma into the closing parenthesis.
        buffer.replace(buffer.length() - 1, buffer.length(), ")");
        return buffer.toString();
    }
}
