package popup;

import android.content.Context;

import com.prisario.adv.listener.AdCallback;
import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.appwall.GiftEntity;

/**
 * Shows a recommended app (a gift) in its popup screen, from which the user can open it or go to
 * its store page. onClosed, when given, runs once the popup has closed, or at once when it could
 * not be shown.
 */
public class GiftOpener {

    public static void show(Context context, GiftEntity gift, final Runnable onClosed) {
        AdCallback callback = null;
        if (onClosed != null) {
            callback = new AdCallback() {
                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdResult(boolean shown) {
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
        GiftDisplayActivity.start(context, gift, null, callback);
    }

    public static void open(Context context, GiftEntity gift, Runnable onClosed) {
        show(context, gift, onClosed);
    }
}
