/*
 * Returns every non-excluded gift whose getIndex() is at least the wall start index, in list
 * order, with no availability check, cap or counters.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class WallStrategy extends GiftStrategy {

    @Override
    public List select(List gifts) {
        int initial = app.config.GiftConfig.getStartIndex("wall");
        List list = new ArrayList<>();
        for (Object obj : gifts) {
            GiftEntity gift = (GiftEntity) obj;
            if (gift.getIndex() >= initial && !gift.isExcluded()) {
                list.add(gift);
            }
        }
        return list;
    }
}
