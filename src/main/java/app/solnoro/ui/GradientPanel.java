/*
 * Overlay panel listing the ColorPalette gradients. A tap applies the gradient at once through
 * setGradientBg. show snapshots the BgParams and sets changed, so onBackPressed restores that
 * snapshot. Confirm clears changed before going back, which keeps the choice, and records type -8
 * when the configure holds a gradient entity.
 */
package app.solnoro.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import java.util.List;

import adapter.PatternAdapter;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import decoration.SpaceItemDecoration2;
import handler.BackHandler;
import color.BgPattern;
import palette.ColorPalette;
import util.DensityUtil;

public class GradientPanel implements View.OnClickListener, BackHandler {

    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    /**
     * While true, onBackPressed restores savedParams.
     */
    private boolean changed;
    private BackgroundPanel callback;
    private BgParams savedParams;
    private PatternAdapter adapter;
    private List gradients;
    private final View rootView;


    public GradientPanel(SolnoRoActivity activity, SolnoRoConfigure configure, BackgroundPanel callback) {
        this.activity = activity;
        this.configure = configure;
        this.callback = callback;
        this.rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.solnoRoGradientPanel, null);
        // Consume touches so they don't reach views below the panel
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        this.rootView.findViewById(ResourceIds2.cancelButton).setOnClickListener(this);
        this.rootView.findViewById(ResourceIds2.confirmButton).setOnClickListener(this);
        this.gradients = ColorPalette.getInstance(activity).getGradients();

        RecyclerView recyclerView = rootView.findViewById(ResourceIds2.gradientRecyclerView);
         int padding = DensityUtil.dp2px(activity, 4.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(padding, true, false));

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        this.adapter = new PatternAdapter(activity, this.gradients, new PatternAdapter.GradientAdapterListener() {
            @Override
            public BgPattern getSelectedPattern() {
                // The selection is read from the configure each time, not stored in this panel.
                return configure.getGradientColorEntity();
            }

            @Override
            public void onPatternSelected(int i, BgPattern gradientColorObject) {
                // Applied straight away, so the preview changes before confirm.
                configure.setGradientBg(gradientColorObject);
                activity.refreshBackground();
            }
        });
        recyclerView.setAdapter(this.adapter);
    }

    public void show(OverlayContainer container) {
        container.show(this, rootView);
        // The snapshot is taken when the panel opens; back press restores this state.
        this.savedParams = configure.getBgParams();
        this.changed = true;
    }


    @Override
    public void onBackPressed() {
        if (changed) {
            configure.setBgParams(savedParams);
            activity.refreshBackground();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.cancelButton) {
            activity.onBackPressed();
        } else if (id == ResourceIds2.confirmButton) {
            // Cleared before going back so onBackPressed keeps the gradient instead of restoring
            // the snapshot.
            changed = false;
            // -8 is recorded whenever the configure holds a gradient entity, including one that
            // was set before this panel opened.
            if (configure.getGradientColorEntity() != null) {
                callback.setSelectedType(-8);
            }
            activity.onBackPressed();
        }
    }
}
