/*
 * Shows picked image URIs in a grid. When fewer than five are present, a final "add" cell marked
 * by PLACEHOLDER_URI is appended. setUris replaces the adapter's own list and redraws everything.
 * bind chooses the image layout or the add-cell layout by comparing the URI with the placeholder.
 * Clicks on the checked marker or on the add cell go to the listener with the holder's URI, the
 * tapped view and the position, so the listener can tell a removal from an add request by the view
 * or the URI.
 */
package app.gallery.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIdsGroupOne;
import app.resources2.ResourceIds2;
import app.theme2.ColorItem;
import app.theme2.ThemeManager;
import util.DensityUtil;
import util.DrawableUtil;

import com.bumptech.glide.Glide;
import com.prisario.gallery.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class UriGridAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter; setUris copies elements in, so later changes to a caller's list do not
     * appear here.
     */
    private final List uris = new ArrayList();
    public BaseActivity activity;
    protected OnItemClickListener itemClickListener;
    // Marks the trailing "add" cell
    public final static Uri PLACEHOLDER_URI = Uri.EMPTY;

    public interface OnItemClickListener {
        void onItemClick(Uri uri, View view, int position);
    }

    public class UriViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imageView;
        private final View checkedView;
        private final View placeholderView;
        private Uri uri;

        public UriViewHolder(View view) {
            super(view);
            imageView = view.findViewById(ResourceIds2.uri_image);
            checkedView = view.findViewById(ResourceIds2.uri_checked);
            placeholderView = view.findViewById(ResourceIds2.uri_placeholder);
            // The item view itself does not respond to taps; only the checked marker and the
            // placeholder do.
            view.setOnClickListener(null);
            checkedView.setOnClickListener(this);
            placeholderView.setOnClickListener(this);

            // Corner radius of 6 dp, converted to pixels for the selector drawable.
            int r = DensityUtil.dp2px(view.getContext(), 6f);
            ColorItem c = ThemeManager.getInstance().getCurrentTheme();
            // Selector tints follow the theme: translucent black on light themes and translucent
            // white on dark ones, with a stronger tint for the second state.
            placeholderView.setBackground(DrawableUtil.createSelectorDrawable(c.isLight() ? 0x0D000000 : 0x0DFFFFFF, c.isLight() ? 0x26000000 : 0x33FFFFFF, r));
        }

        public void bind(Uri uri) {
            this.uri = uri;
            // Reference comparison with the shared constant; a Uri.EMPTY passed in by a caller is
            // also treated as the add cell.
            if (uri == PLACEHOLDER_URI) {
                imageView.setVisibility(View.GONE);
                checkedView.setVisibility(View.GONE);
                placeholderView.setVisibility(View.VISIBLE);
            } else {
                Context context = imageView.getContext();
                // Exceptions thrown while starting the Glide load are swallowed, and the cell is
                // still made visible with its checked marker.
                try {
                    Glide.with(context)
                            .load(uri)
                            .into(imageView);
                } catch (Exception ignored) {
                }
                imageView.setVisibility(View.VISIBLE);
                checkedView.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // v is either checkedView or placeholderView, the only views wired to this listener.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(uri, v, getAdapterPosition());
            }
        }
    }

    public UriGridAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((UriViewHolder) holder, position);
    }

    @Override
    public UriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UriViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_uri_grid, parent, false));
    }

    public void bindItem(UriViewHolder viewHolder, int position) {
        viewHolder.bind((Uri) uris.get(position));
    }


    // Appends the "add" cell while fewer than 5 items are present
    public void setUris(List uris) {
        this.uris.clear();
        if (uris != null) {
            this.uris.addAll(uris);
        }
        // For example, 3 URIs give 4 items with the add cell last, 5 or more give no add cell, and
        // null gives only the add cell.
        if (this.uris.size() < 5) {
            this.uris.add(PLACEHOLDER_URI);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
