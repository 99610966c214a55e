/*
 * Shows a fixed palette as a horizontal list of rounded swatches, puts a check on the selected one
 * and reports taps to a listener. onFinishInflate does the setup: it copies the palette into
 * colorList, finds the child RecyclerView and attaches an adapter fed the palette; before that,
 * adapter is null and colorList is empty. A tap changes only the adapter's own selectedColor and
 * rebinds every row, while the view's selectedColor changes only through setSelectedColor, which
 * passes it on to the adapter.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.square.SquareFrameLayout;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;
import util.ScreenUtil;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

public class ScrollColorSelectView extends RelativeLayout {

    private RecyclerView recyclerView;
    private ColorAdapter adapter;

    /**
     * List order is display order; entries must be distinct for the check to land on a single
     * swatch.
     */
    private static final int[] palette = new int[]{
            Color.WHITE, Color.BLACK, -513751, -36864, -11008,
            -16728261, -16726614, -15691019, -16723213, -4707604,
            -239195, -5308293,
    };

    /**
     * Raw list of the boxed palette entries, used only for the membership test in
     * setSelectedColor.
     */
    private List colorList = new ArrayList();
    private int selectedColor = Color.WHITE;
    private OnColorSelectListener listener;

    public ScrollColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollColorSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Casts each direct child to RecyclerView and keeps the last, so the layout must hold at least
     * one child and only RecyclerView children.
     */
    private RecyclerView findRecyclerView(ViewGroup parentView) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View child = parentView.getChildAt(i);
            recyclerView = (RecyclerView) child;
        }
        return recyclerView;
    }

    private void setupRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ColorAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setColors(palette);
    }

    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        private int[] colors;
        /**
         * Separate from the view's field of the same name and read and written by the holder
         * below; it starts at 0, which is not in the palette, so no check shows until
         * setSelectedColor runs.
         */
        private int selectedColor;

        @Override
        public int getItemCount() {
            return (colors == null) ? 0 : colors.length;
        }

        public void setColors(int[] colors) {
            this.colors = colors;
            notifyDataSetChanged();
        }

        public void setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            notifyDataSetChanged();
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final SquareFrameLayout swatch;
            private final SquareFrameLayout checkMark;
            private final SquareFrameLayout blackMark;

            private int color;

            public ColorViewHolder(View itemView) {
                super(itemView);
                swatch = (SquareFrameLayout) itemView.findViewById(ResourceIds2.swatch);
                checkMark = (SquareFrameLayout) itemView.findViewById(ResourceIds2.check);
                blackMark = (SquareFrameLayout) itemView.findViewById(ResourceIds2.black_mark);
                itemView.setOnClickListener(this);
            }

            /**
             * Runs for each visible row on every notifyDataSetChanged, so one selection change
             * redraws all check marks; the black mark shows only on the black swatch.
             */
            public void bind(int color) {
                this.color = color;
                blackMark.setVisibility(color == Color.BLACK ? VISIBLE : INVISIBLE);
                checkMark.setVisibility(selectedColor == color ? VISIBLE : INVISIBLE);
                swatch.setBackground(createRoundedDrawable(DensityUtil.dp2px(swatch.getContext(), 20.0F), color));
            }

            @Override
            public void onClick(View v) {
                // A tap on the selected swatch sends no event; otherwise all rows rebind so the
                // old check clears, then the listener gets the new color.
                if (selectedColor != color) {
                    selectedColor = color;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }

                }
            }

        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            holder.bind(colors[position]);
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Either layout must contain swatch, check and black_mark views that are
            // SquareFrameLayouts, because the holder casts them.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(ScreenUtil.isLandscape(parent.getContext()) ? ResourceIdsGroupOne.item_color_select_land : ResourceIdsGroupOne.item_color_select, parent, false);
            return new ColorViewHolder(itemView);
        }

    }

    /**
     * Both gradient stops share one color, so the orientation has no visible effect and the result
     * is a solid fill with rounded corners.
     */
    public Drawable createRoundedDrawable(int radius, int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        drawable.setColors(new int[]{solidColor, solidColor});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Before onFinishInflate colorList is empty, so every value, a palette color included, is
     * stored as white. After it, setSelectedColor(Color.BLACK) checks the black swatch.
     */
    public void setSelectedColor(int selectedColor) {
        // colors outside the palette fall back to white
        if (colorList.contains(selectedColor))
            this.selectedColor = selectedColor;
        else
            this.selectedColor = Color.WHITE;
        if (adapter != null) {
            adapter.setSelectedColor(this.selectedColor);
        }
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Refills colorList from scratch so it never holds duplicates, then finds the list, which
     * exists once the XML children have been added.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        colorList.clear();
        for (int i : palette) {
            colorList.add(i);
        }
        findRecyclerView(this);
        setupRecycler();
    }

    public interface OnColorSelectListener {
        void onColorSelected(int color);
    }
}
