/*
 * Hosts the background editing screen. It takes the activity's current bitmap, shows it in a
 * FitView sized to a chosen aspect ratio, and switches between five tool panels, each built the
 * first time it is needed and picked by the tag on a navigation item. A Palette pass collects up
 * to six colours from the photo for getSelectedItems. A post to fitView waits until layout has
 * given the views real sizes before it sizes the canvas, loads the first background and opens the
 * first tool. Picked colours go to the frame or filter tool, returning gallery results add photo
 * paths, and the apply button renders the FitView off the UI thread and hands the bitmap to the
 * activity.
 */
package app.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;

import app.base.BaseFragment;
import app.download.DownloadObserver;
import app.editor.background.AdjustPanel;
import app.editor.background.BackgroundTabs;
import app.editor.background.CurveTool;
import app.editor.background.OpacityPanel;
import app.editor.background.PanelHost;
import app.editor.background.PanelTabController;
import app.editor.background.RatioPanel;
import color.BgPattern;
import executor.BackgroundExecutor;
import app.navigation.NavigationListener;
import app.resources.R;
import app.settings.AppConfig;
import app.settings.ImageLoader;
import app.settings.LayoutHelper;
import util.BitmapUtils;
import gallery.EditorLauncher;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends BaseFragment
        implements View.OnTouchListener, View.OnClickListener, NavigationListener, ColorPickerView.OnColorPickListener {
    /**
     * Holds the ARGB colours Palette found, not positions. Each palette generation refills it, and
     * getSelectedItems reads it.
     */
    private final List selectedIndexes = new ArrayList<>();
    private PhotoEditorActivity activity;
    private ColorPickerView colorPicker;
    private FrameLayout toolContainer;
    private NavigationLayout navigationLayout;
    private FrameLayout topBar;
    private FrameLayout canvasContainer;
    private FitView fitView;
    private Bitmap sourceBitmap;

    private RatioEntity ratio;
    private AdjustPanel adjustPanel;
    private PanelHost panelHost;
    private RatioPanel overlayPanel;
    private PanelTabController filterTool;
    private CurveTool curveTool;
    private OpacityPanel shapeTool;
    private BackgroundTabs frameTool;
    /**
     * Photo paths, most recent first. The list is created only inside the post in onViewCreated,
     * so it is null until that runnable has run.
     */
    private ArrayList selectedPaths;

    /**
     * Builds the frame tool on first show and later only brings it forward. With show false it is
     * neither created nor hidden; it is only told its page is no longer selected, and this is how
     * onTabSelected switches it off.
     */
    private void showFrameTool(boolean show) {
        if (show) {
            if (frameTool == null) {
                frameTool = new BackgroundTabs(activity, this, panelHost, fitView);
                frameTool.attachTo(toolContainer);
            } else {
                frameTool.bringToFront(toolContainer);
            }
        }
        if (frameTool != null) {
            frameTool.setPageSelected(show);
        }
    }

    /**
     * Same build-once pattern as showFrameTool, but reuse goes through showIn and the active flag
     * goes to setAdjustActive.
     */
    private void showFilterTool(boolean show) {
        if (show) {
            if (filterTool == null) {
                filterTool = new PanelTabController(activity, this, fitView, adjustPanel);
                filterTool.attachTo(toolContainer);
            } else {
                filterTool.showIn(toolContainer);
            }
        }
        if (filterTool != null) {
            filterTool.setAdjustActive(show);
        }
    }

    /**
     * Unlike the frame and filter tools, this method and the next two take no show flag. The first
     * call builds and attaches the panel, and later calls only bring it to the front of
     * toolContainer.
     */
    private void showOverlayTool() {
        if (overlayPanel == null) {
            overlayPanel = new RatioPanel(activity, this);
            overlayPanel.attachTo(toolContainer);
        } else {
            overlayPanel.bringToFront(toolContainer);
        }
    }

    private void showCurveTool() {
        if (curveTool == null) {
            curveTool = new CurveTool(activity, this, fitView, adjustPanel);
            curveTool.attachTo(toolContainer);
        } else {
            curveTool.bringToFront(toolContainer);
        }
    }

    private void showShapeTool() {
        if (shapeTool == null) {
            shapeTool = new OpacityPanel(activity, fitView);
            shapeTool.attachTo(toolContainer);
        } else {
            shapeTool.bringToFront(toolContainer);
        }
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Returning true from onTouch consumes every touch that reaches the root, so taps do not
        // pass to views behind this fragment.
        rootView.setOnTouchListener(this);
        sourceBitmap = activity.getCurrentBitmap();
        // Collect the colours extracted from the photo
        Palette.from(sourceBitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                if (palette != null) {
                    // -1 is passed as the default for a missing swatch, so any result equal to -1
                    // is skipped below. The list keeps the order vibrant, dark vibrant, light
                    // vibrant, muted, dark muted, light muted, with at most six entries.
                    int nColor = palette.getVibrantColor(-1);
                    int hColor = palette.getDarkVibrantColor(-1);
                    int jColor = palette.getLightVibrantColor(-1);
                    int lColor = palette.getMutedColor(-1);
                    int gColor = palette.getDarkMutedColor(-1);
                    int iColor = palette.getLightMutedColor(-1);
                    // Cleared first so that a new generation replaces the colours instead of
                    // appending to them.
                    selectedIndexes.clear();
                    if (nColor != -1) {
                        selectedIndexes.add(Integer.valueOf(nColor));
                    }
                    if (hColor != -1) {
                        selectedIndexes.add(Integer.valueOf(hColor));
                    }
                    if (jColor != -1) {
                        selectedIndexes.add(Integer.valueOf(jColor));
                    }
                    if (lColor != -1) {
                        selectedIndexes.add(Integer.valueOf(lColor));
                    }
                    if (gColor != -1) {
                        selectedIndexes.add(Integer.valueOf(gColor));
                    }
                    if (iColor != -1) {
                        selectedIndexes.add(Integer.valueOf(iColor));
                    }
                    if (filterTool != null) {
                        filterTool.release();
                    }
                }
            }
        });
        topBar = rootView.findViewById(R.id.top_bar2);
        View closeButton = rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        View applyButton = rootView.findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(this);
        canvasContainer = rootView.findViewById(R.id.root_view2);
        fitView = rootView.findViewById(R.id.frame_edit);
        colorPicker = rootView.findViewById(R.id.picker_view);
        colorPicker.setListener(this);
        navigationLayout = rootView.findViewById(R.id.navigation_layout2);
        navigationLayout.setListener(this);
        LayoutHelper.initNavigation(activity, navigationLayout, EditorLauncher.getInstance().getConfig().getBackgroundMenus());
        toolContainer = rootView.findViewById(R.id.popup_panels_container3);

        // panelHost and adjustPanel must exist before any tool is built, because the frame, filter
        // and curve tools take them as constructor arguments.
        panelHost = new PanelHost(
                rootView.findViewById(R.id.bottom_panel_container),
                topBar
        );

        adjustPanel = new AdjustPanel(rootView.findViewById(R.id.overlapping_panel_container2));

        // Posting waits until fitView has been laid out. applyRatio divides by the container's
        // height and compares against fitView's size, and both are zero before layout.
        fitView.post(new Runnable() {
            @Override
            public void run() {
                RatioEntity ratioEntity = RatioEntity.getRatioEntity(activity, 6);
                applyRatio(ratioEntity);
                fitView.setBitmap(sourceBitmap, true);

                // The list starts with the activity's own image path as its only entry.
                selectedPaths = new ArrayList<>();
                selectedPaths.add(activity.getImagePath());

                // The path is loaded asynchronously into a bitmap. When it is ready it becomes
                // fitView's background at effect level 2, and the opacity seek bar is set to 2 to
                // match.
                ImageLoader.loadBitmap(activity, (String) selectedPaths.get(0), new CustomTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        showBitmap((Bitmap) resource, transition);
                    }

                    public void showBitmap(Bitmap bitmap, Transition transition) {
                        fitView.setBackgroundBitmap(bitmap);
                        fitView.setEffectLevel(2);
                        ((CustomSeekBar) BackgroundFragment.this.getRootView().findViewById(R.id.opace_seek)).setProgress(2);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });

                // setBackgroundPath runs right away, without waiting for the load above to finish.
                fitView.setBackgroundPath((String) selectedPaths.get(0));

                // Opens on the second menu item when there is more than one, otherwise the first.
                // The child's tag, not its position, decides which tool is shown, using the same 0
                // to 4 mapping as onTabSelected.
                int pos = EditorLauncher.getInstance().getConfig().getBackgroundMenus().size() > 1 ? 1 : 0;
                navigationLayout.selectItem(pos);
                int tag = (int) navigationLayout.getChildAt(pos).getTag();
                if (tag == 0) {
                    showOverlayTool();
                } else if (tag == 1) {
                    showFrameTool(true);
                } else if (tag == 2) {
                    showFilterTool(true);
                } else if (tag == 3) {
                    showCurveTool();
                } else if (tag == 4) {
                    showShapeTool();
                }
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        // The overlapping adjust panel gets the back press first, then the bottom panel host.
        // Returning false lets the default back handling go on.
        if (adjustPanel.onBackPressed()) {
            return true;
        }
        if (panelHost.onBackPressed()) return true;
        return false;
    }

    @Override
    public void onColorChanged(int value) {
        // The picked colour goes to whichever tool the tag of the selected navigation item names.
        // Tag 1 feeds frameTool.selectTab, tag 2 feeds filterTool.setAdjustValue, and any other
        // tag drops the colour.
        int index = navigationLayout.getSelectedIndex();
        int type = (int) navigationLayout.getChildAt(index).getTag();
        if (type == 1) {
            frameTool.selectTab(value);
        } else if (type == 2) {
            filterTool.setAdjustValue(value);
        }
    }

    public ArrayList getPhotoPaths() {
        return selectedPaths;
    }

    public RatioEntity getRatio() {
        return this.ratio;
    }

    /**
     * Wraps each palette colour in a BgPattern with 0 as its first argument, in palette order.
     * Returns an empty list before the palette has been generated or when it found no swatch.
     */
    public List getSelectedItems() {
        List list = new ArrayList<BgPattern>();
        for (int n = 0; n < selectedIndexes.size(); n++) {
            list.add(new BgPattern(0, (Integer) selectedIndexes.get(n)));
        }
        return list;
    }

    public void showColorPicker() {
        // The picker samples a snapshot of fitView as it is drawn now, so picked colours match the
        // composed image. reset runs after the new source has been set.
        colorPicker.setVisibility(View.VISIBLE);
        colorPicker.setSourceBitmap(BitmapUtils.captureView(fitView));
        colorPicker.reset();
    }

    @Override
    public void hideColorPicker() {
        colorPicker.setVisibility(View.GONE);
        // Clearing the source drops the picker's reference to the captured snapshot while it is
        // hidden.
        colorPicker.setSourceBitmap(null);
    }

    /**
     * Stores the ratio, then sizes fitView and the colour picker to the largest box of that ratio
     * that fits canvasContainer, rounded to the nearest pixel. Example: a 1080x1920 container has
     * ratio 0.5625. A 3:4 ratio (0.75) is wider, so width stays 1080 and height becomes 1080/0.75
     * + 0.5, truncated to 1440.
     */
    public void applyRatio(RatioEntity ratio) {
        this.ratio = ratio;

        float viewSizeRatio;
        float canvasWidth;
        float canvasHeight = canvasContainer.getHeight();
        float canvasSizeRatio = (float) canvasContainer.getWidth() / canvasHeight;

        viewSizeRatio = ratio.getWidth() / ratio.getHeight();
        // If fitView already has this ratio, the layout is left as it is; the ratio field has
        // still been updated above.
        if (viewSizeRatio == (float) fitView.getWidth() / fitView.getHeight()) return;

        canvasWidth = canvasContainer.getWidth();
        // A ratio wider than the container fills its width. Otherwise the box fills the
        // container's height and the width is derived from it.
        if (viewSizeRatio > canvasSizeRatio) {
            canvasHeight = (int) (canvasWidth / viewSizeRatio + 0.5F);
        } else {
            canvasWidth = (int) (canvasHeight * viewSizeRatio + 0.5F);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fitView.getLayoutParams();
        layoutParams.width = (int) canvasWidth;
        layoutParams.height = (int) canvasHeight;
        fitView.setLayoutParams(layoutParams);

        // The picker gets the same size so that its snapshot lines up with fitView.
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) colorPicker.getLayoutParams();
        layoutParams1.width = (int) canvasWidth;
        layoutParams1.height = (int) canvasHeight;
        colorPicker.setLayoutParams(layoutParams1);
    }


    @Override
    public void onTabSelected(int index) {
        // Selecting the item that is already selected does nothing, so no tool is rebuilt or
        // toggled.
        if (navigationLayout.getSelectedIndex() == index) {
            return;
        }
        navigationLayout.selectItem(index);
        int type = (int) navigationLayout.getChildAt(index).getTag();

        // The frame and filter tools are switched off explicitly whenever another tab is chosen.
        // The other three tools never receive an off call.
        if (type == 0) {
            showOverlayTool();
            showFilterTool(false);
            showFrameTool(false);
        } else if (type == 1) {
            showFrameTool(true);
            showFilterTool(false);
        } else if (type == 2) {
            showFilterTool(true);
            showFrameTool(false);
        } else if (type == 3) {
            showCurveTool();
            showFilterTool(false);
            showFrameTool(false);
        } else if (type == 4) {
            showShapeTool();
            showFilterTool(false);
            showFrameTool(false);
        }
        // Any open colour picker closes on every tab change, because the tool that would receive
        // its colour may have changed.
        hideColorPicker();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 34 and 39 both refresh the frame tool's background page and, when the result
        // carries a group name, select that group. This happens whatever the result code is.
        if (requestCode == 34 || requestCode == 39) {
            if (frameTool != null) {
                frameTool.refreshBackgroundPage();
                if (data != null) {
                    String name = data.getStringExtra("key_use_group");
                    if (name != null) frameTool.selectGroup(name);
                }
            }
        } else if (requestCode == 51) {
            // A new photo goes to the front of the list and is never
            // added twice; the flag tells the frame tool which of the two requests returned.
            if (Activity.RESULT_OK == resultCode && data != null) {
                ImageEntity entity = data.getParcelableExtra("key_selected_photo");
                if (entity != null) {
                    if (!selectedPaths.contains(entity.getData())) {
                        // Example: with paths [a], a returned b gives [b, a]. Returning a again
                        // leaves the list unchanged, though updateCustomSearch still runs.
                        selectedPaths.add(0, entity.getData());
                    }
                    frameTool.updateCustomSearch(entity.getData(), false);
                }
            }
        } else if (requestCode == 52) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                ImageEntity entity = data.getParcelableExtra("key_selected_photo");
                if (entity != null) {
                    if (!selectedPaths.contains(entity.getData())) {
                        selectedPaths.add(0, entity.getData());
                    }
                    frameTool.updateCustomSearch(entity.getData(), true);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_background;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity; any other context fails this cast when the
        // fragment is attached.
        activity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            closeFragment();
        } else if (id == R.id.btn_apply) {
            // The picker is hidden and a loading indicator shown before the render starts.
            hideColorPicker();
            activity.showLoading(true);
            // Render the result off the UI thread, then hand it back to the activity
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Output width is the configured save size, and the height keeps fitView's
                    // aspect. Example: a 1080x1350 fitView and a save size of 2160 give scale 2.0
                    // and a 2160x2700 bitmap.
                    int width = AppConfig.getInstance().getSaveSize();
                    float scale = width / (float) fitView.getWidth();
                    Bitmap result = fitView.createBitmap(scale, width, (int) (fitView.getHeight() * scale));
                    // The activity's views must be updated on the UI thread, so the result is
                    // posted back there before the fragment closes.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showLoading(false);
                            activity.updateBitmap(result);
                            closeFragment();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        DownloadObserver.clear();
        super.onDestroy();
    }
}
