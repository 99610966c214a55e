/*
 * Chooses one gift for the sidebar with the same turn-taking counter scheme, using the sidebar
 * counter. Unlike the other strategies, it checks only that the sidebar show limit is non-zero,
 * with no request or display-condition gate. When every gift has used its turns, all counters
 * reset, the first gift is returned and the whole list is reported.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import executor.BackgroundExecutor;
import app.gift2.GiftStatsReporter;
import app.stats.ReportSource;

public class SidebarStrategy extends GiftStrategy {

    private boolean recordShows;

    public SidebarStrategy(boolean recordShows) {
        this.recordShows = recordShows;
    }

    @Override
    public GiftEntity select(List gifts) {
        int showCount = app.config.GiftConfig.getShowLimit("sidebar");
        if (showCount == 0) {
            return null;
        }

        List list = selectGifts(gifts, app.config.GiftConfig.getStartIndex("sidebar"), app.config.GiftConfig.getMaxCount("sidebar"));
        if (list.isEmpty()) {
            return null;
        }
        for (GiftEntity gift : (List<GiftEntity>) list) {
            // With showCount 3, a counter of 7 gives step 7 % 4 = 3, so that gift is skipped this
            // round.
            int step = gift.getSidebarCount() % (showCount + 1);
            if (step < showCount) {
                if (recordShows) {
                    gift.setSidebarCount(gift.getSidebarCount() + 1);
                    BackgroundExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            GiftStatsReporter.getInstance().report(gift, new ReportSource("sidebar"));
                        }
                    });
                }
                return gift;
            }
        }

        for (GiftEntity gift : (List<GiftEntity>) list) {
            gift.setSidebarCount(0);
        }
        GiftEntity gift = (GiftEntity) list.get(0);
        if (recordShows) {
            gift.setSidebarCount(1);
        }
        // This bulk report is sent whatever the value of recordShows.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GiftStatsReporter.getInstance().reportAll(list, new ReportSource("sidebar"));
            }
        });
        return gift;
    }
}
