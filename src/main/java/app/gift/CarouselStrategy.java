/*
 * Rotates through eligible, carousel-enabled gifts, one per select call, and wraps at the end of
 * the candidate list. selectGifts builds that list with the start-index gift first and may narrow
 * it by title. select then advances from the remembered current gift. The fields current,
 * keepCurrent and pendingReset persist across calls, so each instance holds the state of one
 * rotation.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.check.GiftChecker;
import util.ObjectUtil;

public class CarouselStrategy extends GiftStrategy {

    /**
     * When non-null, this raises the cap in selectGifts to 1000 and is parsed by TitleFilter to
     * screen the list.
     */
    private final String titleFilter;
    private final boolean includeAll;
    private GiftEntity current;
    private boolean keepCurrent;
    /**
     * Set when the start-index gift is eligible but not carousel-enabled. It is cleared, together
     * with current, the next time that gift is eligible and carousel-enabled, so the rotation
     * restarts from the first entry of the list.
     */
    private boolean pendingReset;

    public CarouselStrategy(String titleFilter, boolean includeAll) {
        this.titleFilter = titleFilter;
        this.includeAll = includeAll;
    }

    /**
     * Excluded gifts never qualify; otherwise includeAll skips the GiftChecker availability check.
     */
    private boolean isEligible(GiftEntity gift) {
        return !gift.isExcluded() && (this.includeAll || GiftChecker.isAvailable(gift));
    }

    @Override
    protected List selectGifts(List gifts, int initial, int maxCount) {
        if (titleFilter != null || maxCount < 0) {
            maxCount = 1000;
        }
        List list = new ArrayList<>();
        // 起始位置的礼物
        if (!com.lb.library.CollectionUtils.isOutOfRange(gifts, initial)) {
            GiftEntity gift = (GiftEntity) gifts.get(initial);
            if (isEligible(gift)) {
                if (gift.isCarouselEnabled()) {
                    list.add(gift);
                    if (pendingReset) {
                        pendingReset = false;
                        current = null;
                    }
                } else {
                    pendingReset = true;
                }
            }
        }

        // 其余礼物
        for (Object obj : gifts) {
            GiftEntity gift = (GiftEntity) obj;
            // Skips the start gift by its getIndex() value, because the block above already
            // handled the entry at that position.
            if (gift.getIndex() == initial) {
                continue;
            }
            if (isEligible(gift) && gift.isCarouselEnabled()) {
                list.add(gift);
                // The cap is checked only after an addition here, and an early return also
                // bypasses the title filter. With titleFilter set the cap is 1000, so filtering is
                // skipped only once 1000 gifts are collected.
                if (list.size() >= maxCount) {
                    return list;
                }
            }
        }

        if (titleFilter != null && !list.isEmpty()) {
            com.lb.library.CollectionUtils.filter(list, new TitleFilter(titleFilter));
        }
        return list;
    }

    @Override
    public Selection select(List gifts) {
        // Sticks with the current gift while it is still eligible and present when keepCurrent
        // is set; otherwise advances.
        if (keepCurrent && current != null && isEligible(current) && gifts.contains(current)) {
            return new Selection(current, false);
        }
        GiftEntity newGift = null;
        if (app.config.GiftConfig.getShowLimit("carousel") != 0) {
            // selectGifts runs before current is read below because it may clear current through
            // pendingReset.
            List list = selectGifts(gifts, app.config.GiftConfig.getStartIndex("carousel"), app.config.GiftConfig.getMaxCount("carousel"));
            if (!list.isEmpty()) {
                if (current != null) {
                    int pos = list.indexOf(current);
                    // indexOf gives -1 once current has left the list, so (-1 + 1) % size restarts
                    // at index 0. With size 3 and current at index 2, (2 + 1) % 3 = 0, which also
                    // wraps to the first gift.
                    newGift = (GiftEntity) list.get((pos + 1) % list.size());
                } else {
                    newGift = (GiftEntity) list.get(0);
                }
            }
        }
        // Compared before current is overwritten. newGift stays null when the carousel show limit
        // is 0 or no gift qualified, and current then becomes null too.
        boolean changed = !ObjectUtil.isEqual(newGift, current);
        current = newGift;
        return new Selection(newGift, changed);
    }

    public GiftEntity getCurrent() {
        return current;
    }

    public void setKeepCurrent(boolean keepCurrent) {
        this.keepCurrent = keepCurrent;
    }

    public static class Selection {
        GiftEntity gift;
        boolean changed;

        public Selection(GiftEntity gift, boolean changed) {
            this.gift = gift;
            this.changed = changed;
        }

        public GiftEntity getGift() {
            return gift;
        }

        public boolean isChanged() {
            return changed;
        }
    }

    private static class TitleFilter implements com.lb.library.CollectionUtils.Predicate {
        private final String pattern;
        private final int mode;

        /**
         * A leading or trailing % marks a wildcard: mode 0 exact, 1 prefix, 2 suffix, 3 contains.
         * "%ab%" becomes "ab" in mode 3. A lone "%" becomes mode 2 with an empty pattern.
         */
        public TitleFilter(String pattern) {
            boolean startsWith = pattern.startsWith("%");
            boolean endsWith = pattern.endsWith("%");
            // The length check keeps a lone "%" out of this branch, where substring(1, 0) would
            // throw; it falls to the next branch instead.
            if (startsWith && endsWith && pattern.length() > 1) {
                mode = 3;
                this.pattern = pattern.substring(1, pattern.length() - 1);
            } else if (startsWith) {
                mode = 2;
                this.pattern = pattern.substring(1);
            } else if (endsWith) {
                mode = 1;
                this.pattern = pattern.substring(0, pattern.length() - 1);
            } else {
                mode = 0;
                this.pattern = pattern;
            }
        }

        @Override
        public boolean test(Object obj) {
            return matches((GiftEntity) obj);
        }

        public boolean matches(GiftEntity gift) {
            // Returns true when the title does not match: "ab%" against "xyz" gives true, while
            // against "abc" it gives false.
            if (gift.getTitle() == null) {
                return true;
            }
            switch (mode) {
                case 0:
                    return !gift.getTitle().equals(pattern);
                case 1:
                    return !gift.getTitle().startsWith(pattern);
                case 2:
                    // With the empty pattern that a lone "%" produces, endsWith is true for every
                    // title, so every titled gift gives false.
                    return !gift.getTitle().endsWith(pattern);
                case 3:
                    return !gift.getTitle().contains(pattern);
            }
            return true;
        }
    }
}
