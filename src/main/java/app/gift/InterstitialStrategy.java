/*
 * Chooses one gift for an interstitial slot after four gates: the request check for the placement,
 * the app wall holding a gift, a non-zero show limit and the display conditions. Among the
 * selected gifts it returns the first whose interstitial counter is still within its cycle. When
 * every gift has used its turns, it resets all counters and restarts at the first gift. Statistics
 * are reported on the background executor.
 */
package app.gift;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;

import java.util.List;

import app.check.DisplayConditions;
import executor.BackgroundExecutor;
import app.gift2.GiftStatsReporter;
import app.stats.ReportSource;
import app.wall.AppWallManager;

public class InterstitialStrategy extends GiftStrategy {

    private final boolean recordShows;
    private final String placement;

    public InterstitialStrategy(boolean recordShows, String placement) {
        this.recordShows = recordShows;
        this.placement = placement;
    }

    @Override
    public GiftEntity select(List gifts) {
        if (!RequestBuilder.canRequest(2, placement)) {
            return null;
        }
        if (!AppWallManager.getInstance().hasGift()) {
            return null;
        }
        int showCount = app.config.GiftConfig.getShowLimit("interstitial");
        if (showCount == 0 || !DisplayConditions.isAllowed()) {
            return null;
        }

        List list = selectGifts(gifts, app.config.GiftConfig.getStartIndex("interstitial"), app.config.GiftConfig.getMaxCount("interstitial"));
        if (list.isEmpty()) {
            return null;
        }
        for (GiftEntity gift : (List<GiftEntity>) list) {
            // Each gift gets showCount turns per cycle of showCount + 1. With showCount 2,
            // counters 0 and 1 qualify, 2 is skipped, and 3 gives step 0 again.
            int step = gift.getInterstitialCount() % (showCount + 1);
            if (step < showCount) {
                if (recordShows) {
                    gift.setInterstitialCount(gift.getInterstitialCount() + 1);
                    BackgroundExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            GiftStatsReporter.getInstance().report(gift, new ReportSource("interstitial"));
                        }
                    });
                }
                return gift;
            }
        }

        for (GiftEntity gift : (List<GiftEntity>) list) {
            gift.setInterstitialCount(0);
        }
        GiftEntity gift = (GiftEntity) list.get(0);
        if (recordShows) {
            gift.setInterstitialCount(1);
        }
        // Runs even when recordShows is false, unlike the per-gift report above.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GiftStatsReporter.getInstance().reportAll(list, new ReportSource("interstitial"));
            }
        });
        return gift;
    }
}
