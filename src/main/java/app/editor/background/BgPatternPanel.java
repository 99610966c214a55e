/*
 * Lists the palette's background patterns in a sub-panel and applies a tapped pattern to the
 * FitView at once as a preview. As in the colour panel, show saves the background params, and
 * onBackPressed restores them only while shown is true. Cancel keeps shown true, so the preview is
 * undone. Confirm clears it before going back, and marks tab -8 when the view holds a pattern.
 */
package app.editor.background;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.editor.fit.FitView;

import java.util.List;

import adapter.PatternAdapter;
import handler.BackHandler;
import color.BgPattern;
import palette.ColorPalette;
import decoration.SpaceItemDecoration2;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import util.DensityUtil;

public class BgPatternPanel implements View.OnClickListener, BackHandler {

    private PhotoEditorActivity activity;
    private FitView fitView;
    /**
     * Background settings saved in show and restored on back while shown.
     */
    private BgParams params;
    private boolean shown;
    private View rootView;
    private List patterns;
    private PatternAdapter adapter;
    private BackgroundTabs controller;

    public BgPatternPanel(PhotoEditorActivity activity, FitView fitView, BackgroundTabs controller) {
        this.activity = activity;
        this.fitView = fitView;
        this.controller = controller;
        this.rootView = activity.getLayoutInflater().inflate(LayoutIds.bgPatternPanel, null);
        // Takes every touch so taps do not fall through to the editor beneath the panel.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        this.rootView.findViewById(ViewIds.panelBackground).setBackgroundColor(Color.TRANSPARENT);
        this.rootView.findViewById(ViewIds.cancelButton).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.confirmButton).setOnClickListener(this);

        // Patterns come from the shared palette singleton and are handed to the adapter as the
        // list.
        this.patterns = ColorPalette.getInstance(activity).getPatterns();

        RecyclerView patternsView = this.rootView.findViewById(ViewIds.patternList);
        int spacing = DensityUtil.dpToPx(activity, 4);
        patternsView.addItemDecoration(new SpaceItemDecoration2(spacing, true, false));
        patternsView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // The adapter gets its highlight from getSelectedPattern, which reads the view each time,
        // so no selected index is kept here.
        adapter = new PatternAdapter(activity, this.patterns, new PatternAdapter.GradientAdapterListener() {
            @Override
            public void onPatternSelected(int index, BgPattern pattern) {
                // Applied at once as a preview; back restores the saved params unless confirm has
                // run.
                fitView.setBgPattern(pattern);
            }

            @Override
            public BgPattern getSelectedPattern() {
                return fitView.getBgPattern();
            }
        });
        patternsView.setAdapter(this.adapter);
    }




    public void show(PanelHost panelHost) {
        panelHost.attach(this, rootView);
        // Saved on opening, before any pattern is tapped, so back returns to the state from before
        // the panel.
        this.params = this.fitView.getBgParams();
        this.shown = true;
    }

    @Override
    public void onBackPressed() {
        if (this.shown) {
            this.fitView.setBgParams(this.params);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.cancelButton) {
            // shown stays true, so back handling restores the saved background.
            this.activity.onBackPressed();
        } else if (id == ViewIds.confirmButton) {
            this.shown = false;
            // Checked on the view, not on a tap record: if no pattern is set, the current tab is
            // left as it was.
            if (fitView.getBgPattern() != null) {
                this.controller.setCurrentTabAndRefresh(-8);
            }
            this.activity.onBackPressed();
        }
    }
}
