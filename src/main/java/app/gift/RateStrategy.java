/*
 * Chooses one gift for a rating prompt once the request check, a non-zero show limit and the
 * display conditions allow it. Gifts take turns by their rate counter: each is returned while its
 * counter modulo showCount + 1 is below showCount. When none qualifies, every counter is reset and
 * the first gift starts a new cycle. Reports go to the background executor.
 */
package app.gift;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;

import java.util.List;

import app.check.DisplayConditions;
import executor.BackgroundExecutor;
import app.gift2.GiftStatsReporter;
import app.stats.ReportSource;

public class RateStrategy extends GiftStrategy {

    private final boolean recordShows;

    public RateStrategy(boolean recordShows) {
        this.recordShows = recordShows;
    }

    @Override
    public GiftEntity select(List gifts) {
        if (!RequestBuilder.canRequest(0, null)) {
            return null;
        }
        int showCount = app.config.GiftConfig.getShowLimit("rate");
        if (showCount == 0 || !DisplayConditions.isAllowed()) {
            return null;
        }

        List list = selectGifts(gifts, app.config.GiftConfig.getStartIndex("rate"), app.config.GiftConfig.getMaxCount("rate"));
        if (list.isEmpty()) {
            return null;
        }
        for (GiftEntity gift : (List<GiftEntity>) list) {
            // With showCount 1, each counter alternates between step 0, where the gift is shown,
            // and step 1, where it is skipped.
            int step = gift.getRateCount() % (showCount + 1);
            if (step < showCount) {
                if (recordShows) {
                    gift.setRateCount(gift.getRateCount() + 1);
                    BackgroundExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            GiftStatsReporter.getInstance().report(gift, new ReportSource("rate"));
                        }
                    });
                }
                return gift;
            }
        }

        for (GiftEntity gift : (List<GiftEntity>) list) {
            gift.setRateCount(0);
        }
        GiftEntity gift = (GiftEntity) list.get(0);
        // Setting the first counter to 1 counts this pick as the first turn of the new cycle,
        // matching the increment in the loop above.
        if (recordShows) {
            gift.setRateCount(1);
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GiftStatsReporter.getInstance().reportAll(list, new ReportSource("rate"));
            }
        });
        return gift;
    }
}
