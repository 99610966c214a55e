/*
 * Feeds a ViewPager with one zoomable PhotoView per item of the shared list, each loaded by Glide
 * from the entity's path. Live pages are kept in a sparse array keyed by position: instantiateItem
 * fills it and destroyItem empties it, so setCurrentPosition only reaches pages the pager still
 * holds. Returning POSITION_NONE makes notifyDataSetChanged recreate every page after the list
 * changes.
 */
package com.prisario.gallery.adapter.pager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.photoview.PhotoView;

import java.util.List;

/**
 * Pages of the recycle bin's full-screen preview: one zoomable picture per deleted item (a video
 * shows its first frame). Turning to another page drops the zoom of the page left.
 */
public class TrashPreviewAdapter extends PagerAdapter {
    private final BaseActivity activity;
    private final List entities;
    /**
     * Holds only pages currently attached; removing entries in destroyItem keeps detached views
     * from being rescaled.
     */
    private final SparseArray<PhotoView> pages = new SparseArray<>();

    public TrashPreviewAdapter(BaseActivity activity, List entities) {
        this.activity = activity;
        this.entities = entities;
    }

    /** The page at position is now shown. */
    public void setCurrentPosition(int position) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.keyAt(i) != position) {
                // Scale 1 puts the page back to its unzoomed fit, while the page at position keeps
                // whatever zoom it has.
                pages.valueAt(i).setScale(1f);
            }
        }
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView page = new PhotoView(activity);
        // Every list item is cast to ImageEntity, so the list must hold nothing else.
        ImageEntity entity = (ImageEntity) entities.get(position);
        Glide.with(activity).load(entity.getPath()).into(page);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after items were restored or deleted.
        return POSITION_NONE;
    }
}
