/*
 * A RecyclerView adapter that shows a grid of image URL strings, each in a square image view that
 * ImageLoader fills. setItems swaps the list and picks one of two loading calls; each holder reads
 * that flag when it binds, so the notifyDataSetChanged in setItems reloads every visible cell with
 * the new choice. Tapping a cell passes the string bound to that holder to the listener given in
 * the constructor. With no list set, the grid reports zero items.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.square.SquareImageView;

import java.util.List;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;

public class ImageGridAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(String str);
    }

    private AppCompatActivity activity;
    private List items;
    private OnItemClickListener listener;
    private boolean useAlternateLoader;

    /**
     * A holder keeps the last bound string, so a click reports the URL currently shown even after
     * the view is recycled.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SquareImageView imageView;
        private String url;

        public ItemHolder(View view) {
            super(view);
            imageView = (SquareImageView) view.findViewById(ResourceIds2.gridImage);
            // The whole item view takes clicks, not just the image.
            view.setOnClickListener(this);
        }

        public void bind(String str) {
            url = str;
            // The flag is read on every bind, so a cell reflects the flag from the latest setItems
            // call.
            if (useAlternateLoader) {
                ImageLoader.loadImageAlternate(activity, str, imageView);
            } else {
                ImageLoader.loadImage(activity, str, imageView);
            }
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(url);
        }
    }

    public ImageGridAdapter(AppCompatActivity appCompatActivity, OnItemClickListener onItemClickListener) {
        activity = appCompatActivity;
        listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        List list = items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void bindItem(ItemHolder itemHolder, int i) {
        // The list is raw, so each element is cast to String here; any other element type fails
        // with a ClassCastException.
        itemHolder.bind((String) items.get(i));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ItemHolder) viewHolder, i);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated with the parent but not attached to it, which RecyclerView
        // requires.
        return new ItemHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.layoutImageGridItem, viewGroup, false));
    }

    /**
     * Passing null clears the grid, because getItemCount then returns 0.
     */
    public void setItems(List list, boolean z) {
        items = list;
        useAlternateLoader = z;
        notifyDataSetChanged();
    }
}
