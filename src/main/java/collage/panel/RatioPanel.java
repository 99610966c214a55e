/*
 * Builds the horizontal list of collage ratios from BubbleResources and applies the chosen one to
 * the CollageActivity. An entry counts as selected when it equals the activity's current ratio.
 * Entry position 0 opens a SizeDialog whose width and height are written onto that same entity
 * before it is applied. Any other entry is applied directly if it is not already current, and the
 * list then refreshes its selection.
 */
package collage.panel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.RatioEntity;

import app.adapter.RatioAdapter;
import app.base.BasePanel;
import app.dialog.SizeDialog;
import app.settings.BubbleResources;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.util.ClickGuard;

public class RatioPanel extends BasePanel {
    private CollageActivity activity;
    private RatioAdapter ratioAdapter;

    public RatioPanel(CollageActivity activity) {
        super(activity);
        this.activity = activity;
        initRatioList();
    }

    private void initRatioList() {
        // Assigns the panel's content view, inflated without a parent.
        contentView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.sub_panel_collage_ratio, null);
        RecyclerView re_ratio = contentView.findViewById(ResourceIds2.rv_ratio_list);
        re_ratio.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        re_ratio.setAdapter(ratioAdapter = new RatioAdapter(activity, BubbleResources.getRatios(activity), new RatioAdapter.RatioListener() {
            @Override
            public boolean isSelected(RatioEntity ratio) {
                return activity.getRatio().equals(ratio);
            }

            @Override
            public void onRatioClick(RatioEntity ratio) {
                // Position 0 is the custom ratio entered through a dialog
                if (ratio.getPosition() == 0) {
                    // When the custom entry is not the current ratio, its values reset to 1 by 1
                    // before the dialog opens. When it is current, the dialog starts from the
                    // values last applied.
                    if (!activity.getRatio().equals(ratio)) {
                        ratio.setWidth(1);
                        ratio.setHeight(1);
                    }
                    showCustomRatioDialog(ratio);
                } else {
                    // Tapping the preset that is already current does nothing.
                    if (!activity.getRatio().equals(ratio)) {
                        activity.applyRatio(ratio);
                        ratioAdapter.refreshSelection();
                    }
                }
            }
        }));
    }

    private void showCustomRatioDialog(RatioEntity ratio) {
        // ClickGuard.canClick gates the dialog; when it returns false the tap is dropped.
        if (ClickGuard.canClick()) {
            SizeDialog sizeDialog = SizeDialog.newInstance(ratio);
            sizeDialog.setOnSizeChangeListener(new SizeDialog.OnSizeChangeListener() {
                @Override
                public void onSizeChanged(float width, float height) {
                    // The entered size changes the shared entity, so the list and the activity see
                    // the new values on the same object.
                    ratio.setWidth(width);
                    ratio.setHeight(height);
                    activity.applyRatio(ratio);
                    ratioAdapter.refreshSelection();
                }
            });
            sizeDialog.show(activity.getSupportFragmentManager(), SizeDialog.class.getSimpleName());
        }
    }
}
