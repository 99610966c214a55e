/*
 * Shows the collage templates for the current photo count in a horizontally scrolling grid of two
 * rows, and lets the user pick one for the CollageView. refresh compares the activity's photo
 * count with the cached category. On a change it calls reload; the loadItems override fetches the
 * templates from TemplateHelper, and onDataLoaded stores the list, redraws and scrolls to the
 * current template. The inner adapter and holders read the shared templates list. A click sets the
 * template on the view and updates only the selection tint of the items through a "check" payload.
 */
package collage.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;
import app.settings.StoragePaths;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import app.base.BasePanel;
import java.util.List;
import util.DensityUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

public class TemplatePanel extends BasePanel {

    /**
     * The photo count whose templates are listed. It starts at 0, so the first refresh with a
     * nonzero count triggers a load.
     */
    private int category;
    private List templates;
    private RecyclerView recyclerView;
    private TemplateAdapter adapter;
    private CollageView collageView;
    private CollageActivity activity;


    public TemplatePanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initViews();
        refresh();
    }


    private void initViews() {
        panelView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.collage_template_panel, null);
        recyclerView = panelView.findViewById(ResourceIds2.template_recycler);
        // A span count of 2 on a horizontal grid gives two rows that scroll sideways.
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 8dp is converted to pixels for the gap between items.
        int spaceSize = DensityUtil.dp2px(activity, 8.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceSize));
        adapter = new TemplateAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Object loadItems(Object object) {
        return TemplateHelper.get().getTemplates(category);
    }

    @Override
    protected void onDataLoaded(Object object, Object obj) {
        // The result of loadItems arrives as obj and replaces the list the adapter reads.
        templates = (List) obj;
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(templates.indexOf(collageView.getTemplate()));
    }

    @Override
    public void refresh() {
        // For example, going from 3 photos to 4 reloads the list. The same count only rebinds the
        // items and scrolls back to the selected template.
        if (category != activity.getPhotoCount()) {
            category = activity.getPhotoCount();
            reload();
        } else {
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(templates.indexOf(collageView.getTemplate()));
        }
    }

    class TemplateAdapter extends RecyclerView.Adapter {

        /**
         * The "check" payload reaches the payload overload of onBindViewHolder, so holders only
         * update their tint and no images are loaded again.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_collage_template, parent, false));
        }

        public void bindItem(TemplateHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // An empty payload means a full bind: the base method routes to the two-argument
            // overload and on to bindItem.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                TemplateHolder viewHolder = (TemplateHolder) holder;
                viewHolder.updateSelection();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TemplateHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Reports zero items until the first load has filled templates.
            return templates == null ? 0 : templates.size();
        }
    }

    class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Template template;
        private ImageView thumbView;
        private ImageView shapeView;

        public TemplateHolder(View view) {
            super(view);
            this.thumbView = view.findViewById(ResourceIds2.template_thumb);
            this.shapeView = view.findViewById(ResourceIds2.template_shape);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            template = (Template) templates.get(position);
            // The asset prefix is joined to the template's relative thumbnail path.
            ImageLoader.loadImage(activity, StoragePaths.assetPrefix.concat(template.getThumbPath()), thumbView);
            // The shape overlay is shown only for templates that have a shape path. Otherwise it
            // is hidden, so a reused holder does not keep the previous item's overlay.
            if (template.getShapePath() != null) {
                shapeView.setVisibility(View.VISIBLE);
                ImageLoader.loadShapeImage(activity, StoragePaths.assetPrefix.concat(template.getShapePath()), 0, shapeView);
            } else {
                shapeView.setVisibility(View.GONE);
            }
            updateSelection();
        }

        public void updateSelection() {
            // Items are compared with equals against the view's current template. The match is
            // tinted with the selected color, and the rest get color filter -1.
            if (template.equals(collageView.getTemplate())) {
                thumbView.setColorFilter(activity.getResources().getColor(ColorIds.selected_color));
            } else {
                thumbView.setColorFilter(-1);
            }
        }

        @Override
        public void onClick(View view) {
            // Every item is refreshed, not just this one, so the previously selected item also
            // loses its tint.
            collageView.setTemplate(template);
            adapter.notifyCheckChanged();
        }

    }
}
