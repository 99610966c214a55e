/*
 * Lets the user try background patterns from the palette on the collage and then keep or discard
 * them, using the same save, apply and restore flow as ColorPanel. show saves the current
 * background params and sets applied. Each tap sets the tapped pattern on the collage at once.
 * Confirm clears applied and reports -8 when a pattern is set, while cancel or back restores the
 * saved params.
 */
package collage.panel;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageParentView;

import adapter.PatternAdapter;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import handler.BackHandler;
import color.BgPattern;
import palette.ColorPalette;
import res.R;
import util.DensityUtil;

import java.util.List;

public class PatternPanel implements View.OnClickListener, BackHandler {
    /**
     * True from show until confirm; onBackPressed restores the saved params only while it is set.
     */
    private boolean applied;
    private BgParams params;
    private CollageParentView parentView;
    private CollageActivity activity;
    private CollageTabPanel listener;
    private PatternAdapter adapter;
    /**
     * Patterns read once from ColorPalette when the panel is built.
     */
    private List<BgPattern> items;
    private View panelView;

    public PatternPanel(CollageActivity activity, CollageParentView parentView, CollageTabPanel listener) {
        this.activity = activity;
        this.parentView = parentView;
        this.listener = listener;
        panelView = activity.getLayoutInflater().inflate(R.layout.gradient_panel_view, null);
        // Touches on the panel are consumed so they do not reach views beneath it.
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        panelView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        panelView.findViewById(R.id.iv_ok).setOnClickListener(this);
        items = ColorPalette.from(activity).getPatterns();
        RecyclerView recyclerView = panelView.findViewById(R.id.recycler_gradient);
        int space = DensityUtil.dp(activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new PatternAdapter(activity, items, new PatternAdapter.GradientAdapterListener() {
            @Override
            public BgPattern getSelectedPattern() {
                // The selection is read from the collage each time, so no local selected index has
                // to be kept in sync.
                return parentView.getPattern();
            }

            @Override
            public void onPatternSelected(int position, BgPattern bean) {
                parentView.setPattern(bean);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void show(PanelContainer callback) {
        callback.show(this, panelView);
        // Params are saved right after showing, before any pattern is tapped, so they hold the
        // background as it was on opening.
        params = parentView.getBgParams();
        applied = true;
    }

    @Override
    public void onBackPressed() {
        if (applied) {
            parentView.restoreBgParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cancel) {
            activity.onBackPressed();
        } else if (v.getId() == R.id.iv_ok) {
            // Clearing applied first means a later onBackPressed keeps the chosen pattern.
            applied = false;
            // -8 is reported only when the collage has a pattern, whether it was tapped now or was
            // already set when the panel opened.
            if (parentView.getPattern() != null) {
                listener.refreshPanels(-8);
            }
            activity.onBackPressed();
        }
    }
}
