/*
 * Chooses one gift for a pop-up dialog, gated by the request check, a non-zero show limit and the
 * display conditions. Its own selectGifts moves the start-position gift to the front and then
 * filters only the first maxCount entries. select returns the first gift shown fewer than
 * showCount times. It never resets counters, so it yields null once every candidate has reached
 * the limit.
 */
package app.gift;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.check.DisplayConditions;
import app.check.GiftChecker;
import executor.BackgroundExecutor;
import app.gift2.GiftStatsReporter;
import app.stats.ReportSource;

public class PopDialogStrategy extends GiftStrategy {

    private final boolean recordShows;

    public PopDialogStrategy(boolean recordShows) {
        this.recordShows = recordShows;
    }

    @Override
    protected List selectGifts(List gifts, int initial, int maxCount) {
        if (maxCount < 0) {
            maxCount = 1000;
        }
        List list = new ArrayList<>();
        // Works on a new list, so moving the start gift leaves the order of the caller's list
        // unchanged.
        LinkedList temp = new LinkedList(gifts);
        if (!com.lb.library.CollectionUtils.isOutOfRange(gifts, initial)) {
            temp.add(0, temp.remove(initial));
        }
        // Excluded or unavailable gifts still use up the count. With maxCount 3 and one of the
        // first three excluded, at most two gifts are returned.
        maxCount = Math.min(maxCount, temp.size());
        for (int i = 0; i < maxCount; i++) {
            GiftEntity gift = (GiftEntity) temp.get(i);
            if (!gift.isExcluded() && GiftChecker.isAvailable(gift)) {
                list.add(gift);
            }
        }
        return list;
    }

    @Override
    public GiftEntity select(List gifts) {
        if (!RequestBuilder.canRequest(0, null)) {
            return null;
        }
        int showCount = app.config.GiftConfig.getShowLimit("popdialog");
        if (showCount == 0 || !DisplayConditions.isAllowed()) {
            return null;
        }

        List list = selectGifts(gifts, app.config.GiftConfig.getStartIndex("popdialog"), app.config.GiftConfig.getMaxCount("popdialog"));
        if (list.isEmpty()) {
            return null;
        }
        for (GiftEntity gift : (List<GiftEntity>) list) {
            if (gift.getPopDialogCount() < showCount) {
                if (recordShows) {
                    gift.setPopDialogCount(gift.getPopDialogCount() + 1);
                    BackgroundExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            GiftStatsReporter.getInstance().report(gift, new ReportSource("popdialog"));
                        }
                    });
                }
                return gift;
            }
        }
        return null;
    }
}
