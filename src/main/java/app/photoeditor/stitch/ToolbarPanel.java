/*
 * Shows a scrollable row of stitch tools built from the editor config and dispatches taps on them
 * to the selected photo. Each button's tag holds a tool id. Rotate and flip change the StitchPhoto
 * and reload it into StitchView, editor, crop and photo picking open other activities, and ids 100
 * to 105 open the effect menu. With no photo selected, any tap just closes the menu. On each
 * selection, the button tagged 11 is shown only when the view holds more than one photo.
 */
package app.photoeditor.stitch;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.PicsewActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;

import gallery.EditorLauncher;

import app.navigation.NavigationListener;

import panel.PanelPage;

import resources2.LayoutIds;
import resources2.ViewIds;

import app.settings.ActivityLauncher;
import app.settings.LayoutHelper;

import util.DensityUtil;

/**
 * Toolbar panel for stitch editing actions (crop, rotate, flip, etc.)
 */
public class ToolbarPanel extends PanelPage implements View.OnClickListener, NavigationListener {

    private PicsewActivity activity;
    private StitchView stitchView;
    /**
     * False until the first onSelected, so only later selections animate the scroll; the first is
     * covered by the layout listener in initView.
     */
    private boolean hasShown;
    private CustomHorizontalScrollView toolScroll;
    private NavigationLayout navigationLayout;

    public ToolbarPanel(PicsewActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    public void onItemSelected(int itemId) {
        StitchPhoto currentPhoto = this.stitchView.getCurrentPhoto();
        if (currentPhoto == null) {
            this.activity.hideMenu();
        } else {
            // itemId is a child index in the navigation layout. That child's tag must be an
            // Integer tool id, since it is unboxed here.
            int toolId = (Integer) this.navigationLayout.getChildAt(itemId).getTag();

            // Ids not listed below fall through without any action.
            switch (toolId) {
                case 0:
                    // Opens the editor on the photo's real path, whereas crop below uses the path
                    // of getPhoto.
                    ActivityLauncher.openEditor(
                            this.activity, currentPhoto.getRealPath(), 66);
                    break;

                case 1:
                    // After a rotation the photo is reloaded with both flags true, while the flips
                    // below pass false.
                    currentPhoto.rotate(this.activity);
                    this.stitchView.loadPhoto(currentPhoto, true, true);
                    break;

                case 2:
                    // Crop receives the photo's path together with its saved crop config.
                    ActivityLauncher.openCrop(
                            this.activity, 65,
                            currentPhoto.getPhoto().getPath(),
                            currentPhoto.getCropConfig());
                    break;

                case 3:
                    currentPhoto.vFlip(this.activity);
                    this.stitchView.loadPhoto(currentPhoto, false, false);
                    break;

                case 4:
                    currentPhoto.hFlip(this.activity);
                    this.stitchView.loadPhoto(currentPhoto, false, false);
                    break;

                case 5:
                    // Opens the photo picker limited to a single photo.
                    PhotoSelectActivity.openActivity(
                            this.activity,
                            50,
                            new PhotoSelectCallback(),
                            new PhotoSelectParams()
                                    .setMaxPhotoCount(1)
                                    .setOpenTag(6));
                    break;

                case 6:
                    // Delete runs only while more than one photo remains, so this path never
                    // removes the last photo. The menu then closes because the current photo is
                    // gone.
                    if (this.stitchView.getPhotos().size() > 1) {
                        this.stitchView.deletePhoto(currentPhoto);
                        this.activity.hideMenu();
                    }
                    break;

                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                    // All six effect ids go to the same activity call, which receives the id
                    // unchanged.
                    this.activity.showEffectMenu(toolId);
                    break;
            }
        }
    }

    @Override
    public int getPanelHeight() {
        return DensityUtil.dp2px(this.activity, 72);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.stitch_toolbar_panel;
    }

    @Override
    public void onClick(View v) {
        this.activity.hideMenu();
    }

    @Override
    public void onDeselected() {
    }

    @Override
    public boolean usesSlideAnimation() {
        return false;
    }

    @Override
    public boolean canDismiss() {
        return false;
    }

    @Override
    public void onSelected() {
        for (int i = 0; i < this.navigationLayout.getChildCount(); i++) {
            View childView = this.navigationLayout.getChildAt(i);
            // Every child's tag must be an Integer, since it is unboxed. The child tagged 11
            // appears only when the stitch holds at least two photos.
            if ((Integer) childView.getTag() == 11) {
                childView.setVisibility(
                        this.stitchView.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
            }
        }

        // Skipped on the first selection, because initView's layout listener already scrolls after
        // the first layout.
        if (this.hasShown) {
            this.toolScroll.animateToEnd();
        }
        this.hasShown = true;
    }

    public void initView() {
        this.panelView.findViewById(ViewIds.done).setOnClickListener(this);
        this.toolScroll = panelView.findViewById(ViewIds.tool_scroll);
        this.navigationLayout = panelView.findViewById(ViewIds.navi_layout);
        this.navigationLayout.setListener(this);

        // The buttons come from the stitch config's tool items, so the set and order of tools is
        // decided there.
        LayoutHelper.setupNavigation(
                this.activity,
                this.navigationLayout,
                EditorLauncher.getEditorConfig().getStitchConfig().getToolItems());

        this.toolScroll
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removes itself first so the scroll runs once, after the first
                                // layout has given the scroll view its size; without this, every
                                // later layout pass would scroll it again.
                                toolScroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                toolScroll.scrollToEnd();
                                toolScroll.animateScroll(1000L);
                            }
                        });
    }
}
