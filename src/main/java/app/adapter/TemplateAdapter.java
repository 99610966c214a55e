/*
 * Lists collage templates in 18 numbered groups, with a header row before each group's templates.
 * Positions are computed from the templates' amount values: getItemIndexStart locates a header,
 * getGroupIndex finds the group a position falls in, and findTemplate subtracts the headers passed
 * to reach a list index. The arithmetic matches the list only when templates are ordered by
 * ascending amount. Tapping a template hands it to ShopActivity.applyTemplate.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;
import app.settings.StoragePaths;

public class TemplateAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private List templates;

    public TemplateAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    // Templates plus one index header for each of the 18 groups.
    private int getTemplateCount() {
        if (templates == null) {
            return 0;
        }
        return templates.size() + 18;
    }

    private Template findTemplate(int position) {
        int index = getGroupIndex(position);
        // For example, amounts [1,1,2] put header 1 at 0, templates at 1 and 2, header 2 at 3 and
        // the third template at 4. Position 4 lies in group 2, so it reads index 4 - 2 = 2.
        return (Template) templates.get(position - index);
    }

    @Override
    public int getItemCount() {
        return getTemplateCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isIndexPosition(position)) {
            return 1;
        }
        return 0;
    }

    // Adapter position of the header for the given group.
    public int getItemIndexStart(int index) {
        int offset = 0;
        // Counts templates of lower groups; with amounts [1,1,2], group 2 gives 2 + 2 - 1 = 3 and
        // group 1 gives 0.
        for (Template template : (List<Template>) templates) {
            if (template.getAmount() < index) {
                offset++;
            }
        }
        return index + offset - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ((TemplateViewHolder) holder).bind(position);
        } else {
            ((IndexViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TemplateViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.itemTemplate, parent, false));
        }
        return new IndexViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.itemTemplateIndex, parent, false));
    }

    class IndexViewHolder extends RecyclerView.ViewHolder {
        private TextView indexText;

        public IndexViewHolder(View view) {
            super(view);
            indexText = view.findViewById(ResourceIds2.indexText);
        }

        public void bind(int position) {
            indexText.setText(String.valueOf(getGroupIndex(position)));
        }
    }

    public int getGroupIndex(int position) {
        int groupIndex = 1;
        // Keeps the last group whose header is at or before position and stops at the first later
        // one. Each step rescans every template, so one call can cost up to 18 full passes.
        for (int i = 1; i <= 18 && position >= getItemIndexStart(i); i++) {
            groupIndex = i;
        }
        return groupIndex;
    }

    public boolean isIndexPosition(int position) {
        int groupIndex = getGroupIndex(position);
        return position == getItemIndexStart(groupIndex);
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbView;
        private ImageView shapeView;
        private Template template;

        public TemplateViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(ResourceIds2.templateThumb);
            shapeView = view.findViewById(ResourceIds2.templateShape);
            // Tints the thumbnail light grey.
            thumbView.setColorFilter(Color.LTGRAY);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            template = TemplateAdapter.this.findTemplate(position);
            ImageLoader.loadImage(activity, StoragePaths.assetPrefix.concat(template.getThumbPath()), thumbView);
            String shape = template.getShapePath();
            // The shape overlay is optional and is hidden when the template has none.
            if (shape != null) {
                shapeView.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithMode(activity, StoragePaths.assetPrefix.concat(shape), 0, shapeView);
            } else {
                shapeView.setVisibility(View.GONE);
            }
        }

        /**
         * The cast requires the adapter's activity to be a ShopActivity.
         */
        @Override
        public void onClick(View view) {
            ((ShopActivity) activity).applyTemplate(template);
        }
    }

    public void setTemplates(List templates) {
        this.templates = templates;
        // A full refresh is needed because any new list can move every header and template
        // position.
        notifyDataSetChanged();
    }
}
