/*
 * Presents a full-screen share sheet: a horizontal strip of the given images, each with a
 * selection toggle, above a panel of apps that can receive the current selection. Inputs pass
 * through an activity-scoped ShareViewModel that newInstance fills and onCreateView reads back.
 * Share targets are queried from the package manager on a background pool, ranked by stored usage,
 * and handed to TargetAdapter on the UI thread. Toggling the selection into or out of exactly one
 * item repeats that query. Tapping a target converts the selection to URIs off the UI thread,
 * starts that app directly and sets the view model's resultPending flag, which onResume consumes
 * to close the dialog.
 */
package app.gallery.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.HeaderAdapter;
import app.gallery.core.MediaUriUtils;
import app.gallery.core.StringUtils;
import app.gallery.core.ViewHelper;
import app.imageload.ImageLoaderUtil;
import app.nativead.SelectionManager2;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.database.MediaDatabase;
import app.theme.ColorScheme;
import app.threading.ExecutorPools;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.ShareHandler;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ShareTarget;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.skinview.ColorTextView;
import com.prisario.gallery.view.recyclerview.layoutmanager.ScrollToCenterLayoutManager;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.square.SquareFrameLayout;
import com.prisario.gallery.view.square.SquareSizeFactory;

import corner.CornerHelper;

import app.theme2.ColorItem;
import app.theme2.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.DensityUtil;
import util.DialogUtils;
import util.ScreenUtil;
import util.ToastUtils;

import app.permission2.PermissionUtils;

/**
 * The fragment carries no arguments; all its inputs come from ShareViewModel, so it must be
 * created through newInstance before it is shown.
 */
public class ShareDialog extends BaseDialogFragment<BaseActivity> {

    /**
     * Shown in the strip in this order; the selection decides which of them are shared.
     */
    private List<ImageEntity> images;
    private SelectionManager2 selection;
    private boolean darkTheme;
    /**
     * Horizontal padding of the image strip: 0 for a single image, 46dp otherwise.
     */
    private int listPadding;
    private RecyclerView imageList;
    private RecyclerView targetList;
    private View previewFrame;
    private View previewArea;
    private View bottomPanel;
    private LinearLayoutManager layoutManager;
    private ImageAdapter imageAdapter;
    private TargetAdapter targetAdapter;
    /**
     * Gates dismissal by tapping outside the panel; distinct from the view model flag of the same
     * name, which tracks a started share.
     */
    private boolean resultPending;
    private LottieAnimationView loadingView;
    private ColorTextView titleText;
    /**
     * Count of selected items as of the last update; updateTitle and shareTo read it, so it must
     * be refreshed before either runs.
     */
    private int selectedCount;

    /**
     * Writes the inputs into the ViewModel held by the activity's store and clears its
     * pending-result flag. Because the store belongs to the activity, a later call replaces the
     * data of any earlier dialog.
     */
    public static ShareDialog newInstance(BaseActivity activity, List<ImageEntity> images, SelectionManager2 selection, boolean darkTheme) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        ShareViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(), factory).get(ShareViewModel.class);
        viewModel.setImages(images);
        viewModel.setSelection(selection);
        viewModel.setDarkTheme(darkTheme);
        viewModel.setResultPending(false);
        return new ShareDialog();
    }

    @Override
    protected final int getDialogWidth(Configuration newConfig) {
        return -1;
    }

    @Override
    protected final int getDialogHeight(Configuration newConfig) {
        return -1;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(getBackgroundColor());
    }

    /**
     * layoutInDisplayCutoutMode exists only from API 28, so older releases skip it; the base class
     * then applies the params.
     */
    @Override
    protected void applyWindowParams(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= 28) {
            params.layoutInDisplayCutoutMode = 1;
        }
        super.applyWindowParams(params);
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        window.getDecorView().setSystemUiVisibility(5888);
        // True only when the current theme has a light background and the dialog was opened with
        // darkTheme set.
        boolean statusBarDark = ((ColorScheme) ThemeManager.getInstance().getCurrentTheme()).isLightBackground() && this.darkTheme;
        DialogUtils.applySystemBars(window, statusBarDark, getStatusBarColor(), true, statusBarDark, getBackgroundColor());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    /**
     * Resizes the preview and panel for the current orientation and swaps the target list's layout
     * manager, then rebinds both lists so their item sizes are recomputed. Landscape on a
     * 1080px-wide screen gives a panel of (1080 * 5) / 6 = 900px and a single horizontal row of
     * targets.
     */
    public void updateLayout() {
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) this.previewFrame.getLayoutParams();
        LinearLayout.LayoutParams previewParams = (LinearLayout.LayoutParams) this.previewArea.getLayoutParams();
        LinearLayout.LayoutParams panelParams = (LinearLayout.LayoutParams) this.bottomPanel.getLayoutParams();

        if (ScreenUtil.isLandscape(this.activity)) {
            frameParams.width = -2;
            frameParams.height = -2;
            previewParams.height = DensityUtil.dp2px(this.activity, 110.0f);
            panelParams.width = (ScreenUtil.getScreenWidth(this.activity) * 5) / 6;
            this.imageList.setPadding(this.listPadding, DensityUtil.dp2px(this.activity, 20.0f), this.listPadding, DensityUtil.dp2px(this.activity, 30.0f));
            this.targetList.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        } else {
            // The portrait frame is square: both sides are the screen width minus 10dp.
            frameParams.width = ScreenUtil.getScreenWidth(this.activity) - DensityUtil.dp2px(this.activity, 10.0f);
            frameParams.height = ScreenUtil.getScreenWidth(this.activity) - DensityUtil.dp2px(this.activity, 10.0f);
            previewParams.height = DensityUtil.dp2px(this.activity, 220.0f);
            panelParams.width = -1;
            this.imageList.setPadding(this.listPadding, 0, this.listPadding, DensityUtil.dp2px(this.activity, 30.0f));
            // Five columns, matching the width of one fifth that TargetAdapter gives each cell.
            this.targetList.setLayoutManager(new GridLayoutManager(this.activity, 5, 1, false));
        }
        // These checks matter when a configuration change arrives before showImages has created
        // the image adapter.
        if (this.imageAdapter != null) {
            this.imageAdapter.notifyDataSetChanged();
        }
        if (this.imageAdapter != null) {
            this.targetAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void prepareData() {
        // darkTheme is read from the view model before the base class's preparation runs.
        this.darkTheme = obtainViewModel().isDarkTheme();
        super.prepareData();
    }

    /**
     * Picks the title wording from the kinds of the selected items and the count in selectedCount.
     * With an empty selection both flags stay true, but the zero count sends it to the none
     * branch; a mix of images and videos uses the generic items string.
     */
    public void updateTitle() {
        boolean allImages = true;
        boolean allVideos = true;

        for (ImageEntity entity : (List<ImageEntity>) this.selection.getSelectedList()) {
            if (entity.isImageType()) {
                allVideos = false;
            } else {
                allImages = false;
            }
        }

        // Plural strings are used from two items up, and the single string for exactly one.
        if (allImages && this.selectedCount != 0) {
            if (this.selectedCount > 1) {
                this.titleText.setText(this.activity.getString(ResourceIds3.imagesCountPlural, StringUtils.formatCount(this.selectedCount)));
            } else {
                this.titleText.setText(this.activity.getString(ResourceIds3.imagesCountSingle, StringUtils.formatCount(this.selectedCount)));
            }
        } else if (allVideos && this.selectedCount != 0) {
            if (this.selectedCount > 1) {
                this.titleText.setText(this.activity.getString(ResourceIds3.videosCountPlural, StringUtils.formatCount(this.selectedCount)));
            } else {
                this.titleText.setText(this.activity.getString(ResourceIds3.videosCountSingle, StringUtils.formatCount(this.selectedCount)));
            }
        } else if (this.selectedCount == 0) {
            this.titleText.setText(this.activity.getString(ResourceIds3.itemsCountNone, Integer.valueOf(this.selectedCount)));
        } else {
            this.titleText.setText(this.activity.getString(ResourceIds3.itemsCount, Integer.valueOf(this.selectedCount)));
        }
    }

    private void onSelectionChanged() {
        // True unless exactly one of the old count and the new list size equals 1. For example, 1
        // to 1 or 2 to 3 only refreshes the title, while 0 to 1, 1 to 2 or 2 to 1 reloads the
        // targets, because loadShareTargets builds a different intent for a single item.
        if ((this.selectedCount == 1 || this.selection.getSelectedList().size() != 1) && (this.selectedCount != 1 || this.selection.getSelectedList().size() == 1)) {
            this.selectedCount = this.selection.getSelectedList().size();
            updateTitle();
            return;
        }
        // Switching between single and multiple selection changes the share intent, so reload the targets
        this.selectedCount = this.selection.getSelectedList().size();
        run();
        updateTitle();
    }

    /**
     * Resolves the same activity-scoped instance that newInstance filled, so every call sees the
     * same flags.
     */
    private ShareViewModel obtainViewModel() {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(this.activity.getApplication());
        return new ViewModelProvider(this.activity.getViewModelStore(), factory).get(ShareViewModel.class);
    }

    /**
     * Reads the inputs from the view model, builds the views, then sizes them in updateLayout and
     * starts loading targets. updateLayout dereferences previewFrame, previewArea, bottomPanel,
     * imageList and targetList, so it must run after all of them are assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ShareViewModel viewModel = obtainViewModel();
        images = viewModel.getImages();
        selection = viewModel.getSelection();
        darkTheme = viewModel.isDarkTheme();
        // Outside taps may dismiss from the start; the more button clears this flag briefly.
        resultPending = true;
        View rootView = LayoutInflater.from(this.activity).inflate(ResourceIdsGroupOne.dialogShare, null);
        // Without images or a selection in the view model nothing can be shown, so the dialog
        // closes and returns the bare inflated layout.
        if (images == null || selection == null) {
            dismiss();
            return rootView;
        }
        listPadding = images.size() == 1 ? 0 : DensityUtil.dp2px(this.activity, 46.0f);
        rootView.findViewById(ResourceIds2.outsideArea).setOnClickListener(view -> {
            if (this.resultPending) {
                dismiss();
            }
        });
        // Consume clicks on the panel so they do not reach the outside area
        rootView.findViewById(ResourceIds2.bottomPanel).setOnClickListener(view -> {
        });
        previewArea = rootView.findViewById(ResourceIds2.previewArea);
        loadingView = rootView.findViewById(ResourceIds2.loadingView);
        bottomPanel = rootView.findViewById(ResourceIds2.bottomPanel);
        titleText = rootView.findViewById(ResourceIds2.titleText);
        View separator1 = rootView.findViewById(ResourceIds2.divider);
        View separator2 = rootView.findViewById(ResourceIds2.secondDivider);
        ColorScheme scheme = (ColorScheme) ThemeManager.getInstance().getCurrentTheme();
        // The panel background follows whether the current theme has a light background.
        int bottomBg = scheme.isLightBackground() ? ResourceIds.panelBackgroundLight : ResourceIds.panelBackgroundDark;
        bottomPanel.setBackgroundResource(bottomBg);
        if (darkTheme) {
            int headerColor = scheme.isLightBackground() ? -592138 : -15526890;
            rootView.findViewById(ResourceIds2.contentLayout).setBackgroundColor(headerColor);
        }
        // Both dividers take one color chosen by whether the theme is dark.
        int separatorColor = scheme.isDark() ? 452984831 : -592138;
        separator1.setBackgroundColor(separatorColor);
        separator2.setBackgroundColor(separatorColor);

        previewFrame = rootView.findViewById(ResourceIds2.previewFrame);
        imageList = rootView.findViewById(ResourceIds2.imageList);
        // Kept invisible until showImages has set its adapter, so the loading animation shows in
        // its place.
        imageList.setVisibility(View.INVISIBLE);
        imageList.setNestedScrollingEnabled(false);

        layoutManager = new ScrollToCenterLayoutManager(this.activity, 0, false);
        imageList.setLayoutManager(layoutManager);
        imageList.addItemDecoration(new SpaceItemDecoration(0, 6));

        targetList = rootView.findViewById(ResourceIds2.targetList);
        targetList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this.activity, 4.0f), DensityUtil.dp2px(this.activity, 2.0f)));

        updateLayout();
        initTargets();
        return rootView;
    }

    /**
     * The view model's resultPending is set just before a share activity starts. When this dialog
     * resumes with it set, the flag is cleared so the close happens only once, and the dialog is
     * dismissed with state loss allowed, since it resumes straight after another activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.activity != null && isAdded()) {
            ShareViewModel viewModel = obtainViewModel();
            // Returning from a started share target closes the dialog
            if (viewModel.isResultPending()) {
                viewModel.setResultPending(false);
                dismissAllowingStateLoss();
                // The completion hook runs only when the dialog was opened without darkTheme.
                if (!this.darkTheme) {
                    ShareHandler.onShareCompleted(this.activity);
                }
            }
        }
    }

    /**
     * Shows the loading animation, records the current count for the title and attaches an empty
     * TargetAdapter. run then fills it asynchronously.
     */
    private void initTargets() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        selectedCount = selection.getSelectedList().size();
        updateTitle();
        targetAdapter = new TargetAdapter();
        targetList.setAdapter(targetAdapter);
        run();
    }

    /**
     * Queries targets on a pool thread and hands the result to showImages on the UI thread. It is
     * called again whenever onSelectionChanged sees the single/multiple boundary crossed.
     */
    public void run() {
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            List<ShareTarget> targets = loadShareTargets();
            this.activity.runOnUiThread(() -> showImages(targets));
        });
    }

    /**
     * A null list leaves the previous targets in place. The image adapter is created only on the
     * first call, so later reloads refresh only the targets.
     */
    private void showImages(List<ShareTarget> targets) {
        if (targets != null) {
            this.targetAdapter.setTargets(targets);
        }
        if (this.imageAdapter == null) {
            this.imageAdapter = new ImageAdapter();
            this.imageList.setAdapter(this.imageAdapter);
            // The first post reveals the strip and stops the loading animation once the adapter is
            // attached. The nested post then scrolls to the current item after the visible list
            // has been laid out.
            this.imageList.post(() -> {
                this.imageList.setVisibility(View.VISIBLE);
                this.loadingView.pauseAnimation();
                this.loadingView.setVisibility(View.GONE);
                this.imageList.post(() -> {
                    ImageEntity entity = this.selection.getCurrentItem();
                    try {
                        // indexOf gives -1 when the current item is not among the images; any
                        // exception from scrolling is ignored.
                        int position = this.images.indexOf(entity);
                        this.layoutManager.scrollToPosition(position);
                    } catch (Exception ignored) {
                    }
                });
            });
        }
    }

    /**
     * Returns the width-to-height ratio of a strip item, capped at 1. The lower bound is 15% of
     * the screen width divided by the list height. With a 1080px screen and an 810px list: 162 /
     * 810 = 0.2. A 4000x3000 image gives 1.33, capped to 1.0. A 1000x3000 image gives 0.333. A
     * 300x3000 image gives 0.1, raised to 0.2. Unknown dimensions give 0.75.
     */
    private float computeItemRatio(ImageEntity entity) {
        float minSize = ScreenUtil.getScreenWidth(this.activity) * 0.15f;
        // Before layout the list height is 0, so this becomes infinite and any item with known
        // dimensions would get 1.0; ImageHolder.bind therefore posts its first call.
        float heightRatio = minSize / this.imageList.getHeight();
        float baseRatio = 0.75f;
        if (entity != null && entity.getHeight() != 0 && entity.getWidth() != 0) {
            baseRatio = Math.max(heightRatio, (float) entity.getWidth() / entity.getHeight());
        }
        return Math.min(baseRatio, 1.0f);
    }

    /**
     * Binds one cell per image in images, sizing each from the orientation and the item's ratio.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(getLayoutInflater().inflate(ResourceIdsGroupOne.itemShareImage, parent, false));
        }

        /**
         * In landscape the frame is a square 40% of the screen height. In portrait the height is
         * 75% of the screen width and the width is that height times computeItemRatio: on a 1080px
         * screen, 810px high and 270px wide for a ratio of 0.333.
         */
        public void bindImage(ImageHolder holder, int position) {
            holder.bind(ShareDialog.this.images.get(position));
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) holder.frame.getLayoutParams();
            if (ScreenUtil.isLandscape(ShareDialog.this.activity)) {
                frameParams.width = (int) (ScreenUtil.getScreenHeight(ShareDialog.this.activity) * 0.4f);
                frameParams.height = (int) (ScreenUtil.getScreenHeight(ShareDialog.this.activity) * 0.4f);
            } else {
                frameParams.width = (int) ((int) (ScreenUtil.getScreenWidth(ShareDialog.this.activity) * 0.75f) * computeItemRatio(ShareDialog.this.images.get(position)));
                frameParams.height = (int) (ScreenUtil.getScreenWidth(ShareDialog.this.activity) * 0.75f);
            }
        }

        /**
         * Clears the loaded image from a recycled holder, so a reused cell does not show the
         * previous thumbnail.
         */
        public void recycleImage(ImageHolder holder) {
            ImageLoaderUtil.clearImage(ShareDialog.this.activity, holder.imageView);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int pos) {
            bindImage(holder, pos);
        }

        @Override
        public void onViewRecycled(ImageHolder holder) {
            recycleImage(holder);
        }

        @Override
        public int getItemCount() {
            return ShareDialog.this.images == null ? 0 : ShareDialog.this.images.size();
        }
    }

    /**
     * Holds one strip cell. Tapping it toggles that image's selection, both in the shared
     * SelectionManager2 and in the check mark.
     */
    private class ImageHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {

        private final SquareFrameLayout frame;
        private final ImageView imageView;
        private final ColorImageView checkView;
        private final ImageView badge;
        private ImageEntity entity;
        /**
         * Set only for the first bind of this holder, when the list height may not yet be known.
         */
        private boolean autoScale = true;

        ImageHolder(View view) {
            super(view);
            frame = view.findViewById(ResourceIds2.squareFrame);
            imageView = view.findViewById(ResourceIds2.itemImage);
            checkView = view.findViewById(ResourceIds2.itemCheck);
            checkView.setLinkedView(view.findViewById(ResourceIds2.itemCheckOverlay));
            badge = view.findViewById(ResourceIds2.videoBadge);
            itemView.setOnClickListener(this);
            CornerHelper.setRoundCorner(imageView, DensityUtil.dp2px(ShareDialog.this.activity, 6.0f));
        }

        /**
         * Flips the state shown by the check mark and writes it to the selection.
         * onSelectionChanged then updates the title and may reload the targets.
         */
        @Override
        public void onClick(View v) {
            boolean newState = !checkView.isSelected();
            ShareDialog.this.selection.setSelected(entity, newState);
            checkView.setSelected(newState);
            onSelectionChanged();
        }

        /**
         * The posted lambda reads ImageHolder.this.entity when it runs, not when it is posted, so
         * a rebind in between is sized for the newer entity.
         */
        void bind(ImageEntity entity) {
            this.entity = entity;
            if (autoScale) {
                // The list height is only known after layout, so the first ratio is computed once posted
                itemView.post(() -> frame.setSizeCalculator(SquareSizeFactory.createCalculator(1, computeItemRatio(ImageHolder.this.entity))));
                autoScale = false;
            } else {
                frame.setSizeCalculator(SquareSizeFactory.createCalculator(1, computeItemRatio(entity)));
            }
            // Images at least as wide as tall use the grid thumbnail, and taller ones the height
            // thumbnail.
            if (this.entity.getWidth() >= this.entity.getHeight()) {
                ImageLoaderUtil.loadGridThumb(ShareDialog.this.activity, this.entity, imageView);
            } else {
                ImageLoaderUtil.loadHeightThumb(ShareDialog.this.activity, this.entity, imageView);
            }
            // The check mark is restored from the selection on every bind, because holders are
            // reused across positions.
            boolean selected = ShareDialog.this.selection.isSelected(this.entity);
            checkView.setSelected(selected);
            badge.setVisibility(this.entity.isImageType() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds a probe intent matching what shareTo will send and collects the exported activities
     * that handle it. It copies stored use counts and last-use values onto them by package name
     * and returns them ranked. Runs on a pool thread.
     */
    private List<ShareTarget> loadShareTargets() {
        List<ShareTarget> targets = new ArrayList<>();
        Intent intent = new Intent();
        // Exactly one item uses ACTION_SEND typed by that item's kind. Zero or several items use
        // ACTION_SEND_MULTIPLE with an image type.
        if (selection.getSelectedList().size() == 1) {
            intent.setAction(Intent.ACTION_SEND);
            if (((ImageEntity) selection.getSelectedList().get(0)).isImageType()) {
                intent.setType("image/*");
            } else {
                intent.setType("video/*");
            }
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
        PackageManager pm = activity.getPackageManager();
        for (ResolveInfo info : resolveInfos) {
            ShareTarget target = new ShareTarget();
            target.setLabel(info.loadLabel(pm).toString());
            target.setPackageName(info.activityInfo.packageName);
            target.setActivityName(info.activityInfo.name);
            target.setIcon(info.loadIcon(pm));
            // Activities that are not exported are dropped.
            if (info.activityInfo.exported) {
                targets.add(target);
            }
        }
        // Every activity of a package receives that package's stats. If the usage list repeats a
        // package, the last entry wins.
        List<ShareTarget> usageList = MediaDatabase.getInstance().getApps();
        for (ShareTarget target : targets) {
            for (ShareTarget usage : usageList) {
                if (target.getPackageName().equals(usage.getPackageName())) {
                    target.setUseCount(usage.getUseCount());
                    target.setLastUsed(usage.getLastUsed());
                }
            }
        }
        // Orders by descending use count.
        Collections.sort(targets, (a, b) -> {
            if (a.getUseCount() < b.getUseCount()) {
                return 1;
            } else if (a.getUseCount() > b.getUseCount()) {
                return -1;
            }
            return 0;
        });
        // Collections.sort is stable, so after this second pass targets are ordered by most recent
        // use, and entries with equal lastUsed keep their descending use-count order.
        Collections.sort(targets, (a, b) -> Integer.compare(b.getLastUsed(), a.getLastUsed()));
        return targets;
    }

    /**
     * Shows at most ten cells; the list starts empty and is replaced wholesale by setTargets.
     */
    private class TargetAdapter extends RecyclerView.Adapter<TargetHolder> {

        private List<ShareTarget> targets = new ArrayList<>();

        @Override
        public TargetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TargetHolder(getLayoutInflater().inflate(ResourceIdsGroupOne.itemShareTarget, parent, false));
        }

        void setTargets(List targets) {
            this.targets = targets;
            notifyDataSetChanged();
        }

        /**
         * The full target list is passed along as the holder's selectedImages so the more cell can
         * hand it on. With exactly ten targets, all ten show as normal apps. Cells are one fifth
         * of the screen width minus 20dp: on a 1080px screen at density 3, (1080 - 60) / 5 =
         * 204px.
         */
        public void bindTarget(TargetHolder holder, int position) {
            // With more than ten targets the tenth cell opens the full list
            holder.bind(this.targets.get(position), this.targets, this.targets.size() > 10 && position == 9);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // In landscape the screen height stands in for the width.
            if (ScreenUtil.isLandscape(ShareDialog.this.activity)) {
                layoutParams.width = (ScreenUtil.getScreenHeight(ShareDialog.this.activity) - DensityUtil.dp2px(ShareDialog.this.activity, 20.0f)) / 5;
            } else {
                layoutParams.width = (ScreenUtil.getScreenWidth(ShareDialog.this.activity) - DensityUtil.dp2px(ShareDialog.this.activity, 20.0f)) / 5;
            }
        }

        @Override
        public void onBindViewHolder(TargetHolder holder, int pos) {
            bindTarget(holder, pos);
        }

        @Override
        public int getItemCount() {
            return this.targets != null ? Math.min(this.targets.size(), 10) : 0;
        }
    }

    /**
     * Holds one target cell, either a single app or the more button.
     */
    private class TargetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView icon;
        private final ColorTextView label;
        private ShareTarget target;
        private boolean isMoreButton;
        /**
         * Receives the whole target list from bindTarget, not image entities.
         */
        private List selectedImages;

        TargetHolder(View view) {
            super(view);
            icon = view.findViewById(ResourceIds2.targetIcon);
            label = view.findViewById(ResourceIds2.targetLabel);
            view.setOnClickListener(this);
        }

        /**
         * Checks run in order: ignore rapid repeats, reject an empty selection, reject more than
         * 150 items. Then it either opens the full list or shares to this target.
         */
        @Override
        public void onClick(View v) {
            if (ViewHelper.isRapidClick()) {
                return;
            }
            if (ShareDialog.this.selection.getSelectedList().isEmpty()) {
                ToastUtils.showToast(ShareDialog.this.activity, ResourceIds3.noItemSelected);
                return;
            }
            if (ShareDialog.this.selection.getSelectedList().size() > 150) {
                ToastUtils.showToast(ShareDialog.this.activity, ResourceIds3.tooManyItems);
                return;
            }
            if (this.isMoreButton) {
                ShareDialog.this.resultPending = false;
                // Outside taps are ignored for 500ms while the full-list dialog opens, then
                // re-enabled.
                itemView.postDelayed(() -> ShareDialog.this.resultPending = true, 500L);
                MoreTargetsDialog.newInstance(ShareDialog.this.activity, ShareDialog.this.selection.getSelectedList(), this.selectedImages, ShareDialog.this.darkTheme).show(ShareDialog.this.activity.getSupportFragmentManager(), MoreTargetsDialog.class.getName());
                return;
            }
            try {
                // The selection is copied on the UI thread so later toggles do not change what the
                // pool thread converts.
                List<ImageEntity> copy = new ArrayList<>(ShareDialog.this.selection.getSelectedList());
                ExecutorPools.getFiveThreadExecutor().execute(() -> {
                    // Usage is recorded before the share starts, so the next ranking reflects it
                    // even if the launch fails.
                    MediaDatabase.getInstance().recordAppUsage(this.target);
                    ArrayList<Uri> uris = new ArrayList<>();
                    // From API 30, when PermissionUtils reports no permission, URIs are built one
                    // by one from each item's path. Otherwise they come from the entities in one
                    // call.
                    if ((Build.VERSION.SDK_INT >= 30) && !PermissionUtils.isPermissionGranted()) {
                        for (ImageEntity entity : copy) {
                            uris.add(MediaUriUtils.getFileUriFromPath(ShareDialog.this.activity, entity.getData()));
                        }
                    } else {
                        uris.addAll(MediaUriUtils.getEntityUris(ShareDialog.this.activity, copy));
                    }
                    ShareDialog.this.activity.runOnUiThread(() -> shareTo(uris));
                });
            } catch (Exception ignored) {
            }
        }

        /**
         * Sends the URIs to this target's activity by explicit component. The view model flag is
         * raised before starting, so onResume closes the dialog on return.
         */
        private void shareTo(ArrayList<Uri> uris) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this.target.getPackageName(), this.target.getActivityName()));
            // This relies on selectedCount matching the copied selection: one item sends a single
            // stream, more send the whole list.
            if (ShareDialog.this.selectedCount == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                if (((ImageEntity) ShareDialog.this.selection.getSelectedList().get(0)).isImageType()) {
                    intent.setType("image/*");
                } else {
                    intent.setType("video/*");
                }
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_STREAM, uris);
                intent.setType(MoreTargetsDialog.multipleType(ShareDialog.this.selection.getSelectedList()));
            }
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(3);
            }
            ShareViewModel viewModel = ShareDialog.this.obtainViewModel();
            viewModel.setResultPending(true);
            try {
                ShareDialog.this.activity.startActivity(intent);
            } catch (Exception ignored) {
                // If the launch throws, the flag is cleared so returning to this screen does not
                // dismiss the dialog.
                viewModel.setResultPending(false);
            }
        }

        /**
         * A more cell shows a theme-dependent icon and a fixed label instead of the target's own
         * icon and label, but still stores the target.
         */
        void bind(ShareTarget target, List selectedImages, boolean isMoreButton) {
            this.isMoreButton = isMoreButton;
            this.selectedImages = selectedImages;
            this.target = target;
            ColorItem colorItem = ThemeManager.getInstance().getCurrentTheme();
            if (isMoreButton) {
                this.icon.setImageResource(colorItem.isDark() ? ResourceIds.moreIconDark : ResourceIds.moreIconLight);
                this.label.setText(ShareDialog.this.getString(ResourceIds3.moreTargets));
            } else {
                this.icon.setImageDrawable(target.getIcon());
                this.label.setText(target.getLabel());
            }
        }
    }

    /**
     * Holds the dialog's inputs in the activity's ViewModelStore, so they are read back from there
     * rather than from fragment arguments.
     */
    public static class ShareViewModel extends ViewModel {

        private List<ImageEntity> images;
        private SelectionManager2 selection;
        private boolean darkTheme;
        /**
         * Set just before a share activity starts and cleared by onResume or by a failed launch.
         */
        private boolean resultPending;

        public List<ImageEntity> getImages() {
            return images;
        }

        public SelectionManager2 getSelection() {
            return selection;
        }

        public boolean isDarkTheme() {
            return darkTheme;
        }

        public boolean isResultPending() {
            return resultPending;
        }

        public void setImages(List<ImageEntity> images) {
            this.images = images;
        }

        public void setSelection(SelectionManager2 selection) {
            this.selection = selection;
        }

        public void setDarkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
        }

        public void setResultPending(boolean resultPending) {
            this.resultPending = resultPending;
        }
    }
}
