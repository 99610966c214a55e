/*
 * Wraps onClosed in an optional ad-style callback, gathers the other gifts, and hands both, with
 * the chosen gift, to the display screen.
 */
package popup;

import android.content.Context;

import com.prisario.adv.listener.AdCallback;
import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.GiftManager;

import java.util.ArrayList;

import app.check.GiftChecker;

/**
 * Shows a recommended app (a gift) in its popup screen, with the other gifts that can be offered,
 * from which the user can go to their store pages. onClosed, when given, runs once the popup has
 * closed, or at once when it could not be shown.
 */
public class GiftOpener {

    public static void show(Context context, GiftEntity gift, final Runnable onClosed) {
        AdCallback callback = null;
        // Without onClosed no callback is passed, so the screen reports nothing back.
        if (onClosed != null) {
            callback = new AdCallback() {
                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdResult(boolean shown) {
                    // Here onClosed runs only when the show failed; after a successful show,
                    // onAdClosed runs it instead.
                    if (!shown) {
                        onClosed.run();
                    }
                }

                @Override
                public void onAdClosed() {
                    onClosed.run();
                }
            };
        }
        // The other gifts that can be offered are shown below it.
        ArrayList<GiftEntity> more = new ArrayList<>();
        for (GiftEntity item : GiftManager.getInstance().getCategory().getGifts()) {
            // A gift is offered only if it passes all three tests: it is not the shown gift, it is
            // not excluded, and GiftChecker reports it available.
            if (!item.equals(gift) && !item.isExcluded() && GiftChecker.isAvailable(item)) {
                more.add(item);
            }
        }
        GiftDisplayActivity.start(context, gift, more, callback);
    }

    /**
     * Delegates unchanged to show.
     */
    public static void open(Context context, GiftEntity gift, Runnable onClosed) {
        show(context, gift, onClosed);
    }
}
