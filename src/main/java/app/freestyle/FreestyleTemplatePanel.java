/*
 * Shows freestyle layout templates in a two-row horizontal grid and applies the tapped template to
 * the FreeStyleView. refresh calls loadData; loadInBackground returns the templates for the
 * activity's template query, and onLoadFinished stores the list, rebinds the grid and scrolls back
 * to the start. Selection is not stored here: each cell compares its template with the view's
 * current one. A tap re-checks every cell with a "check" payload, so only the highlight is
 * rebound.
 */
package app.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePreviewView;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;

import java.util.List;

import app.base.BasePanel;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import util.DensityUtil;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

public class FreestyleTemplatePanel extends BasePanel {
    private RecyclerView templateList;
    private FreeStyleView styleView;
    private FreestyleActivity activity;
    /**
     * Null until the first load finishes; the adapter reports zero items until then.
     */
    private List templates;
    private TemplateAdapter adapter;

    public FreestyleTemplatePanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.styleView = freeStyleView;
        initViews();
        refresh();
    }

    private void initViews() {
        panelView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.x4, null);
        templateList = panelView.findViewById(ResourceIds2.cf);
        // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false);
        templateList.setLayoutManager(gridLayoutManager);
        int space = DensityUtil.dp2px(activity, 8f);
        SpaceItemDecoration decoration = new SpaceItemDecoration(space);
        templateList.addItemDecoration(decoration);
        adapter = new TemplateAdapter();
        templateList.setAdapter(adapter);
    }

    @Override
    protected Object loadInBackground(Object data) {
        return TemplateHelper.get().getTemplates(activity.getTemplateQuery());
    }

    @Override
    protected void onLoadFinished(Object loader, Object data) {
        templates = (List) data;
        adapter.notifyDataSetChanged();
        templateList.scrollToPosition(0);
    }

    @Override
    public void refresh() {
        loadData();
    }

    class TemplateAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }

        @NonNull
        @Override
        public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new TemplateViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.C2, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            TemplateViewHolder holder = (TemplateViewHolder) viewHolder;
            holder.bindTemplate(i);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                viewHolder.updateSelected();
            }
        }

        private void notifyCheckChanged() {
            // Marks every item changed with the "check" payload, so the old selection loses its
            // highlight and the new one gains it.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FreestylePreviewView previewView;
        private Template template;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            previewView = itemView.findViewById(ResourceIds2.xd);
            itemView.setOnClickListener(this);
        }

        public void bindTemplate(int position) {
            template = (Template) templates.get(position);
            previewView.setTemplate(template);
            updateSelected();
        }

        public void updateSelected() {
            // A cell is selected exactly when its template equals the one the view currently
            // holds.
            previewView.setSelected(template.equals(styleView.getTemplate()));
        }

        @Override
        public void onClick(View v) {
            // The view's template is set first because updateSelected reads it back during the
            // partial rebind.
            styleView.setTemplate(template);
            adapter.notifyCheckChanged();
        }

    }
}
