/*
 * Concrete pull header that inflates a progress layout and turns the header's margin into the idle
 * or pulling state. On release it either bounces back or enters refreshing, and setProgressText
 * turns pulling off when there is no progress to show.
 */
package com.prisario.gallery.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.R;

public class RefreshLayout extends RefreshBaseView {
    private TextView textView;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final View createHeaderView() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_camera_sync_header, null);
        textView = (TextView) inflate.findViewById(R.id.camera_sync_progress);
        return inflate;
    }

    @Override
    protected final void updateHeader(LayoutParams params, int topMargin) {
        params.topMargin = topMargin;
        // A margin below 0 means the header is still partly hidden, so the state is idle; from 0
        // on it is fully shown, so pulling. Each setter runs only on a change.
        if (topMargin < 0) {
            if (state != 0) {
                setStateIdle();
            }
        } else if (state != 1) {
            setStatePulling();
        }
    }

    @Override
    protected final void onReleased() {
        // Released before the header was fully shown: a slow 500 ms bounce with status -3.
        // Otherwise a 300 ms bounce with status -1 and state refreshing.
        if (state == 0) {
            startBounce(500, -3);
            return;
        }
        startBounce(300, -1);
        setStateRefreshing();
        if (listener != null) {
            setStateHolding();
        }
    }

    public final void setProgressText(int progress, int total) {
        textView.setText(String.format(context.getString(R.string.camera_sync_progress_text), progress, total));
        // A count of 0 of 0 disables pulling and bounces the header away in 5 ms; any other pair
        // turns pulling back on.
        if (progress == 0 && total == 0) {
            setPullEnabled(false);
            startBounce(5, -3);
            return;
        }
        setPullEnabled(true);
    }
}
