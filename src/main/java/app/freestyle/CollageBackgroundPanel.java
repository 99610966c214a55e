/*
 * Shows the available aspect ratios as a horizontal list and applies the tapped one to the
 * FreestyleActivity. The adapter calls isSelected to mark the entry equal to the activity's
 * current ratio. Every change calls refreshSelection after setRatio, so the mark follows the new
 * ratio. The entry at position 0 takes a custom size from a SizeDialog instead of being applied
 * directly.
 */
package app.freestyle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RatioAdapter;
import app.dialog.SizeDialog;
import app.base.BasePanel;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.BubbleResources;
import app.util.ClickGuard;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.RatioEntity;

public class CollageBackgroundPanel extends BasePanel {
    private FreestyleActivity activity;
    private RatioAdapter ratioAdapter;

    public CollageBackgroundPanel(FreestyleActivity activity) {
        super(activity);
        this.activity = activity;
        initRecycler();
    }

    private void initRecycler() {
        // Fills the contentView field inherited from BasePanel; the view is inflated without a
        // parent.
        contentView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.ratio_panel, null);
        RecyclerView horizontalFilterRv = contentView.findViewById(ResourceIds2.ratio_list);
        horizontalFilterRv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        horizontalFilterRv.setAdapter(ratioAdapter = new RatioAdapter(activity, BubbleResources.getRatioList(activity), new RatioAdapter.RatioListener() {
            @Override
            public boolean isSelected(RatioEntity ratioEntity) {
                return activity.getCurrentRatio().equals(ratioEntity);
            }

            @Override
            public void onRatioClick(RatioEntity ratioEntity) {
                // Position 0 is the custom-size entry. If it is not the current ratio, its size is
                // first reset to 1 by 1, so the dialog opens at 1:1. If it already is current, the
                // last chosen size is kept and offered again.
                if (ratioEntity.getPosition() == 0) {
                    if (!activity.getCurrentRatio().equals(ratioEntity)) {
                        ratioEntity.setWidth(1);
                        ratioEntity.setHeight(1);
                    }
                    showSizeDialog(ratioEntity);
                } else {
                    // Tapping the ratio that is already current does nothing.
                    if (!activity.getCurrentRatio().equals(ratioEntity)) {
                        activity.setRatio(ratioEntity);
                        ratioAdapter.refreshSelection();
                    }
                }
            }
        }));
    }

    private void showSizeDialog(RatioEntity ratioEntity) {
        // The dialog appears only when ClickGuard.canClick() returns true; otherwise the tap shows
        // nothing.
        if (ClickGuard.canClick()) {
            SizeDialog sizeDialog = SizeDialog.newInstance(ratioEntity);
            sizeDialog.setOnSizeChangeListener(new SizeDialog.OnSizeChangeListener() {
                @Override
                public void onSizeChanged(float width, float height) {
                    // The confirmed size, e.g. 3 by 2, is stored on the entry before setRatio, so
                    // the activity receives the entry with its new dimensions.
                    ratioEntity.setWidth(width);
                    ratioEntity.setHeight(height);
                    activity.setRatio(ratioEntity);
                    ratioAdapter.refreshSelection();
                }
            });
            sizeDialog.show(activity.getSupportFragmentManager(), SizeDialog.class.getSimpleName());
        }
    }

}
