/*
 * Walks the loaded gift list once, setting each gift's excluded flag and matching installed gifts
 * against the package names stored under KEY_OPENED. Newly submitted packages are reported to
 * GiftStatsReporter, and the trimmed opened set is written back in the same call. Because matched
 * names leave the set, each opened package is reported only once.
 */
package app.gift2;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Works out what the stored gifts mean on this device, after they are loaded: gifts for this very
 * app or meant for other apps only are excluded, and a gift the user opened from the wall
 * (GiftLauncher) that is installed now is marked submitted, once, in the gift table.
 */
public class GiftListProcessor {
    static final String PREFS = "appwall";
    static final String KEY_OPENED = "opened_packages";

    public static void process(Context context, List<GiftEntity> gifts) {
        String ownPackage = context.getPackageName();
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Copies the stored set, because Android forbids modifying the instance that getStringSet
        // returns.
        Set<String> opened = new HashSet<>(preferences.getStringSet(KEY_OPENED, Collections.emptySet()));
        List<String> submitted = new ArrayList<>();
        for (GiftEntity gift : gifts) {
            // An empty or null target means every app; otherwise the own package must appear in
            // the list.
            gift.setExcluded(ownPackage.equals(gift.getPackageName()) || !isTarget(gift.getTarget(), ownPackage));
            // remove returns true only for a package still in the opened set, so a package is
            // marked once. The removal also happens for an installed gift that was already
            // submitted.
            if (gift.isInstalled() && opened.remove(gift.getPackageName()) && !gift.isSubmitted()) {
                gift.setSubmitted(true);
                submitted.add(gift.getPackageName());
            }
        }
        // The preferences are rewritten only when something was submitted, so removals of
        // already-submitted packages are saved only together with a new submission.
        if (!submitted.isEmpty()) {
            GiftStatsReporter.getInstance().saveGiftStatus(Collections.emptyList(), submitted);
            preferences.edit().putStringSet(KEY_OPENED, opened).apply();
        }
    }

    private static boolean isTarget(String target, String ownPackage) {
        if (target == null || target.isEmpty()) {
            return true;
        }
        // The target is a comma-separated list: for example, "a.b, own.pkg" matches the package
        // own.pkg after trimming.
        for (String name : target.split(",")) {
            if (name.trim().equals(ownPackage)) {
                return true;
            }
        }
        return false;
    }
}
