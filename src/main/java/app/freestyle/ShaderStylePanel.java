/*
 * Lists shader styles in an overlay, applies the tapped style to the freestyle background as a
 * preview, and tracks its position in select, which the adapter reads back to highlight it. show
 * snapshots the background parameters and, for a shader background, finds the current style's
 * position in BubbleResources.styles. Cancel restores the snapshot through onBackPressed, while
 * confirm keeps the preview and records the shader state.
 */
package app.freestyle;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;

import app.adapter.ShaderStyleAdapter;
import handler.BackHandler;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.BubbleResources;
import util.DensityUtil;
import decoration.SpaceItemDecoration2;

public class ShaderStylePanel implements View.OnClickListener, BackHandler {
    private FreestyleActivity activity;
    private FreestyleParentView parentView;
    private FreestyleTabPanel editor;
    private View rootView;
    private ShaderStyleAdapter adapter;
    /**
     * Adapter position of the chosen style; show fills it with the matching index of
     * BubbleResources.styles.
     */
    private int select = -1;
    private BgParams params;
    private boolean apply;

    public ShaderStylePanel(FreestyleActivity activity, FreestyleParentView parentView, FreestyleTabPanel editor) {
        this.activity = activity;
        this.parentView = parentView;
        this.editor = editor;
        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.freestyle_bg_shader, null);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(ResourceIds2.btn_cancel).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.btn_confirm).setOnClickListener(this);
        RecyclerView recyclerView = rootView.findViewById(ResourceIds2.shader_list);
        int space = DensityUtil.dp2px(activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ShaderStyleAdapter(activity, new ShaderStyleAdapter.ShaderStyleAdapterListener() {
            @Override
            public void onStyleSelected(int pos, int shaderStyle) {
                // The style is applied to the view at once, before confirm; cancel relies on the
                // snapshot in params to undo it.
                parentView.setShaderStyle(shaderStyle);
                select = pos;
            }

            @Override
            public int getSelectedIndex() {
                return select;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void show(OverlayPanel windowCall) {
        windowCall.show(this, rootView);
        params = parentView.getBgParams();
        apply = true;
        // Only a Shader background has a style to match; other backgrounds leave select at -1.
        if (parentView.getBackgroundObject() instanceof Shader) {
            // The loop does not stop at a match, so if a style value appears twice the last index
            // wins; for example, styles {3, 7, 3} with current style 3 gives select 2.
            for (int i = 0; i < BubbleResources.styles.length; i++) {
                if (parentView.getShaderStyle() == BubbleResources.styles[i]) {
                    select = i;
                }
            }
        }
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
            // Without a selected style the page state is left as it was.
            if (select >= 0) {
                editor.setPageState(-9);
            }
            activity.onBackPressed();
        }
    }
}
