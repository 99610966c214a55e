/*
 * Builds a background-effect editing panel. Six effects can be rendered over the activity's source
 * bitmap on a background executor, and each rendered preview is handed to the blur view, which
 * holds the mask, brushing and undo/redo history. Two tab pages, a mode chooser and a strip of
 * effect thumbnails, drive the blur view and the renderer. The top seek bar changes the selected
 * effect's strength and re-renders when released, while a second panel with its own seek bar and a
 * hold-to-brush button adjusts the blur view. The field selectedEffect is shared by the seek bar,
 * the thumbnails and the render job, and the activity must be set in onAttach before onViewCreated
 * runs.
 */
package app.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.adapter.TitledFragmentPagerAdapter;
import app.base.BaseFragment;
import app.base.BasePanel;
import decoration.SpaceItemDecoration2;
import app.effect.BackgroundEffect1;
import app.effect.BackgroundEffect2;
import app.effect.BackgroundEffect3;
import app.effect.BackgroundEffect4;
import app.effect.BackgroundEffect5;
import app.effect.BackgroundEffect6;
import app.effect.Effect;
import listener.SeekBarListener;
import app.navigation.NavigationListener;
import app.render.EffectRenderer;
import app.settings.ImageLoader;
import executor.BackgroundExecutor;
import util.DensityUtil;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.blur.BlurView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class EffectPanelFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        BlurView.HistoryListener {

    /**
     * Set in onAttach; onViewCreated reads the source bitmap through it, so the fragment has to be
     * attached before its view is created.
     */
    private PhotoEditorActivity activity;

    private BlurView blurView;
    /**
     * The main panel and the adjust panel are shown one at a time: ModeHolder's third mode swaps
     * to the adjust panel, and handleBackPressed swaps back.
     */
    private View blurPanel;
    private CustomSeekBar blurSeekBar;
    private TextView blurValueText;

    private View adjustPanel;
    private CustomSeekBar strengthSeekBar;
    private TextView strengthValueText;
    private Group controlGroup;
    private NavigationLayout modeNavigation;
    private ImageView undoButton;
    private ImageView redoButton;

    private Bitmap sourceBitmap;
    private EffectRenderer effectRenderer;
    private List<Effect> effects;
    /**
     * The effect being shown. Thumbnail taps and applyEffect write it, while the render job and
     * the thumbnails' selection frame read it; it is first set by the applyEffect call at the end
     * of onViewCreated.
     */
    private Effect selectedEffect;

    private List<BasePanel> pages;
    private List<String> titles;

    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_background_effect1;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Returning true consumes every touch on the root view, so touches on empty parts of the
        // panel do not reach views behind it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        sourceBitmap = activity.getSourceBitmap();

        // The order of this list is the order of the thumbnails, and index 0 is rendered when the
        // view is created.
        effects = new ArrayList<>();
        effects.add(new BackgroundEffect1(activity, R.drawable.blur_effect_1));
        effects.add(new BackgroundEffect2(activity, R.drawable.blur_effect_2));
        effects.add(new BackgroundEffect3(activity, R.drawable.blur_effect_3));
        effects.add(new BackgroundEffect4(activity, R.drawable.blur_effect_4));
        effects.add(new BackgroundEffect5(activity, R.drawable.blur_effect_5));
        effects.add(new BackgroundEffect6(activity, R.drawable.blur_effect_6));

        effectRenderer = new EffectRenderer(activity);
        // The renderer and the blur view both receive the same source bitmap, so the preview lines
        // up with the image being masked.
        effectRenderer.setSourceBitmap(sourceBitmap);

        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btnApply).setOnClickListener(this);
        view.findViewById(R.id.btnInvertMask).setOnClickListener(this);
        // The brush button uses a touch listener rather than a click listener, so brushing stays
        // on only while the button is held; see onTouch.
        view.findViewById(R.id.btnBrush).setOnTouchListener(this);

        blurView = view.findViewById(R.id.blurView);
        // Registering here lets the blur view report undo and redo counts to onHistoryChanged.
        blurView.setStateListener(this);
        blurView.setSourceBitmap(sourceBitmap);

        blurPanel = view.findViewById(R.id.panelMain);
        view.findViewById(R.id.btnEffectStrength).setOnClickListener(this);
        blurSeekBar = view.findViewById(R.id.thumbSeekBar);
        blurValueText = view.findViewById(R.id.effectIntensityText0);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the effect's strength, so a programmatic setProgress
                // call, as in the strength button handler, only updates the text.
                if (fromUser) {
                    selectedEffect.setStrength(progress);
                }
                blurValueText.setText(String.valueOf(progress));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Rendering waits until the drag ends, so each drag starts one background render
                // rather than one per progress step.
                applyEffect(selectedEffect);
            }
        });

        ModeHolder modeHolder = new ModeHolder(activity);
        ThumbnailHolder thumbnailHolder = new ThumbnailHolder(activity);

        pages = new ArrayList<>();
        // The order of pages must match the order of titles, because the tab configurator and the
        // adapter look both lists up by the same position.
        pages.add(modeHolder);
        pages.add(thumbnailHolder);

        titles = new ArrayList<>();
        titles.add(activity.getString(R.string.tab_mode));
        titles.add(activity.getString(R.string.tab_effect));

        tabLayout = view.findViewById(R.id.tab);
        tabLayout.setTabConfigurator(new ExtendTabLayout.TabConfigurator() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(activity).inflate(
                        R.layout.item_tab_title, tab.view, false
                );
                TextView textView = tabView.findViewById(R.id.tabText);
                textView.setText(titles.get(position));
                tab.setCustomView(tabView);
            }
        });

        viewPager = view.findViewById(R.id.view_pager);
        TitledFragmentPagerAdapter fragmentPagerAdapter = new TitledFragmentPagerAdapter(activity, pages, titles);
        viewPager.setAdapter(fragmentPagerAdapter);
        // With swiping and animated paging both off, pages change only when a tab is tapped.
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScroll(false);
        tabLayout.setupWithViewPager(viewPager);

        controlGroup = view.findViewById(R.id.controlGroup);

        undoButton = view.findViewById(R.id.btnUndo);
        undoButton.setOnClickListener(this);
        // Both history buttons start dimmed and disabled; onHistoryChanged enables each one once
        // the blur view reports a count above zero.
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);

        redoButton = view.findViewById(R.id.btnRedo);
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);

        adjustPanel = view.findViewById(R.id.panelBrush);
        strengthSeekBar = view.findViewById(R.id.thumbSeekBar2);
        strengthValueText = view.findViewById(R.id.effectIntensityText);
        strengthSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Each drag is bracketed by startStrengthAdjust and endStrengthAdjust, with
                // setStrength called in between only for moves made by the user.
                blurView.startStrengthAdjust();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    blurView.setStrength(progress);
                }
                strengthValueText.setText(String.valueOf(progress));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurView.endStrengthAdjust();
            }
        });

        modeNavigation = view.findViewById(R.id.navigationLayout);
        modeNavigation.setListener(new NavigationListener() {
            @Override
            public void onNavigationSelected(int index) {
                modeNavigation.selectItem(index);
                // Index 1 turns linear mode on, and any other index turns it off.
                blurView.setLinearMode(1 == index);
            }
        });

        view.findViewById(R.id.btnClosePanel).setOnClickListener(this);
        // Rendering the first effect here also sets selectedEffect, which the seek bar listener
        // and the thumbnails read.
        applyEffect(effects.get(0));
    }

    /**
     * 处理返回键
     * @return 是否已经处理
     */
    @Override
    public boolean handleBackPressed() {
        // Only an open adjust panel counts as a back step: closing it restores the main panel and
        // hides the control group, and returning false leaves the back press to the caller.
        if (adjustPanel.getVisibility() == View.VISIBLE) {
            blurPanel.setVisibility(View.VISIBLE);
            controlGroup.setVisibility(View.GONE);
            adjustPanel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onHistoryChanged(int undoCount, int redoCount) {
        // Each button is opaque and enabled only when its count is positive; for example, counts
        // of (2, 0) light undo and dim redo to 0.4.
        undoButton.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
        undoButton.setEnabled(undoCount > 0);
        redoButton.setAlpha(redoCount > 0 ? 1.0f : 0.4f);
        redoButton.setEnabled(redoCount > 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            closePanel();

        } else if (id == R.id.btnApply) {
            // Apply first acts like back. If the adjust panel is open, the first tap only returns
            // to the main panel, and a second tap produces the result.
            if (!handleBackPressed()) {
                activity.setBusy(true);
                // Layer 0 is selected on the UI thread before getResult runs on the executor, and
                // the busy flag stays set until the result has been delivered.
                blurView.selectLayer(0);
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = blurView.getResult();
                        // The result is handed over and the panel closed on the UI thread, because
                        // the activity and its views are touched there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.setBusy(false);
                                activity.setResultBitmap(bitmap);
                                closePanel();
                            }
                        });
                    }
                });
            }

        } else if (id == R.id.btnInvertMask) {
            // The button's selected state stores the inversion flag, so each tap flips it.
            boolean invert = !v.isSelected();
            v.setSelected(invert);
            blurView.setInverted(invert);
            // After the mask is inverted, linear mode is applied again from the navigation's
            // current index, so the chosen mode stays in effect.
            blurView.setLinearMode(1 == modeNavigation.getSelectedIndex());

        } else if (id == R.id.btnEffectStrength) {
            // This reads back the stored strength, moves the seek bar to it and renders again;
            // because the seek bar change is not made by the user, its listener only updates the
            // text.
            int progress = selectedEffect.getStrength();
            blurSeekBar.setProgress(progress);
            selectedEffect.setStrength(progress);
            applyEffect(selectedEffect);

        } else if (id == R.id.btnUndo) {
            blurView.undo();

        } else if (id == R.id.btnRedo) {
            blurView.redo();

        } else if (id == R.id.btnClosePanel) {
            closePanel();
        }
    }

    /**
     * Records the effect as selected and renders it on the background executor. The busy flag is
     * set before the job is queued and cleared on the UI thread once the preview reaches the blur
     * view. The job reads the field, not the parameter, so it renders whichever effect is selected
     * when it runs.
     */
    private void applyEffect(Effect effect) {
        selectedEffect = effect;
        activity.setBusy(true);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                effectRenderer.applyEffect(selectedEffect);
                // render is called after applyEffect, so the bitmap reflects the effect and
                // strength that were just set.
                final Bitmap bitmap = effectRenderer.render();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        blurView.setPreviewBitmap(bitmap);
                        activity.setBusy(false);
                    }
                });
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for the brush button claims the whole gesture, so the later ACTION_UP
        // also reaches this listener; other views return false.
        if (v.getId() == R.id.btnBrush) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                blurView.setBrushing(true);
                v.setPressed(true);

            } else if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                blurView.setBrushing(false);
                v.setPressed(false);
            }
            return true;
        }
        return false;
    }

    /**
     * A tab page listing the blur modes. Index 0 or 1 only switches the blur view's mode, and any
     * other index selects mode 2 and swaps in the adjust panel.
     */
    private class ModeHolder extends BasePanel {

        public ModeHolder(AppCompatActivity activity) {
            super(activity);
            panelView = activity.getLayoutInflater().inflate(R.layout.layout_blur_mode, null);
            NavigationLayout navigationLayout = panelView.findViewById(R.id.blurModeNavigation);
            navigationLayout.setListener(new NavigationListener() {

                @Override
                public void onNavigationSelected(int index) {
                    navigationLayout.selectItem(index);
                    if (index == 0) {
                        blurView.selectMode(0);

                    } else if (index == 1) {
                        blurView.selectMode(1);

                    } else {
                        blurView.selectMode(2);
                        blurPanel.setVisibility(View.GONE);
                        controlGroup.setVisibility(View.VISIBLE);
                        adjustPanel.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * A tab page with a horizontal strip of effect thumbnails; tapping one selects it, renders it
     * and moves the selection frame.
     */
    private class ThumbnailHolder extends BasePanel {

        private RecyclerView recyclerView;
        private ThumbnailAdapter adapter;

        public ThumbnailHolder(AppCompatActivity activity) {
            super(activity);
            panelView = activity.getLayoutInflater().inflate(R.layout.layout_blur_effect_list, null);
            // An 8 dp spacing is converted to pixels and used for every spacing value passed to
            // the item decoration.
            int space = DensityUtil.dpToPx(activity, 8.0f);
            recyclerView = panelView.findViewById(R.id.recyclerView);
            SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(
                    space,
                    true,
                    false,
                    space,
                    space
            );
            recyclerView.addItemDecoration(itemDecoration);
            // The size can be fixed because the strip always shows the same effects list.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            adapter = new ThumbnailAdapter();
            recyclerView.setAdapter(adapter);
        }

        class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> {

            @Override
            public int getItemCount() {
                return effects.size();
            }

            @Override
            public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ThumbnailViewHolder(LayoutInflater.from(ThumbnailHolder.this.context)
                        .inflate(R.layout.item_blur_effect, parent, false));
            }

            @Override
            public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
                holder.bindThumbnail(position);
            }

            @Override
            public void onBindViewHolder(ThumbnailViewHolder holder, int position,
                                         List<Object> payloads) {
                // A rebind with a payload, such as the "check" payload sent by refreshChecked,
                // only redraws the selection frame and does not reload the image; an empty payload
                // falls back to a full bind.
                if (payloads.isEmpty()) {
                    super.onBindViewHolder(holder, position, payloads);
                } else {
                    holder.updateSelection();
                }
            }

            public void refreshChecked() {
                // Every item is notified, because the item that was selected before could be at
                // any position.
                notifyItemRangeChanged(0, getItemCount(), "check");
            }
        }

        class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private ImageView thumbnail;
            /**
             * The effect bound to this row, which updateSelection and the image load use.
             */
            private Effect effect;

            public ThumbnailViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.ivThumb);
                itemView.setOnClickListener(this);
            }

            public void bindThumbnail(int position) {
                effect = effects.get(position);
                ImageLoader.load(ThumbnailHolder.this.context, effect.getThumbnailPath(), thumbnail, 8);
                updateSelection();
            }

            public void updateSelection() {
                // Only the row whose effect equals selectedEffect gets the selection foreground.
                // The cast requires each item's root view to be a FrameLayout.
                if (effect.equals(selectedEffect)) {
                    ((FrameLayout) itemView).setForeground(
                            ContextCompat.getDrawable(ThumbnailHolder.this.context, R.drawable.shape_effect_selected)
                    );
                } else {
                    ((FrameLayout) itemView).setForeground(null);
                }
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                selectedEffect = effects.get(position);
                // The new effect takes the current seek bar value, so the strength carries over
                // when the user switches effects.
                selectedEffect.setStrength(blurSeekBar.getProgress());
                applyEffect(selectedEffect);
                adapter.refreshChecked();
            }
        }
    }
}
