/*
 * Shows a horizontal list of aspect ratios and applies the tapped one to the background editor.
 * The entry at position 0 is a custom ratio whose width and height come from a SizeDialog, while
 * other entries apply directly. After each change the adapter refreshes its selection, which it
 * reads through isSelected against the editor's current ratio.
 */
package app.editor.background;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RatioAdapter;
import app.background.BackgroundFragment;
import app.dialog.SizeDialog;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.BubbleResources;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.RatioEntity;

import app.util.ClickGuard;

public class RatioPanel {

    private PhotoEditorActivity activity;
    private BackgroundFragment editor;
    private View root;
    private RatioAdapter ratioAdapter;

    public RatioPanel(PhotoEditorActivity activity, BackgroundFragment editor) {
        this.activity = activity;
        this.editor = editor;

        root = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.panelRatio, null);
        RecyclerView recyclerView = root.findViewById(ResourceIds2.ratioRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));

        ratioAdapter = new RatioAdapter(this.activity, BubbleResources.getRatios(this.activity), new RatioAdapter.RatioListener() {
            @Override
            public boolean isSelected(final RatioEntity entity) {
                // Selection is decided by equals against the editor's ratio, not by list position.
                return editor.getRatio().equals(entity);
            }

            @Override
            public void onRatioClick(RatioEntity entity) {
                // Custom entry: if it is not the active ratio, its size is reset to 1x1 so the
                // dialog opens at a square; if it is active, the dialog opens with its current
                // values.
                if (entity.getPosition() == 0) {
                    if (!editor.getRatio().equals(entity)) {
                        entity.setWidth(1);
                        entity.setHeight(1);
                    }
                    showRatioDialog(entity);
                } else if (!editor.getRatio().equals(entity)) {
                    editor.applyRatio(entity);
                    ratioAdapter.refreshSelection();
                }
            }
        });

        recyclerView.setAdapter(ratioAdapter);
    }

    private void showRatioDialog(final RatioEntity entity) {
        // Nothing opens unless ClickGuard allows the click.
        if (ClickGuard.isClickAllowed()) {
            SizeDialog dialog = SizeDialog.newInstance(entity);
            dialog.setOnSizeChangeListener(new SizeDialog.OnSizeChangeListener() {
                @Override
                public void onSizeChanged(float width, float height) {
                    // The entity is updated in place and applied again, so the custom entry keeps
                    // the chosen size for the next tap.
                    entity.setWidth(width);
                    entity.setHeight(height);
                    editor.applyRatio(entity);
                    ratioAdapter.refreshSelection();
                }
            });
            dialog.show(activity.getSupportFragmentManager(), SizeDialog.class.getSimpleName());
        }
    }

    public void attachTo(FrameLayout parent) {
        parent.addView(root);
    }

    public void bringToFront(FrameLayout parent) {
        parent.bringChildToFront(root);
    }

}
