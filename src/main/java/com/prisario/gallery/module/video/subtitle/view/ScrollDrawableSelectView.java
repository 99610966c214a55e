/*
 * Shows a horizontal list made of a 'none' entry drawn with its own icon followed by color
 * swatches, marks the current choice and reports each tap as an old and a new value.
 * onFinishInflate finds the child RecyclerView and attaches an adapter fed the options array. Two
 * selection values are kept: the adapter's, which drives the highlight and changes on taps and
 * setSelectedValue, and the view's, which callers supply.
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

import util.DensityUtil;
import util.ScreenUtil;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

public class ScrollDrawableSelectView extends RelativeLayout {

    private RecyclerView recyclerView;
    private DrawableAdapter adapter;

    // 0 stands for "none" and is shown with its own icon
    private static final int[] options = new int[]{
            0, Color.WHITE, Color.BLACK, -513751, -36864, -11008,
            -16728261, -16726614, -15691019, -16723213, -4707604,
            -239195, -5308293,
    };

    /**
     * Changed only through setSelectType; a tap does not update it. It is reported to the listener
     * as the old value.
     */
    private int selected = 0;
    private OnDrawableSelectListener listener;

    public ScrollDrawableSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDrawableSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Casts each direct child to RecyclerView and keeps the last, so the layout needs at least one
     * child and only RecyclerView children.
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
        adapter = new DrawableAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setDrawables(options);
    }

    public class DrawableAdapter extends RecyclerView.Adapter<DrawableAdapter.DrawableViewHolder> {

        private int[] drawables;
        /**
         * Drives the highlight and defaults to 0, the 'none' value, so that entry shows its
         * checked icon until setSelectedValue or a tap changes it.
         */
        private int selected;

        @Override
        public int getItemCount() {
            return (drawables == null) ? 0 : drawables.length;
        }

        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        public void setDrawables(int[] drawables) {
            this.drawables = drawables;
            notifyDataSetChanged();
        }

        public class DrawableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private SquareFrameLayout swatch;
            private SquareFrameLayout checkMark;
            private SquareFrameLayout blackMark;

            private int drawable;
            private SquareFrameLayout drawableView;

            public DrawableViewHolder(View itemView) {
                super(itemView);
                swatch = (SquareFrameLayout) itemView.findViewById(ResourceIds2.swatch);
                drawableView = (SquareFrameLayout) itemView.findViewById(ResourceIds2.drawable);
                checkMark = (SquareFrameLayout) itemView.findViewById(ResourceIds2.check);
                blackMark = (SquareFrameLayout) itemView.findViewById(ResourceIds2.black_mark);
                itemView.setOnClickListener(this);
            }

            /**
             * Each row shows either drawableView or swatch, never both. For 0 the check mark is
             * forced hidden and selection shows through the checked or normal 'none' icon; for a
             * color the check follows the selection and the swatch gets a rounded fill.
             */
            public void bind(int drawable) {
                this.drawable = drawable;
                blackMark.setVisibility(drawable == Color.BLACK ? VISIBLE : INVISIBLE);
                checkMark.setVisibility(drawable == selected ? VISIBLE : INVISIBLE);
                if (drawable == 0) {
                    drawableView.setVisibility(VISIBLE);
                    swatch.setVisibility(GONE);
                    checkMark.setVisibility(INVISIBLE);
                    drawableView.setBackground(drawable == selected ? getResources().getDrawable(ResourceIds.icon_caption_none_checked) : getResources().getDrawable(ResourceIds.icon_caption_none_normal));
                } else {
                    checkMark.setVisibility(drawable == selected ? VISIBLE : INVISIBLE);
                    swatch.setVisibility(VISIBLE);
                    drawableView.setVisibility(GONE);
                    swatch.setBackground(createRoundedDrawable(DensityUtil.dp2px(swatch.getContext(), 20.0F), drawable));
                }

            }

            @Override
            public void onClick(View v) {
                // A tap on the current choice is ignored. Otherwise all rows rebind first and then
                // the listener runs. Example: after setSelectType(Color.WHITE), a tap on black
                // reports (Color.WHITE, Color.BLACK), and a later tap on 'none' reports
                // (Color.WHITE, 0) unless setSelectType ran in between.
                if (selected != drawable) {
                    selected = drawable;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onDrawableSelected(ScrollDrawableSelectView.this.selected, selected);
                    }
                }
            }

        }

        @Override
        public void onBindViewHolder(DrawableAdapter.DrawableViewHolder holder, int position) {
            holder.bind(drawables[position]);
        }

        @Override
        public DrawableAdapter.DrawableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the color picker's item layouts, which must also contain the drawable view
            // that holds the 'none' icon.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(ScreenUtil.isLandscape(parent.getContext()) ? ResourceIdsGroupOne.item_color_select_land : ResourceIdsGroupOne.item_color_select, parent, false);
            return new DrawableViewHolder(itemView);
        }

    }

    /**
     * Both gradient stops share one color, so the orientation has no visible effect and the fill
     * is solid with rounded corners.
     */
    public Drawable createRoundedDrawable(int radius, int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        drawable.setColors(new int[]{solidColor, solidColor});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Nothing checks the value against options, so a value outside the list leaves every swatch
     * and the 'none' icon unchecked. The call has no effect before onFinishInflate, when adapter
     * is still null.
     */
    public void setSelectedValue(int selected) {
        if (adapter != null) {
            adapter.setSelected(selected);
        }
    }

    public void setOnDrawableSelectListener(OnDrawableSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the value later passed to the listener as the old value. It does not move the
     * highlight; setSelectedValue does that.
     */
    public void setSelectType(int selected) {
        this.selected = selected;
    }

    /**
     * Runs after the XML children have been added, which findRecyclerView needs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findRecyclerView(this);
        setupRecycler();
    }

    public interface OnDrawableSelectListener {
        void onDrawableSelected(int oldDrawable, int newDrawable);
    }
}
