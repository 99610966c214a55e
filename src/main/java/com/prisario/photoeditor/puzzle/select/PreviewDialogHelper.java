/*
 * Shows a list of picture paths as full-screen pages on black over a given parent, starting at a
 * given page. show adds one overlay FrameLayout holding a ViewPager to the parent and remembers
 * both. dismiss removes the overlay again and reports whether it was there, so a back press can be
 * used up by it. A tap on any page dismisses the preview.
 */
package com.prisario.photoeditor.puzzle.select;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen preview of the select screen: the album's pictures laid over the screen, one a
 * page, from the pressed one. A tap or back closes it.
 */
public class PreviewDialogHelper {

    private final PuzzleSelectActivity activity;
    private final List<String> photos = new ArrayList<>();
    private ViewGroup parent;
    private FrameLayout overlay;

    public PreviewDialogHelper(PuzzleSelectActivity activity) {
        this.activity = activity;
    }

    public void show(ViewGroup parent, List list, int position) {
        // Any earlier overlay is removed first, so at most one is ever showing.
        dismiss();
        photos.clear();
        for (Object item : list) {
            // Each item is cast to String, so the list must hold only paths.
            photos.add((String) item);
        }
        this.parent = parent;
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.BLACK);
        // A clickable overlay takes the touches, so the views underneath do not get them while the
        // preview shows.
        overlay.setClickable(true);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PreviewAdapter());
        // The adapter is set first so the start page exists; false skips the scroll animation.
        pager.setCurrentItem(position, false);
        overlay.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Closes the preview; false when it was not showing. */
    public boolean dismiss() {
        if (overlay == null) {
            return false;
        }
        parent.removeView(overlay);
        overlay = null;
        parent = null;
        return true;
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so the two are compared
            // directly.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(v -> dismiss());
            Glide.with(activity).load(photos.get(position)).into(image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages scrolled away are removed from the pager; their image is loaded anew when the
            // page is made again.
            container.removeView((View) object);
        }
    }
}
