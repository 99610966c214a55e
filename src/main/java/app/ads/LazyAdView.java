/*
 * Inflates a subclass's view on the first getView call and caches it, so the flag reaches
 * inflateView only once and later calls return the same view.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class LazyAdView {
    protected Context context;
    protected View view;

    public LazyAdView(Context context) {
        this.context = context;
    }

    public View getView(boolean isPro) {
        if (this.view == null) {
            this.view = inflateView(LayoutInflater.from(context), isPro);
        }
        return this.view;
    }

    protected abstract View inflateView(LayoutInflater inflater, boolean z);
}
