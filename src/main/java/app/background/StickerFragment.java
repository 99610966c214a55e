/*
 * Lets the user place image stickers over the host activity's current bitmap, tune the selected
 * one, and bake them all into a new bitmap. initViews reads the bitmap, sizes the sticker view to
 * its aspect ratio, and wires four tabs whose panels drive alpha, opacity and adjust values. It
 * also registers with MainThreadDispatcher, so picked resources arrive as subscribed events. Those
 * handlers load each pick through Glide and add it as a PathLayer. Tab and panel state is shared
 * by the sticker listener and onClick. Save renders on a background executor at the source size
 * and returns the result on the UI thread.
 */
package app.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseFragment;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import org.greenrobot.eventbus.Subscribe;
import executor.BackgroundExecutor;
import com.bumptech.glide.request.transition.Transition;
import imageload.ImageLoadCallback;
import app.layer.LayerTouchListener;
import app.layer.PathLayer;
import app.mainthread.MainThreadDispatcher;
import listener.SeekBarListener;
import app.model.BackgroundUpdateEvent;
import app.model.LabelIndex;
import app.model.TextHolder;
import app.editor.panel.ResourcePanel;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.settings.LayoutHelper;
import sticker.Sticker;

/**
 * Every touch on the root view is consumed by onTouch, and all button and tab clicks go through
 * the single onClick dispatcher below.
 */
public class StickerFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {
    private PhotoEditorActivity editorActivity;
    /**
     * Resource group name read from the "key_use_group" argument; when it is non-empty, initViews
     * preselects that group on the resource panel.
     */
    private String groupKey;

    private View flipPanel;
    private StickerView stickerView;
    private ImageView previewImage;
    private Bitmap sourceBitmap;

    private LinearLayout alphaTab;
    private View alphaPanel;
    private CursorSeekBar alphaSeekBar;
    private TextView alphaValueText;

    private LinearLayout colorTab;
    private View colorPanel;
    private CustomSeekBar opacitySeekBar;
    private TextView opacityValueText;

    private LinearLayout adjustTab;
    private View adjustPanel;
    private CustomSeekBar adjustSeekBar;
    private TextView adjustValueText;

    /**
     * Tab that is currently highlighted, or null when a touch or click has hidden all panels;
     * previousTab keeps the last one so onItemDeleted can bring it back.
     */
    private LinearLayout currentTab;
    private LinearLayout previousTab;
    private LinearLayout editTab;
    private ResourcePanel stickerController;

    /**
     * Starts true so that the setPanelsVisible(false) call at the end of initViews passes the
     * early return and actually disables the tabs.
     */
    private boolean panelsVisible = true;

    /**
     * Stores the group under "key_use_group", the same key initViews reads from the arguments and
     * onActivityResult reads from the result intent.
     */
    public static StickerFragment newInstance(String groupKey) {
        StickerFragment fragment = new StickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_use_group", groupKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.fragment_sticker;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isDismissBlocked() {
        return false;
    }

    /**
     * Enables or disables all four tabs together, and returns early when the state is unchanged so
     * the tabs are not touched twice.
     */
    private void setPanelsVisible(boolean visible) {
        if (panelsVisible == visible)
            return;
        panelsVisible = visible;
        LayoutHelper.setTabEnabled(alphaTab, visible);
        LayoutHelper.setTabEnabled(editTab, visible);
        LayoutHelper.setTabEnabled(colorTab, visible);
        LayoutHelper.setTabEnabled(adjustTab, visible);
    }

    /**
     * Does nothing when the tab is already selected. Otherwise it unhighlights the old tab,
     * highlights the new one, and shows only the panel that belongs to it. The flip panel shares
     * the adjust panel's visibility, and edit mode is on only under the edit tab. Passing null
     * hides every panel and turns edit mode off.
     */
    private void setSelectedTab(LinearLayout selectedTab) {
        if (selectedTab == currentTab)
            return;
        previousTab = currentTab;
        currentTab = selectedTab;
        if (previousTab != null)
            LayoutHelper.setTabSelected(editorActivity, previousTab, false);
        if (currentTab != null)
            LayoutHelper.setTabSelected(editorActivity, currentTab, true);
        alphaPanel.setVisibility(currentTab == alphaTab ? View.VISIBLE : View.GONE);
        colorPanel.setVisibility(currentTab == colorTab ? View.VISIBLE : View.GONE);
        adjustPanel.setVisibility(currentTab == adjustTab ? View.VISIBLE : View.GONE);
        flipPanel.setVisibility(currentTab == adjustTab ? View.VISIBLE : View.GONE);
        stickerView.setEditEnabled(currentTab == editTab);
    }

    @Override
    public void closeEditor() {
        if (isDismissBlocked()) {
            return;
        }
        super.closeEditor();
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.setOnTouchListener(this);
        // Without a bitmap the editor closes and returns before any view is wired, so no listener
        // is set and the dispatcher registration never happens.
        sourceBitmap = editorActivity.getCurrentBitmap();
        if (sourceBitmap == null) {
            closeEditor();
            return;
        }
        groupKey = getArguments().getString("key_use_group");

        rootView.findViewById(ResourceIds2.btn_close).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.btn_save).setOnClickListener(this);
        flipPanel = rootView.findViewById(ResourceIds2.layout_flip);
        rootView.findViewById(ResourceIds2.btn_undo).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.btn_redo).setOnClickListener(this);
        stickerView = (StickerView) rootView.findViewById(ResourceIds2.sticker_view);
        previewImage = (ImageView) rootView.findViewById(ResourceIds2.image_view);

        FrameLayout container = (FrameLayout) rootView.findViewById(ResourceIds2.sticker_container);

        // 按图片比例调整贴纸视图尺寸
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, once the container has a measured size, and fits the view
                // inside it at the bitmap's aspect ratio. Example: container 1080x1600 gives fs
                // 0.675, and bitmap 2000x1000 gives fi 2.0. Since fs < fi, the width fills at 1080
                // and the height is 1080 / 2.0 = 540.
                float fs = (float) container.getWidth() / (float) container.getHeight();
                float fi = (float) sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                if (fs > fi) {
                    layoutParams.height = container.getHeight();
                    layoutParams.width = (int) (container.getHeight() * fi);
                } else {
                    layoutParams.width = container.getWidth();
                    layoutParams.height = (int) (container.getWidth() / fi);
                }
                stickerView.setLayoutParams(layoutParams);
                previewImage.setImageBitmap(sourceBitmap);
            }
        });


        // Selecting a sticker leaves adjust mode, opens the alpha tab, enables the tabs, resets
        // the alpha bar to 0, and maps the sticker's 0-255 opacity onto the 0-100 bar.
        stickerView.setOnStickerListener(new LayerTouchListener() {
            @Override
            public void onItemSelected(Sticker sticker) {
                stickerView.setAdjustMode(false);
                setSelectedTab(alphaTab);
                setPanelsVisible(true);
                alphaSeekBar.setProgress(0, true);
                // Example: opacity 128 gives 128 / 255f * 100 = 50.2, which truncates to 50.
                opacitySeekBar.setProgress((int) (sticker.getOpacity() / 255f * 100));
            }

            @Override
            public void onItemClicked(Sticker sticker) {
                // With exactly one sticker, a click closes the editor. With more than one, it only
                // hides the panels.
                if (stickerView.getStickerCount() == 1) {
                    closeEditor();
                } else {
                    setSelectedTab(null);
                    setPanelsVisible(false);
                }
            }

            @Override
            public void onItemDeleted(Sticker sticker) {
                // previousTab is restored only when a touch or click has cleared the selection.
                // The cast matches onSelectedDecorate, which adds PathLayer instances.
                if (currentTab == null)
                    setSelectedTab(previousTab);
                setPanelsVisible(true);
                ((PathLayer) sticker).resetRotation();
                alphaSeekBar.setProgress(0, true);
                opacitySeekBar.setProgress((int) (sticker.getOpacity() / 255f * 100));
            }

            @Override
            public void onTouchEvent(MotionEvent event) {
                // Any touch event on the sticker view clears the tab selection and disables the
                // tabs until a sticker is selected again.
                setSelectedTab(null);
                setPanelsVisible(false);
            }
        });

        alphaPanel = rootView.findViewById(ResourceIds2.layout_alpha);
        alphaSeekBar = (CursorSeekBar) rootView.findViewById(ResourceIds2.seekbar_alpha);
        alphaSeekBar.setOnSeekBarChangeListener(new CursorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CursorSeekBar seekBar, float value, boolean fromUser) {
                // The label always follows the bar, but the sticker is changed only for user drags
                // while a sticker is selected.
                alphaValueText.setText(String.valueOf((int) value));
                if (fromUser && stickerView.getCurrentSticker() != null) {
                    stickerView.getCurrentSticker().setAlphaValue(value);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(CursorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(CursorSeekBar seekBar) {

            }
        });
        alphaValueText = (TextView) rootView.findViewById(ResourceIds2.tv_alpha);

        colorPanel = rootView.findViewById(ResourceIds2.layout_color);
        opacitySeekBar = (CustomSeekBar) rootView.findViewById(ResourceIds2.seekbar_opacity);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacityValueText.setText(String.valueOf(progress));
                if (fromUser && stickerView.getCurrentSticker() != null) {
                    // Maps the 0-100 bar back to 0-255. Example: 50 gives 50 * 255 / 100f = 127.5,
                    // which is stored as 127.
                    stickerView.getCurrentSticker().setOpacity((int) (progress * 255 / 100f));
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
        opacityValueText = (TextView) rootView.findViewById(ResourceIds2.tv_opacity);

        adjustPanel = rootView.findViewById(ResourceIds2.layout_adjust);
        adjustSeekBar = (CustomSeekBar) rootView.findViewById(ResourceIds2.seekbar_adjust);
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                adjustValueText.setText(String.valueOf(progress));
                // Unlike the other bars, this one forwards every change, user-made or not and with
                // or without a selection, to the sticker view.
                stickerView.setAdjustProgress(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
        adjustValueText = (TextView) rootView.findViewById(ResourceIds2.tv_adjust);

        alphaTab = (LinearLayout) rootView.findViewById(ResourceIds2.tab_alpha);
        alphaTab.setOnClickListener(this);
        LayoutHelper.setupTab(alphaTab, ResourceIds.ic_tab_alpha, ResourceIds3.text_alpha);

        editTab = (LinearLayout) rootView.findViewById(ResourceIds2.tab_edit);
        editTab.setOnClickListener(this);
        LayoutHelper.setupTab(editTab, ResourceIds.ic_tab_edit, ResourceIds3.text_edit);

        colorTab = (LinearLayout) rootView.findViewById(ResourceIds2.tab_color);
        colorTab.setOnClickListener(this);
        LayoutHelper.setupTab(colorTab, ResourceIds.ic_tab_color, ResourceIds3.text_color);

        adjustTab = (LinearLayout) rootView.findViewById(ResourceIds2.tab_adjust);
        adjustTab.setOnClickListener(this);
        LayoutHelper.setupTab(adjustTab, ResourceIds.ic_tab_adjust, ResourceIds3.text_adjust);

        rootView.findViewById(ResourceIds2.btn_open_panel).setOnClickListener(this);

        // Tabs stay disabled until a sticker is selected or deleted.
        setPanelsVisible(false);

        // The picked stickers and the decoration updates come through the app's dispatcher.
        MainThreadDispatcher.getInstance().register(this);
        // The panel receives the activity, this fragment and the sticker view, and it is opened
        // with animation right away.
        stickerController = new ResourcePanel(editorActivity, this, stickerView);
        stickerController.animatePanel(true);
        if (!TextUtils.isEmpty(groupKey)) {
            stickerController.selectGroupByName(groupKey);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 33 reloads the panel only on RESULT_OK, and then selects the group named in the
        // result. Request 38 reloads the panel whatever the result code.
        if (requestCode == 33 && Activity.RESULT_OK == resultCode) {
            if (stickerController != null) {
                stickerController.initialize();
                String groupName = data.getStringExtra("key_use_group");
                if (groupName != null) {
                    stickerController.selectGroupByName(groupName);
                }
            }
        } else if (requestCode == 38) {
            if (stickerController != null) {
                stickerController.initialize();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down so no more picks or updates reach a fragment
        // whose views are gone.
        MainThreadDispatcher.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException if the host is not a PhotoEditorActivity. initViews
        // and every handler rely on this field.
        editorActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceIds2.btn_close) {
            closeEditor();
        } else if (viewId == ResourceIds2.btn_save) {
            // Clears the selection, then shows loading while createBitmap runs off the UI thread.
            stickerView.setCurrentSticker(null);
            editorActivity.showLoading(true);
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Scales view coordinates up to source pixels. Example: a 2000 px wide source
                    // shown in a 1080 px wide view gives a scale of about 1.85, and the output is
                    // 2000 x source height.
                    float scale = (float) sourceBitmap.getWidth() / stickerView.getWidth();
                    final Bitmap resultBitmap = stickerView.createBitmap(scale, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    // The loading state, the activity's bitmap and closeEditor are all handled
                    // back on the UI thread.
                    editorActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            editorActivity.showLoading(false);
                            editorActivity.setCurrentBitmap(resultBitmap);
                            closeEditor();
                        }
                    });
                }
            });
        } else if (viewId == ResourceIds2.btn_undo) {
            // Undo and redo act only on the selected sticker and do nothing when none is selected.
            PathLayer path = stickerView.getCurrentSticker();
            if (path != null) {
                path.undo();
                stickerView.invalidate();
            }
        } else if (viewId == ResourceIds2.btn_redo) {
            PathLayer path = stickerView.getCurrentSticker();
            if (path != null) {
                path.redo();
                stickerView.invalidate();
            }
        } else if (viewId == ResourceIds2.tab_alpha) {
            setSelectedTab(alphaTab);
            stickerView.setAdjustMode(false);
        } else if (viewId == ResourceIds2.tab_edit) {
            setSelectedTab(editTab);
            stickerView.setAdjustMode(false);
        } else if (viewId == ResourceIds2.tab_color) {
            setSelectedTab(colorTab);
            stickerView.setAdjustMode(false);
        } else if (viewId == ResourceIds2.tab_adjust) {
            // Only the adjust tab turns adjust mode on; every other tab turns it off.
            setSelectedTab(adjustTab);
            stickerView.setAdjustMode(true);
        } else if (viewId == ResourceIds2.btn_open_panel) {
            // Reopens the resource panel after it has been hidden.
            stickerController.animatePanel(true);
        }
    }

    /**
     * 装饰资源更新时刷新资源面板 (the panel's groups come from the list that initCache requests)
     */
    @Subscribe
    public void onDecorateUpdate(BackgroundUpdateEvent event) {
        // The null check matters because initViews registers with the dispatcher before it assigns
        // stickerController.
        if (stickerController != null) {
            stickerController.initialize();
        }
    }

    /** A built-in sticker picked on the panel's first page. */
    @Subscribe
    public void onSelectedSticker(LabelIndex labelIndex) {
        // Wraps the label in a TextHolder so built-in stickers take the same Glide path as other
        // picks, with the label as the load source.
        onSelectedDecorate(new TextHolder(labelIndex.getLabel()));
    }

    @Subscribe
    public void onSelectedDecorate(final TextHolder holder) {
        // 贴纸数量达到上限时只提示
        if (stickerView.getStickerCount() < 25) {
            // Loads without a memory or disk cache, so each pick is decoded fresh. The count check
            // above caps the view at 25 stickers.
            Glide.with(editorActivity)
                .asBitmap()
                .load(holder.getText())
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new ImageLoadCallback() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Object resource, Transition dataSource) {
                        // The cast holds because the request was built with asBitmap.
                        onBitmapLoaded((Bitmap) resource, dataSource);
                    }

                    public void onBitmapLoaded(Bitmap bitmap, Transition dataSource) {
                        // Each new PathLayer keeps the load source string alongside its bitmap.
                        stickerView.addSticker(new PathLayer(editorActivity, bitmap, holder.getText(), 1));
                    }
                });
        } else {
            // The 26th pick only shows the limit tip, and nothing is loaded.
            LayoutHelper.showLimitTip(editorActivity);
        }
    }
}
