/*
 * The colour is fixed at construction, while the callback may be set or replaced later; until one
 * is set, a click does nothing.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn in a link colour without an underline; a click is handed to the
 * callback with the text view that holds the span.
 */
public class LinkSpan extends ClickableSpan {

    private final int color;
    private View.OnClickListener callback;

    public LinkSpan(int color) {
        this.color = color;
    }

    public void setCallback(View.OnClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View widget) {
        if (callback != null) {
            callback.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Replaces ClickableSpan's default styling, which would use the paint's link colour and
        // add an underline.
        paint.setColor(color);
        paint.setUnderlineText(false);
    }
}
