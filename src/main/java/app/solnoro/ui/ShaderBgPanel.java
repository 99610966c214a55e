/*
 * Same keep-or-undo flow as the image panel, but for shader styles. show saves a copy of the
 * background parameters and preselects the current style, and each tap applies a shader id at
 * once. Cancel or back restores the copy, while confirm keeps the style and stores -9 as the
 * container's current id when a style was chosen. The style adapter is built without a list.
 */
package app.solnoro.ui;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ShaderStyleAdapter;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.BubbleResources;
import handler.BackHandler;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import decoration.SpaceItemDecoration2;
import util.DensityUtil;

public class ShaderBgPanel implements View.OnClickListener, BackHandler {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    private BackgroundPanel container;
    /**
     * Position of the chosen style; -1 until a tap or a match found in show.
     */
    private int selectedIndex = -1;
    private boolean changed;
    private BgParams savedParams;
    private ShaderStyleAdapter adapter;
    private final View view;

    public ShaderBgPanel(SolnoRoActivity activity, SolnoRoConfigure configure, BackgroundPanel container) {
        this.activity = activity;
        this.configure = configure;
        this.container = container;

        this.view = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layout_bg_shader, null);
        // Swallow touches so they don't reach the views below the panel
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.view.findViewById(ResourceIds2.btn_cancel).setOnClickListener(this);
        this.view.findViewById(ResourceIds2.btn_confirm).setOnClickListener(this);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(ResourceIds2.shader_recycler);
        int space = DensityUtil.dpToPx(activity, 4);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration2(space, true, false));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ShaderStyleAdapter(activity, new ShaderStyleAdapter.ShaderStyleAdapterListener() {
            @Override
            public void onStyleSelected(int position, int shaderId) {
                // The shader is applied in the same call, unlike the image panel's asynchronous
                // load, so the index and the background change together.
                configure.setShaderBg(shaderId);
                activity.refreshBackground();
                selectedIndex = position;
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    public void show(OverlayContainer listener) {
        listener.show(this, this.view);
        savedParams = configure.getBgParams();
        changed = true;
        if (configure.getBgObject() instanceof Shader) {
            // The loop has no break, so if a drawable id appears more than once the last matching
            // position wins, and with no match selectedIndex keeps its previous value; a drawable
            // id equal to SHADER_DRAWABLES[2] gives 2.
            for (int i = 0; i < BubbleResources.SHADER_DRAWABLES.length; i++) {
                if (configure.getShaderDrawableId() == BubbleResources.SHADER_DRAWABLES[i]) {
                    selectedIndex = i;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // True from show until confirm, so a cancel or a plain back restores savedParams and
        // redraws the background.
        if (changed) {
            configure.setBgParams(savedParams);
            activity.refreshBackground();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.btn_cancel) {
            activity.onBackPressed();
        } else if (id == ResourceIds2.btn_confirm) {
            // Cleared before the back step so that onBackPressed leaves the new style in place.
            changed = false;
            if (selectedIndex >= 0) {
                // -9 is stored whichever style was picked, so this id does not depend on the
                // chosen style.
                container.setCurrentId(-9);
            }
            activity.onBackPressed();
        }
    }
}
