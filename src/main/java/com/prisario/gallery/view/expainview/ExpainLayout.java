/*
 * Concrete reveal container whose header and footer each inflate the same layout, keeping each
 * copy's count TextView for updateCountText. The header is inflated from inside the base
 * constructor, and the footer when XML inflation finishes.
 */
package com.prisario.gallery.view.expainview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.gallery.util.NumberUtil;
import com.prisario.gallery.R;

public class ExpainLayout extends ExpainBaseView {
    private TextView headerTextView;
    private TextView bottomTextView;

    public ExpainLayout(Context context) {
        super(context);
    }

    public ExpainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getTopExpainView() {
        View headerView = FrameLayout.inflate(getContext(), R.layout.layout_expain_header_view, null);
        this.headerTextView = (TextView) headerView.findViewById(R.id.textview_selectcount);
        return headerView;
    }

    @Override
    protected View getBottomExpainView() {
        // A second copy of the layout gives the footer its own TextView instead of sharing the
        // header's.
        View bottomView = FrameLayout.inflate(getContext(), R.layout.layout_expain_header_view, null);
        this.bottomTextView = (TextView) bottomView.findViewById(R.id.textview_selectcount);
        return bottomView;
    }

    public void updateCountText(int count, int itemCount) {
        // Header and bottom views show the same text
        Context context = getContext();
        // Picks one of four strings by whether count and itemCount each exceed 1; e.g. count 1 and
        // itemCount 3 selects video_and_photos. Every branch formats both numbers with
        // NumberUtil.format.
        this.headerTextView.setText(count > 1 ? itemCount > 1
                ? context.getString(R.string.videos_and_photos, NumberUtil.format(count),
                        NumberUtil.format(itemCount))
                : context.getString(R.string.videos_and_photo, NumberUtil.format(count),
                        NumberUtil.format(itemCount))
                : itemCount > 1 ? context.getString(R.string.video_and_photos,
                        NumberUtil.format(count),
                        NumberUtil.format(itemCount))
                        : context.getString(R.string.video_and_photo,
                                NumberUtil.format(count),
                                NumberUtil.format(itemCount)));

        // Copies the header's finished text, so the string is chosen and formatted only once.
        this.bottomTextView.setText(headerTextView.getText());
    }

}
