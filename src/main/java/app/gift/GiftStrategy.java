/*
 * Base for the gift strategies. selectGifts returns available, non-excluded gifts, with the
 * start-index gift first and the rest in list order, capped at maxCount. Subclasses provide
 * select.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.check.GiftChecker;
import app.selection.GiftSelector;

public abstract class GiftStrategy implements GiftSelector {

    protected List selectGifts(List gifts, int initial, int maxCount) {
        if (maxCount < 0) {
            maxCount = 1000;
        }
        List list = new ArrayList<>();
        // 起始位置的礼物
        if (!com.lb.library.CollectionUtils.isOutOfRange(gifts, initial)) {
            GiftEntity gift = (GiftEntity) gifts.get(initial);
            if (!gift.isExcluded() && GiftChecker.isAvailable(gift)) {
                list.add(gift);
                // The cap test runs after every addition, so maxCount 0 still yields one gift: the
                // start gift, or else the first qualifying gift before the break.
                if (list.size() >= maxCount) {
                    return list;
                }
            }
        }

        // 其余礼物
        for (Object obj : gifts) {
            GiftEntity gift = (GiftEntity) obj;
            if (gift.getIndex() == initial || gift.isExcluded() || !GiftChecker.isAvailable(gift)) {
                continue;
            }
            list.add(gift);
            if (list.size() >= maxCount) {
                break;
            }
        }

        return list;
    }
}
