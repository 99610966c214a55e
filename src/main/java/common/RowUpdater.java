/*
 * Every method gets the same arg, the item being written; the ? placeholders of the where clause
 * must match getWhereArgs in number and order.
 */
package common;

import android.content.ContentValues;

/**
 * Says which table, values and row a single-row database update writes for one item.
 */
public interface RowUpdater {
    String getTableName();

    String[] getWhereArgs(Object arg);

    String getWhereClause(Object arg);

    void fillValues(ContentValues values, Object arg);
}
