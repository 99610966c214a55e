/*
 * Shows a strip of shader styles and applies each tapped style to the FitView at once as a
 * preview. show snapshots the FitView's background params, and a back press while applied restores
 * them. Confirm keeps the preview. When a style was tapped or matched, confirm also sets
 * currentTab to the shader marker and refreshes every page.
 */
package app.editor.background;

import android.graphics.Color;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ShaderStyleAdapter;
import app.resources2.ResourceIdsGroupOne;
import res.ViewIds;
import app.settings.BubbleResources;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.editor.fit.FitView;

import handler.BackHandler;
import util.DensityUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

public class ShaderPanel implements View.OnClickListener, BackHandler {
    private PhotoEditorActivity activity;
    private FitView fitView;
    private View view;
    private BackgroundTabs tabs;
    private boolean applied;
    /**
     * Index of the highlighted style in the strip, or -1 when none.
     */
    private int selectedIndex = -1;
    private BgParams originalParams;
    private ShaderStyleAdapter adapter;

    public ShaderPanel(PhotoEditorActivity activity, FitView fitView, BackgroundTabs tabs) {
        this.activity = activity;
        this.fitView = fitView;
        this.tabs = tabs;
        this.view = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.panel_background_shaders, null);
        // Consuming every touch keeps taps on the panel from reaching views behind it.
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.view.findViewById(ViewIds.panel_background).setBackgroundColor(Color.TRANSPARENT);
        this.view.findViewById(ViewIds.btn_cancel).setOnClickListener(this);
        this.view.findViewById(ViewIds.btn_confirm).setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(ViewIds.shader_recycler);
        int paddingSpace = DensityUtil.dp2px(activity, 4.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(paddingSpace, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        this.adapter = new ShaderStyleAdapter(activity, new ShaderStyleAdapter.ShaderStyleAdapterListener() {
            @Override
            public void onStyleSelected(int index, int shaderType) {
                // The shader type goes to the FitView, while the position is kept for the
                // adapter's highlight.
                fitView.setBgShader(shaderType);
                selectedIndex = index;
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        recyclerView.setAdapter(this.adapter);
    }

    public void show(PanelHost panelHost) {
        panelHost.showPanel(this, this.view);
        this.originalParams = this.fitView.getBgParams();
        this.applied = true;
        // Only a shader background can match a style; for any other background selectedIndex keeps
        // its current value.
        if (this.fitView.getBgSource() instanceof Shader) {
            // Finds the position of the current shader in SHADER_DRAWABLES; the loop does not stop
            // early, so if the value occurs twice the last position wins.
            for (int i = 0; i < BubbleResources.SHADER_DRAWABLES.length; i++) {
                if (this.fitView.getBgShader() == BubbleResources.SHADER_DRAWABLES[i]) {
                    this.selectedIndex = i;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (this.applied) {
            this.fitView.restoreBgParams(this.originalParams);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.btn_cancel) {
            this.activity.onBackPressed();
        } else if (viewId == ViewIds.btn_confirm) {
            // Cleared before the back press so that, if it reaches onBackPressed here, the
            // confirmed shader is not rolled back.
            this.applied = false;
            if (this.selectedIndex >= 0) {
                this.tabs.setCurrentTabAndRefresh(-9);
            }
            this.activity.onBackPressed();
        }
    }
}
