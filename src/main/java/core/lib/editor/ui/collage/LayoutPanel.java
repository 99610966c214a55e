/*
 * createContent builds a horizontal scroll row and fills it through refresh. refresh asks
 * TemplateHelper for the TemplateSet matching the JigsawModelLayout's photo count, and adds one 64
 * dp thumbnail per template, loaded by Glide from the asset prefix plus the template's thumbnail
 * path. A tap applies that template's layout info and lays the cells out within the layout's
 * current size.
 */
package core.lib.editor.ui.collage;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.view.template.model.TemplateSet;

import app.settings.StoragePaths;
import core.lib.editor.ui.panel.BasePanel;
import util.DensityUtil;

/**
 * The layout panel of the grid collage: the thumbnails of the templates for the number of photos
 * in the grid; tapping one lays the cells out by it.
 */
public class LayoutPanel extends BasePanel {
    private final JigsawModelLayout jigsawLayout;
    /**
     * Null until createContent runs; refresh relies on this to do nothing before the panel is
     * built.
     */
    private LinearLayout list;

    public LayoutPanel(GridCollageActivity activity, JigsawModelLayout jigsawLayout) {
        super(activity);
        this.jigsawLayout = jigsawLayout;
    }

    @Override
    protected View createContent() {
        HorizontalScrollView scrollView = new HorizontalScrollView(activity);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(list);
        refresh();
        return scrollView;
    }

    /** Lists the templates again, for the grid's current number of photos. */
    @Override
    public void refresh() {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        // Read afresh on each refresh, so after photos are added or removed, calling refresh lists
        // the templates for the new count.
        final TemplateSet set = TemplateHelper.getTemplateSet(jigsawLayout.getPhotoCount());
        int size = DensityUtil.dp2px(activity, 64);
        int margin = DensityUtil.dp2px(activity, 8);
        for (int i = 0; i < set.getTemplates().size(); i++) {
            Template template = set.getTemplates().get(i);
            ImageView thumb = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            list.addView(thumb, params);
            Glide.with(activity).load(StoragePaths.assetPrefix + template.getThumbPath()).into(thumb);
            // A final copy of i for the listener, since the loop variable itself cannot be
            // captured.
            final int index = i;
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The template is built at tap time from the set and index. The views are then
                    // laid out in the layout's present width and height so the change shows at
                    // once.
                    jigsawLayout.setLayoutInfo(TemplateHelper.getTemplate(activity, set, index));
                    jigsawLayout.layoutViewsInBounds(jigsawLayout.getWidth(), jigsawLayout.getHeight());
                }
            });
        }
    }
}
