/*
 * Describes one row update of the gift table for a given placement. The row is chosen by the
 * gift's package name, and only that placement's counter column is written, from the gift's
 * current count.
 */
package app.stats;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;

import common.RowUpdater;

/**
 * Stores the show counter of one placement (interstitial, popdialog, rate or sidebar) of a gift in
 * its row of the gift table.
 */
public class ReportSource implements RowUpdater {
    private final String placement;

    public ReportSource(String placement) {
        this.placement = placement;
    }

    @Override
    public String getTableName() {
        return "gift";
    }

    @Override
    public String[] getWhereArgs(Object arg) {
        // The argument must be a GiftEntity; its package name fills the single placeholder.
        return new String[]{((GiftEntity) arg).getPackageName()};
    }

    @Override
    public String getWhereClause(Object arg) {
        return "package = ?";
    }

    @Override
    public void fillValues(ContentValues values, Object arg) {
        GiftEntity gift = (GiftEntity) arg;
        // Placements map to i_count, d_count, r_count and s_count; any other placement leaves
        // values empty.
        switch (placement) {
            case "interstitial":
                values.put("i_count", gift.getInterstitialCount());
                break;
            case "popdialog":
                values.put("d_count", gift.getPopDialogCount());
                break;
            case "rate":
                values.put("r_count", gift.getRateCount());
                break;
            case "sidebar":
                values.put("s_count", gift.getSidebarCount());
                break;
        }
    }
}
