/*
 * Shows the pattern list from ColorPalette in an overlay and applies each tapped pattern to the
 * freestyle background as a preview. Unlike the color and shader panels it keeps no selected
 * index: the adapter reads the highlighted pattern straight from the parent view. show snapshots
 * the background parameters so cancel can restore them through onBackPressed. Confirm skips the
 * restore and records the pattern state when a pattern is set.
 */
package app.freestyle;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;

import java.util.List;

import adapter.PatternAdapter;
import handler.BackHandler;
import color.BgPattern;
import palette.ColorPalette;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import util.DensityUtil;
import decoration.SpaceItemDecoration2;

public class PatternPanel implements View.OnClickListener, BackHandler {
    private FreestyleActivity activity;
    private FreestyleParentView parentView;
    private FreestyleTabPanel editor;
    private View rootView;
    private PatternAdapter adapter;
    private BgParams params;
    /**
     * Stays true from show until confirm; while it is true, onBackPressed writes params back and
     * discards the previewed pattern.
     */
    private boolean apply;
    private List items;

    public PatternPanel(FreestyleActivity activity, FreestyleParentView parentView, FreestyleTabPanel editor) {
        this.activity = activity;
        this.parentView = parentView;
        this.editor = editor;
        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.freestyle_bg_pattern, null);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches on the panel background so they do not fall
                // through to the views underneath.
                return true;
            }
        });
        rootView.findViewById(ResourceIds2.btn_cancel).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.btn_confirm).setOnClickListener(this);
        items = ColorPalette.getInstance(activity).getPatterns();
        RecyclerView recyclerView = rootView.findViewById(ResourceIds2.pattern_list);
        int space = DensityUtil.dp2px(activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new PatternAdapter(activity, items, new PatternAdapter.GradientAdapterListener() {
            @Override
            public BgPattern getSelectedPattern() {
                // The selection comes from the parent view, so it matches whatever pattern is
                // currently applied, including one set before the panel opened.
                return parentView.getBgPattern();
            }

            @Override
            public void onPatternSelected(int pos, BgPattern gradient) {
                parentView.setBgPattern(gradient);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void show(OverlayPanel windowCall) {
        windowCall.show(this, rootView);
        params = parentView.getBgParams();
        apply = true;
    }

    @Override
    public void onBackPressed() {
        if (apply) {
            parentView.setBgParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ResourceIds2.btn_cancel) {
            activity.onBackPressed();
        } else if (i == ResourceIds2.btn_confirm) {
            apply = false;
            // A non-null pattern on the view, whether picked now or already present, is enough to
            // mark the pattern group active.
            if (parentView.getBgPattern() != null) {
                editor.setPageState(-8);
            }
            activity.onBackPressed();
        }
    }
}
