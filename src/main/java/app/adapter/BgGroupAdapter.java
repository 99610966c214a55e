/*
 * Lists an editor's background types as rows. A fixed set of header entries is built in the
 * constructor, and the downloaded groups given to setGroups follow them; getItem maps an adapter
 * position onto one of those two lists. Each Holder shows its entry's icon and title and marks the
 * entry whose index equals the listener's current tab; on the picker entry it also tints the icon
 * with the listener's colour. Taps go back to the listener as a group click, or as a details
 * request when the tap is on a downloaded group's more button. refreshSelection rebinds only the
 * marks through a payload, so icons that are already loaded stay as they are.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.settings.CategoryTitles;
import app.settings.ImageLoader;
import app.update.ServerConfig;

/**
 * The background type row of the editors. With resourceMode the row starts with the shop (-1) and
 * the gallery photo (-4) entries, followed by the downloaded groups (index = list position);
 * without it the row holds the built-in types: picker (-2), white (-5), black (-6), colour (-7),
 * pattern (-8) and shader (-9). The entry whose index equals the listener's current tab is marked.
 */
public class BgGroupAdapter extends RecyclerView.Adapter<BgGroupAdapter.Holder> {
    /**
     * Payload sent by refreshSelection. Any non-empty payload list makes onBindViewHolder redo
     * only bindSelection and keep the icon and title as they were bound.
     */
    private static final String PAYLOAD_SELECT = "select";

    private final Context context;
    private final BgGroupAdapterListener listener;
    private final boolean resourceMode;
    /**
     * Filled once in the constructor, depending on resourceMode. These entries always take
     * positions 0 to headers.size() - 1.
     */
    private final List<BgGroup> headers = new ArrayList<>();
    /**
     * Downloaded groups, placed after the headers. The group at list index i gets resources index
     * i, so with two headers it sits at position i + 2.
     */
    private final List<BgGroup> groups = new ArrayList<>();

    public BgGroupAdapter(Context context, BgGroupAdapterListener listener, boolean resourceMode) {
        this.context = context;
        this.listener = listener;
        this.resourceMode = resourceMode;
        if (resourceMode) {
            headers.add(new BgGroup(BgGroup.STORE, R.drawable.ic_bg_store, R.string.shop));
            headers.add(new BgGroup(BgGroup.PHOTO, R.drawable.ic_bg_photo, R.string.bg_photo));
        } else {
            headers.add(new BgGroup(BgGroup.PICKER, R.drawable.ic_bg_picker, R.string.bg_picker));
            headers.add(new BgGroup(BgGroup.WHITE, R.drawable.ic_bg_white, R.string.bg_white));
            headers.add(new BgGroup(BgGroup.BLACK, R.drawable.ic_bg_black, R.string.bg_black));
            headers.add(new BgGroup(BgGroup.COLOR, R.drawable.ic_bg_color, R.string.color));
            headers.add(new BgGroup(BgGroup.PATTERN, R.drawable.ic_bg_pattern,
                    R.string.bg_pattern));
            headers.add(new BgGroup(BgGroup.SHADER, R.drawable.ic_bg_shader, R.string.gradient));
        }
    }

    public boolean isResourceMode() {
        return resourceMode;
    }

    /** Number of built-in entries before the first downloaded group. */
    public int getHeaderCount() {
        return headers.size();
    }

    /** Replaces the downloaded groups (ResourceBean.GroupBean items); null clears them. */
    public void setGroups(List list) {
        groups.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Each element must be a ResourceBean.GroupBean, because the cast throws
                // ClassCastException for any other type. The list index becomes the group's
                // resources index.
                groups.add(new BgGroup(i, (ResourceBean.GroupBean) list.get(i)));
            }
        }
        // A full rebind is needed because every position after the headers may now hold a
        // different group, or none.
        notifyDataSetChanged();
    }

    public BgGroup getItem(int position) {
        if (position < headers.size()) {
            return headers.get(position);
        }
        // Positions past the headers index into groups: with six built-in headers, position 7 is
        // groups.get(1). A position at or beyond getItemCount makes the list throw.
        return groups.get(position - headers.size());
    }

    /** Rebinds only the selection marks. */
    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_SELECT);
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + groups.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bg_group, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. A non-empty one, as refreshSelection sends,
        // rebinds only the selection mark.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bindSelection();
        }
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView titleView;
        private final ImageView moreView;
        private final View selectedView;
        /**
         * The entry bound last. It is null until the first bind, which is why bindSelection and
         * onClick check for it.
         */
        private BgGroup group;

        Holder(View view) {
            super(view);
            iconView = view.findViewById(R.id.bg_group_icon);
            titleView = view.findViewById(R.id.bg_group_title);
            moreView = view.findViewById(R.id.bg_group_more);
            selectedView = view.findViewById(R.id.bg_group_selected);
            view.setOnClickListener(this);
            // The more button has its own listener, so a tap on it reaches onClick with view ==
            // moreView instead of the row view.
            moreView.setOnClickListener(this);
        }

        void bind(BgGroup bgGroup) {
            this.group = bgGroup;
            // Holders are reused between rows, so a tint left from the picker row must be cleared
            // before another entry is shown. bindSelection sets it again for the picker.
            iconView.clearColorFilter();
            if (bgGroup.isBuiltIn()) {
                iconView.setImageResource(bgGroup.getIconRes());
                titleView.setText(bgGroup.getTitleRes());
                moreView.setVisibility(View.GONE);
            } else {
                ResourceBean.GroupBean bean = bgGroup.getGroupBean();
                titleView.setText(CategoryTitles.getCategoryTitle(context, bean.getGroup_name()));
                loadGroupIcon(bean);
                moreView.setVisibility(View.VISIBLE);
            }
            bindSelection();
        }

        private void loadGroupIcon(ResourceBean.GroupBean bean) {
            String url = bean.getGroup_bg_url();
            if (url == null) {
                iconView.setImageDrawable(null);
                return;
            }
            // A copy saved in groupDir under the url's hashCode is shown if it exists; otherwise
            // the icon is fetched from editBaseUrl + url.
            File local = new File(ServerConfig.groupDir + url.hashCode());
            if (ServerConfig.groupDir != null && local.exists()) {
                ImageLoader.loadFile(context, local.getAbsolutePath(), iconView);
            } else {
                ImageLoader.loadUrl(context, ServerConfig.editBaseUrl + url, iconView);
            }
        }

        void bindSelection() {
            if (group == null) {
                return;
            }
            // The entry's resources index is compared with the listener's current tab. With the
            // default Integer.MIN_VALUE, no entry is marked.
            boolean selected = group.getResourcesIndex() == listener.getCurrentTab();
            selectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
            if (group.getResourcesIndex() == BgGroup.PICKER) {
                int color = listener.getSelectedColor();
                // A colour of 0 means none is picked, so the plain icon shows. Otherwise SRC_ATOP
                // paints the colour over the icon's visible pixels; for example, 0xFFFF0000 gives
                // a red picker icon.
                if (color != 0) {
                    iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                } else {
                    iconView.clearColorFilter();
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (group == null) {
                return;
            }
            // Built-in entries have no GroupBean and their more button is gone, so their taps
            // always end in onGroupClick.
            if (view == moreView && group.getGroupBean() != null) {
                listener.onGroupDetails(group.getGroupBean());
            } else {
                listener.onGroupClick(group);
            }
        }
    }

    /**
     * The callers name the same four hooks differently, so every name has a default that leads
     * to the next one: a click reaches onGroupClick (or onGroupSelected), the details button
     * onGroupDetails (or onGroupDetailsClick, onBeanSelected, onResourceGroupClick, onGroupMore),
     * the current tab is read from getCurrentTab (or getSelectedGroupIndex, getPageState,
     * getSelectedId, getCurrentIndex, getSelectedIndex) and the picker colour from
     * getSelectedColor (or getGroupType, getSelectedResourcePosition, getPanelType).
     */
    public interface BgGroupAdapterListener {
        default void onGroupClick(BgGroup group) {
            onGroupSelected(group);
        }

        default void onGroupSelected(BgGroup group) {
        }

        default void onGroupDetails(ResourceBean.GroupBean group) {
            onGroupDetailsClick(group);
        }

        default void onGroupDetailsClick(ResourceBean.GroupBean group) {
            onBeanSelected(group);
        }

        default void onBeanSelected(ResourceBean.GroupBean group) {
            onResourceGroupClick(group);
        }

        default void onResourceGroupClick(ResourceBean.GroupBean group) {
            onGroupMore(group);
        }

        default void onGroupMore(ResourceBean.GroupBean group) {
        }

        default int getCurrentTab() {
            return getSelectedGroupIndex();
        }

        default int getSelectedGroupIndex() {
            return getPageState();
        }

        default int getPageState() {
            return getSelectedId();
        }

        default int getSelectedId() {
            return getCurrentIndex();
        }

        default int getCurrentIndex() {
            return getSelectedIndex();
        }

        /** Nothing is marked by default (no entry has this index). */
        default int getSelectedIndex() {
            return Integer.MIN_VALUE;
        }

        default int getSelectedColor() {
            return getGroupType();
        }

        default int getGroupType() {
            return getSelectedResourcePosition();
        }

        default int getSelectedResourcePosition() {
            return getPanelType();
        }

        default int getPanelType() {
            // Returning 0 leaves the picker icon untinted in bindSelection.
            return 0;
        }
    }
}
