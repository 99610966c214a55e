/*
 * Shows font groups as rows, each holding a nested vertical RecyclerView driven by its own
 * FontAdapter. Binding a group row only hands that group's font list to the nested adapter, so
 * per-font state and clicks stay in FontAdapter.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntityGroup;
import com.lb.library.CollectionUtils;

import java.util.List;

import util.DensityUtil;
import decoration.SpaceItemDecoration2;

/**
 * 自定义字体组适配器
 */
public class FontGroupAdapter extends RecyclerView.Adapter {
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Raw list read as FontEntityGroup; null gives zero rows.
     */
    private List groups;

    public FontGroupAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(groups);
    }

    /**
     * No bounds check: the position must be within the current groups list.
     */
    public FontEntityGroup getGroup(int position) {
        return (FontEntityGroup) groups.get(position);
    }

    public void setGroups(List groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontGroupViewHolder vh = (FontGroupViewHolder) holder;
        vh.bindFonts((FontEntityGroup) groups.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(ResourceIdsGroupOne.layoutFontGroup, parent, false);
        return new FontGroupViewHolder(activity, view);
    }

    /**
     * Static, so it takes the activity explicitly; the nested list, its decoration and its adapter
     * are built once per holder and reused when the holder is recycled for another group.
     */
    private static class FontGroupViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerView;
        private final FontAdapter fontAdapter;
        private final BaseActivity activity;

        public FontGroupViewHolder(BaseActivity baseActivity, View view) {
            super(view);
            this.activity = baseActivity;
            // 4dp is converted to pixels once and reused for every spacing value passed to the
            // decoration.
            int dip2px = DensityUtil.dip2px(baseActivity, 4.0f);
            this.recyclerView = (RecyclerView) view.findViewById(ResourceIds2.recyclerView);
            this.recyclerView.addItemDecoration(new SpaceItemDecoration2(dip2px, false, true, dip2px, dip2px));
            this.recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
            this.fontAdapter = new FontAdapter(baseActivity);
            this.recyclerView.setAdapter(this.fontAdapter);
        }

        public void bindFonts(FontEntityGroup entityGroup) {
            // Replaces the nested adapter's list, which refreshes the whole inner list for the new
            // group.
            this.fontAdapter.setFonts(entityGroup.getFonts());
        }
    }
}
