/*
 * Both conditions must hold: an installed app, or an icon not yet cached, rules the gift out.
 */
package app.check;

import com.prisario.appwall.GiftEntity;

/**
 * Whether a gift can be offered: the app is not installed yet and its icon is downloaded.
 */
public class GiftChecker {

    public static boolean isAvailable(GiftEntity gift) {
        return !gift.isInstalled() && gift.isIconCached();
    }
}
