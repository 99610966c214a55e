/*
 * Tells GiftStatsReporter how to write one gift's click value. It names the "gift" table, matches
 * the row by package name and puts the gift's "clicked" value into the update.
 */
package app.gift2;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;

import common.RowUpdater;

public class GiftStatsCallback implements RowUpdater {
    @Override
    public String getTableName() {
        return "gift";
    }

    @Override
    public String[] getWhereArgs(Object arg) {
        return buildPackageArgs((GiftEntity) arg);
    }

    @Override
    public String getWhereClause(Object arg) {
        return buildPackageClause((GiftEntity) arg);
    }

    @Override
    public void fillValues(ContentValues values, Object arg) {
        putClicked(values, (GiftEntity) arg);
    }

    public void putClicked(ContentValues values, GiftEntity gift) {
        values.put("clicked", gift.getClicked());
    }

    public String[] buildPackageArgs(GiftEntity gift) {
        return new String[]{gift.getPackageName()};
    }

    /**
     * The clause ignores the gift and always has one placeholder, which matches the single package
     * argument from buildPackageArgs.
     */
    public String buildPackageClause(GiftEntity gift) {
        return "package = ?";
    }
}
