/*
 * Runs a cutout screen with two tabs: a freehand erase/restore editor (cutoutView) whose undo/redo
 * state arrives through BitmapPool listener callbacks, and a shape cutout (shapeView) picked from
 * a horizontal list of presets. Switching tabs swaps which views are shown and restores that tab's
 * save state from two flags, so saving on one tab does not disable saving on the other. "Next"
 * pulls the result bitmap from whichever view is visible on the background executor, then opens a
 * BackgroundPanel with it on the UI thread. "Save" scales the same bitmap through
 * BitmapFileWriter.resize with 300 by 300 and writes it as PNG to a file named by timestamp. Every
 * method depends on activity, which onAttach sets from the host.
 */
package app.background;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animation.ArrowDrawable;

import app.base.BaseFragment;
import bitmap.BitmapPool;
import decoration.SpaceItemDecoration2;
import app.dialog.ExitCallback;
import app.effect.EffectLevel;
import app.effect.EffectPresets;
import executor.BackgroundExecutor;
import util.BitmapFileWriter;
import app.mainthread.MainThreadDispatcher;
import app.model.Factory;
import app.nativead.AdFeatureConfig;
import app.navigation.NavigationListener;
import app.photoeditor.background.BackgroundPanel;
import app.popup.ModePopup;
import app.resources2.ColorIds;
import app.resources2.R;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsGroupOne;
import listener.SeekBarListener;
import app.settings.AppConfig;
import app.settings.LayoutHelper;
import app.settings.StoragePaths;
import util.DensityUtil;
import util.ToastUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.cutout.AiSegmentButton;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.cutout.CutoutShapeView;
import com.prisario.photoeditor.view.cutout.CutoutView;
import com.prisario.photoeditor.view.cutout.shape.ShapeView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;

import java.io.File;
import java.util.List;

public class CutoutFragment extends BaseFragment implements View.OnClickListener, NavigationListener,
        BitmapPool.PoolListener, SeekBarListener, CutoutShapeView.CutoutListener {
    private ImageView undoButton; // 撤销
    private ImageView redoButton; // 重做
    private ImageView saveButton; // 保存
    private LinearLayout hintLayout; // 提示部分
    private AlphaFrameLayout alphaLayout; // 蒙版
    private ImageView maskToggle; // 蒙版； 透明切换

    private CutoutView cutoutView; //抠图区域
    /**
     * Shown only when AdFeatureConfig.aiCutoutEdit is set (here and on tab 0); a click opens the
     * eraser route.
     */
    private AiSegmentButton segmentButton;
    private CutoutShapeView shapeView; // 抠图形状
    private NavigationLayout navigationLayout; // AI 抠图和形状 布局
    /**
     * Brush size for whichever mode modeText names (erase or restore); its label shows progress
     * plus one.
     */
    private CustomSeekBar primarySeekBar;
    /**
     * Shows the value of secondarySeekBar (strength), while indexLabel shows primarySeekBar's
     * value.
     */
    private TextView sizeLabel;
    private TextView indexLabel;
    private TextView modeText; // 模式
    private RecyclerView stickerList; // 里面有形状布局
    private LinearLayout listContainer;
    private TextView firstTab;
    private TextView secondTab;

    /**
     * Null until the first "next" click; each click replaces it with a new panel. onBackPressed
     * closes its panel before offering to exit.
     */
    private BackgroundPanel editSession;
    private PhotoEditorActivity activity;
    private CutoutAdapter adapter;
    private CustomSeekBar secondarySeekBar;
    private ModePopup modePopup;
    /**
     * Stays null unless the hint was actually shown, so hiding has to null-check it.
     */
    private ValueAnimator hintAnimator;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onViewCreated(View rootView, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // Returning true consumes every touch on the root, so touches do not pass through to
        // whatever lies behind this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        rootView.findViewById(R.id.rootView).setOnClickListener(this); // 返回
        rootView.findViewById(R.id.next).setOnClickListener(this); // 确认
        undoButton = rootView.findViewById(R.id.undo_action); // 撤销
        undoButton.setOnClickListener(this);
        // Undo and redo start disabled and dimmed to 0.4 until onUndoRedoChanged reports a nonzero
        // count.
        undoButton.setAlpha(0.4F);
        undoButton.setEnabled(false);
        redoButton = rootView.findViewById(R.id.redo_action); // 重做
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4F);
        redoButton.setEnabled(false);
        saveButton = rootView.findViewById(R.id.save_btn);
        hintLayout = rootView.findViewById(R.id.hint_layout);
        saveButton.setOnClickListener(this);
        hintLayout.setOnClickListener(this);

        alphaLayout = rootView.findViewById(R.id.alpha_layout); // 蒙版层
        maskToggle = rootView.findViewById(R.id.alpha_btn); //   是否透明
        maskToggle.setOnClickListener(this);
        segmentButton = rootView.findViewById(R.id.buttonSegment);
        segmentButton.setOnClickListener(this);
        segmentButton.setVisibility(AdFeatureConfig.aiCutoutEdit ? View.VISIBLE : View.GONE);

        cutoutView = rootView.findViewById(R.id.cutout_view); // 抠图区域
        // Both editors get the same source bitmap from the activity, so either tab can produce the
        // result.
        cutoutView.setSourceBitmap(activity.getSourceBitmap());
        // Makes this fragment receive onUndoRedoChanged; onDestroyView removes it again.
        BitmapPool.getInstance().addListener(this);

        shapeView = rootView.findViewById(R.id.shape_view); // 形状
        shapeView.setListener(this);
        shapeView.setImageBitmap(activity.getSourceBitmap());

        // 按钮部分
        firstTab = rootView.findViewById(R.id.tab_segment);
        firstTab.setOnClickListener(this);

        secondTab = rootView.findViewById(R.id.tab_shape);
        secondTab.setOnClickListener(this);

        listContainer = rootView.findViewById(R.id.list_layout);
        stickerList = rootView.findViewById(R.id.list);
        // 10 dp converted to pixels, used for both the gaps and the edge padding of the preset
        // list.
        int spacing = DensityUtil.dipToPx(activity, 10);
        stickerList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        stickerList.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        stickerList.setLayoutManager(linearLayoutManager);
        // The adapter constructor calls shapeView.setShapeMode and setShapeType, so shapeView must
        // be looked up before this line.
        adapter = new CutoutAdapter(activity);
        stickerList.setAdapter(adapter);

        // 中间部分滑动条
        primarySeekBar = rootView.findViewById(R.id.seekbar_eraserSize);
        secondarySeekBar = rootView.findViewById(R.id.seekbar_range);
        modeText = rootView.findViewById(R.id.mode_text);
        modeText.setOnClickListener(this);

        // The primary bar is seeded with the erase size, which matches the erase branch in
        // onProgressChanged.
        primarySeekBar.setProgress(cutoutView.editEngine.getEraseSize());
        secondarySeekBar.setProgress(cutoutView.editEngine.getStrength());

        primarySeekBar.setSeekBarListener(this);
        secondarySeekBar.setSeekBarListener(this);
        sizeLabel = rootView.findViewById(R.id.text_path_size_value);
        indexLabel = rootView.findViewById(R.id.text_path_index_value);

        navigationLayout = rootView.findViewById(R.id.navigationLayout); // 两个按钮 形状和抠图
        navigationLayout.setListener(this);
        // Passing true shows the hint only if AppConfig still allows it.
        setHintVisible(true);
    }

    /**
     * Disables saving only for the active tab (index 0 is the freehand editor), so switching tabs
     * brings back the other tab's state. Saving becomes possible again after onUndoRedoChanged or
     * onCutoutFinished. The bitmap work runs off the UI thread, and the busy state, toast and
     * dispatch happen back on it.
     */
    private void saveImage() {
        if (navigationLayout.getSelectedIndex() == 0) {
            cutoutSaveEnabled = false;
        } else {
            shapeSaveEnabled = false;
        }

        //无法单击保存按钮 再切换一次者不会变回去
        saveButton.setEnabled(false);
        setHintVisible(false);
        activity.setBusy(true);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Picks the source by visibility: tab 0 shows cutoutView, tab 1 hides it and shows
                // shapeView.
                final Bitmap cutoutBitmap = cutoutView.getVisibility() == View.VISIBLE ?
                        cutoutView.getResultBitmap() : shapeView.getCutoutBitmap();
                String outputPath = createOutputPath();
                Bitmap targetImage = BitmapFileWriter.resize(cutoutBitmap, 300, 300);
                BitmapFileWriter.write(targetImage, outputPath, Bitmap.CompressFormat.PNG, false);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setBusy(false);
                        ToastUtils.show(activity, activity.getString(R.string.save_success));
                        MainThreadDispatcher.getInstance().dispatch(Factory.create());
                    }
                });
            }
        });
    }

    /**
     * True shows the bouncing hint when AppConfig allows it and then records it as shown; false
     * hides it and stops the animation. Both paths call setHintShown(false), so the hint appears
     * at most once per AppConfig state.
     */
    private void setHintVisible(boolean isShownOnce) {
        if (isShownOnce) {
            if (AppConfig.getInstance().shouldShowHint()) {
                hintLayout.setVisibility(View.VISIBLE);
                hintLayout.setBackground(new ArrowDrawable(activity));
                // The hint moves from 0 to 10 px down over 500 ms and reverses, so one full bounce
                // takes 1 s; it repeats 10000 times unless cancelled.
                hintAnimator = ValueAnimator.ofInt(0, 10);
                hintAnimator.setRepeatCount(10000);
                hintAnimator.setRepeatMode(ValueAnimator.REVERSE);
                hintAnimator.setDuration(500);
                hintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        hintLayout.setTranslationY((int) animation.getAnimatedValue());
                    }
                });
                hintAnimator.start();
                AppConfig.getInstance().setHintShown(false);
            }
        } else {
            AppConfig.getInstance().setHintShown(false);
            hintLayout.setVisibility(View.GONE);
            if (hintAnimator != null) {
                hintAnimator.cancel();
                hintAnimator.removeAllListeners();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIdsGroupOne.fragmentCutout;
    }

    @Override
    public boolean onBackPressed() {
        // An open background panel takes the back press first and only gets closed, so the exit
        // dialog is not reached in that case.
        if (editSession != null && editSession.isPanelShown()) {
            editSession.hidePanel();
            return true;
        }
        // While exit is unconfirmed, this shows the dialog and returns true to consume the press.
        // The callback sets exitConfirmed and pops the fragment, after which back presses return
        // false.
        if (!exitConfirmed) {
            confirmExit(new ExitCallback() {
                @Override
                public void onExit() {
                    exitConfirmed = true;
                    CutoutFragment.this.popBack();
                }
            });
        }
        return !exitConfirmed;
    }


    // 撤销 和  重做 监听
    @Override
    public void onUndoRedoChanged(final int undoCount, final int redoCount) {
        // Posted to the UI thread because the callback may arrive from another thread. Any change
        // in the history re-enables saving for the freehand tab; a count of zero dims the matching
        // button to 0.4.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoButton.setEnabled(undoCount > 0);
                undoButton.setAlpha(undoCount > 0 ? 1f : 0.4f);
                redoButton.setEnabled(redoCount > 0);
                redoButton.setAlpha(redoCount > 0 ? 1f : 0.4f);
                cutoutSaveEnabled = true;
                saveButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onCutoutFinished() {
        // Runs on the caller's thread without posting. It is called both as the CutoutListener
        // callback and directly from preset clicks, and it re-enables saving for the shape tab.
        shapeSaveEnabled = true;
        saveButton.setEnabled(true);
    }

    @Override
    public void onProgressChanged(com.welmerix.common.view.seekbar.SeekBar seekbar, int progress, boolean fromUser) {
        // The primary bar sets erase or restore size, chosen by comparing modeText with the erase
        // string; every other bar sets strength. Labels always update, but the engine is written
        // only when fromUser is true, so programmatic setProgress calls change only the text.
        // Example: progress 0 on the primary bar shows "1".
        if (seekbar.getId() == R.id.seekbar_eraserSize) {
            indexLabel.setText(String.valueOf(progress + 1));
            if (fromUser) {
                if (modeText.getText().equals(activity.getString(R.string.erase))) {
                    cutoutView.editEngine.setEraseSize(progress);
                } else {
                    cutoutView.editEngine.setRestoreSize(progress);
                }
                cutoutView.invalidate();
            }
        } else {
            sizeLabel.setText(String.valueOf(progress));
            if (fromUser) {
                cutoutView.editEngine.setStrength(progress);
                cutoutView.invalidate();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekbar) {
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // Reselecting the current tab does nothing. Tab 0 shows the freehand tools and tab 1 shows
        // the shape list and shapeView, and each restores saveButton from its own flag.
        if (navigationLayout.getSelectedIndex() != tabIndex) {
            navigationLayout.selectItem(tabIndex);
            if (tabIndex == 0) {
                undoButton.setVisibility(View.VISIBLE);
                redoButton.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.INVISIBLE);
                cutoutView.setVisibility(View.VISIBLE);
                maskToggle.setVisibility(View.VISIBLE);
                segmentButton.setVisibility(AdFeatureConfig.aiCutoutEdit ? View.VISIBLE : View.GONE);
                // The alpha layer is visible only while the shape tab is active.
                alphaLayout.setAlphaVisible(false);
                shapeView.setVisibility(View.GONE);
                saveButton.setEnabled(cutoutSaveEnabled);
            } else if (tabIndex == 1) {
                undoButton.setVisibility(View.INVISIBLE);
                redoButton.setVisibility(View.INVISIBLE);
                listContainer.setVisibility(View.INVISIBLE);
                stickerList.setVisibility(View.VISIBLE);
                cutoutView.setVisibility(View.GONE);
                maskToggle.setVisibility(View.GONE);
                segmentButton.setVisibility(View.GONE);
                alphaLayout.setAlphaVisible(true);
                shapeView.setVisibility(View.VISIBLE);
                saveButton.setEnabled(shapeSaveEnabled);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 49 with RESULT_OK and a "key_selected_photo" extra, and then
        // only if a panel exists. Otherwise the picked image is dropped.
        if (requestCode == 49 && Activity.RESULT_OK == resultCode && data != null) {
            ImageEntity image = data.getParcelableExtra("key_selected_photo");
            if (image != null && editSession != null) {
                editSession.setImagePath(image.getData());
            }
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a PhotoEditorActivity.
        activity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rootView) {
            // Leaves without the exit confirmation that onBackPressed requires.
            popBack();
        } else if (id == R.id.next) {
            //可能需要一段时间
            activity.setBusy(true);
            // Bitmap extraction can be slow, so it runs on the executor, and only the panel
            // creation returns to the UI thread. Each click builds a new BackgroundPanel that
            // replaces editSession.
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (cutoutView.getVisibility() == View.VISIBLE) {//cutoutview可见，进入该页面

                        final Bitmap cutoutBitmap = cutoutView.getResultBitmap();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.setBusy(false);
                                editSession = new BackgroundPanel(activity, CutoutFragment.this);
                                editSession.showCutout(cutoutBitmap);
                            }
                        });
                    } else {
                        final Bitmap cutoutBitmap = shapeView.getCutoutBitmap();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.setBusy(false);
                                editSession = new BackgroundPanel(activity, CutoutFragment.this);
                                editSession.showCutout(cutoutBitmap);
                            }
                        });
                    }
                }
            });
        } else if (id == R.id.undo_action) {
            // Undo and redo load the previous or next mask path from the shared BitmapPool history
            // into the editor.
            this.cutoutView.setMaskPath(BitmapPool.getInstance().getPreviousPath());
        } else if (id == R.id.redo_action) {
            this.cutoutView.setMaskPath(BitmapPool.getInstance().getNextPath());
        } else if (id == R.id.save_btn) {
            saveImage();
        } else if (id == R.id.hint_layout) {
            setHintVisible(false);
        } else if (id == R.id.alpha_btn) {
            // The button's selected state and the engine both copy alphaLayout's inversion after
            // the toggle, which keeps the three in step.
            alphaLayout.toggleAlpha();
            maskToggle.setSelected(alphaLayout.isInverted());
            cutoutView.editEngine.setInverted(alphaLayout.isInverted());
        } else if (id == R.id.buttonSegment) {
            LayoutHelper.openRoute(activity, "photo.editor.background.eraser");
        } else if (id == R.id.tab_segment) {
            // Mode 0 and 1 go to cutoutView, and the selected background moves to the matching
            // tab.
            this.cutoutView.setMode(0);
            firstTab.setBackgroundResource(ResourceIds.tabSelectedBackground);
            secondTab.setBackground(null);
        } else if (id == R.id.tab_shape) {
            this.cutoutView.setMode(1);
            firstTab.setBackground(null);
            secondTab.setBackgroundResource(ResourceIds.tabSelectedBackground);
        } else if (id == R.id.mode_text) {
            // The popup is created once and reused for later clicks.
            if (modePopup == null) {
                modePopup = new ModePopup(activity, new ModePopup.OnModeChangeListener() {
                    @Override
                    public void onModeChanged(int buttonId) {
                        // Button id 1 means erase and any other id means restore. The bar reloads
                        // the stored size for that mode, so each mode keeps its own brush size.
                        if (buttonId == 1) {
                            modeText.setText(activity.getString(R.string.erase));
                            primarySeekBar.setProgress(cutoutView.editEngine.getEraseSize());
                        } else {
                            modeText.setText(activity.getString(R.string.restore));
                            primarySeekBar.setProgress(cutoutView.editEngine.getRestoreSize());
                        }
                    }
                });
            }
            // setMode gets 2 while erase is current and 1 otherwise. The popup is shown only if it
            // is not already showing.
            if (modeText.getText().equals(activity.getString(R.string.erase))) {
                modePopup.setMode(2);
            } else {
                modePopup.setMode(1);
            }
            if (!modePopup.isShowing()) {
                modePopup.showAt(view);
            }
        }
    }

    /**
     * Builds a path in the "CustomSticker" folder named by the current millisecond count, with no
     * extension, and creates missing parent folders first. Two saves in the same millisecond get
     * the same path.
     */
    protected String createOutputPath() {
        String cur = String.valueOf(System.currentTimeMillis());
        File targetFile = new File(StoragePaths.resolvePath("CustomSticker"), cur);
        File parentFile = targetFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return targetFile.getPath();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the pool listener added in onViewCreated.
        BitmapPool.getInstance().removeListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume: AI segmentation is enabled only when the layout is not
        // right-to-left.
        segmentButton.setAiEnabled(!LayoutHelper.isRtl());
    }

    /**
     * Row 0 has a null item and shows a fixed icon; every other row draws its preset shape. item
     * keeps the bound preset so it can be compared with shapeView's current type.
     */
    private class CutoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private EffectLevel item;
        private ImageView iconView;
        private ShapeView itemShapeView;

        public CutoutViewHolder(View itemView) {
            super(itemView);
            itemShapeView = itemView.findViewById(R.id.shape_item_view);
            iconView = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }

        public void bind(EffectLevel item, int position) {
            this.item = item;
            if (item == null) {
                itemShapeView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(ResourceIds.firstItemIcon);
            } else {
                itemShapeView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                itemShapeView.setShape(item);
            }
            updateSelection(position);
        }

        // shape mode 1 belongs to the first item, mode 2 to the preset shapes
        public void updateSelection(int position) {
            if (position == 0) {
                // The first row is tinted with a LightingColorFilter that multiplies by the
                // selected colour and adds 1, but only while shapeView is in mode 1. Otherwise the
                // filter is cleared.
                iconView.setColorFilter(shapeView.getShapeMode() == 1 ? new LightingColorFilter
                        (ContextCompat.getColor(activity, ColorIds.selectedTint), 1) : null);
            } else {
                // Uses reference equality, so a row is highlighted only if shapeView holds that
                // exact preset object.
                itemShapeView.setHighlighted(shapeView.getShapeMode() == 2 && item == shapeView.getShapeType());
            }
        }

        @Override
        public void onClick(View v) {
            // If getAdapterPosition returns NO_POSITION (-1), neither branch runs and only the
            // highlight refresh happens.
            int position = getAdapterPosition();
            // Clicking row 0 while mode 1 is already active changes nothing. A preset click always
            // reapplies mode 2 with its shape and re-enables saving.
            if (position == 0 && shapeView.getShapeMode() != 1) {
                shapeView.setShapeMode(1);
                CutoutFragment.this.onCutoutFinished();
            } else if (position > 0) {
                shapeView.setShapeMode(2);
                shapeView.setShapeType(item);
                CutoutFragment.this.onCutoutFinished();
            }
            // Refreshes every row's highlight so the previous selection loses its highlight.
            adapter.refreshSelection();
        }
    }

    /**
     * Keeps one row more than there are presets: row 0 is the extra icon row, and row p above 0
     * shows items[p - 1]. Example: 5 presets give 6 rows, and row 3 shows items[2]. The
     * constructor preselects the first preset in mode 2, so the preset list must not be empty.
     */
    private class CutoutAdapter extends RecyclerView.Adapter {
        private List items;
        private LayoutInflater inflater;

        public CutoutAdapter(Activity context) {
            items = EffectPresets.createPresets();
            shapeView.setShapeMode(2);
            shapeView.setShapeType((EffectLevel) items.get(0));
            inflater = context.getLayoutInflater();

        }

        private void refreshSelection() {
            // The "check" payload sends each row through updateSelection only, so its shape is not
            // bound again.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return items.size() + 1;
        }

        public void bindItem(CutoutViewHolder viewHolder, int position) {
            if (position == 0) {
                viewHolder.bind(null, position);
            } else {
                viewHolder.bind((EffectLevel) items.get(position - 1), position);
            }
        }

        public void bindItemWithPayloads(CutoutViewHolder viewHolder, int position, List payloads) {
            if (payloads.isEmpty()) {
                // With no payload, the call falls back to the base class, which runs the full
                // onBindViewHolder.
                super.onBindViewHolder(viewHolder, position, payloads);
            } else {
                viewHolder.updateSelection(position);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CutoutViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindItemWithPayloads((CutoutViewHolder) holder, position, payloads);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CutoutViewHolder(inflater.inflate(ResourceIdsGroupOne.itemCutoutShape, parent, false));
        }
    }

    /**
     * Per-tab save state: both start true, saveImage clears the active tab's flag, and
     * onUndoRedoChanged or onCutoutFinished sets it again. onTabSelected applies the flag to
     * saveButton.
     */
    private boolean cutoutSaveEnabled = true;
    private boolean shapeSaveEnabled = true;
}
