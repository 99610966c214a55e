/*
 * Shows the main collage menu: a scrollable NavigationLayout whose entries are built from the
 * editor config's collage menu items. Each choice is dispatched by the integer tag on its view.
 * Tags 0 to 11 act on the selected CollageItem or CollagePhoto, or open other tools through
 * CollageActivity, and tags 100 to 105 open the border tool with the tag as its argument. Choosing
 * an entry with nothing selected only clears the tool state. The panel cannot be dismissed, uses
 * no slide animation, and hides swap and delete while the collage has fewer than two photos.
 */
package collage.panel;

import android.view.View;
import android.view.ViewTreeObserver;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ActivityLauncher;
import app.settings.LayoutHelper;
import collageitems.CollageItem;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;
import app.navigation.NavigationListener;
import util.DensityUtil;
import panel.PanelPage;
import gallery.EditorLauncher;

public class CollageMenuPanel extends PanelPage implements View.OnClickListener, NavigationListener {
    private CollageActivity activity;
    private CollageView collageView;
    private NavigationLayout navigationLayout;
    private CustomHorizontalScrollView scrollView;

    /**
     * Stays false until the first onSelected. The first showing therefore skips animateToEnd and
     * leaves scrolling to the layout listener in initViews.
     */
    private boolean hasShown;

    public CollageMenuPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initViews();
    }

    @Override
    public void onMenuItemSelected(int menuId) {
        CollageItem selectedItem = this.collageView.getSelectedItem();
        if (selectedItem == null) {
            activity.clearToolState();
            return;
        }
        // menuId is used as a child index. Each child must carry an Integer tag, which is unboxed
        // here.
        View menuView = navigationLayout.getChildAt(menuId);
        int index = (Integer) menuView.getTag();
        switch (index) {
            case 0: {
                // Starts swapping in the view and then clears the tool state.
                this.collageView.startSwap();
                activity.clearToolState();
                break;
            }
            case 1: {
                activity.openFlipTool();
                break;
            }
            case 2: {
                // Opening the editor (tag 2) and the crop tool (tag 9) both need a selected
                // CollagePhoto. Without one, the tool state is cleared instead.
                if (this.collageView.getSelectedPhoto() != null) {
                    ActivityLauncher.openEditor(activity, this.collageView.getSelectedPhoto().getRealPath(), 66);
                } else {
                    activity.clearToolState();
                }
                break;
            }
            case 3: {
                selectedItem.rotateLeft();
                this.collageView.invalidate();
                break;
            }
            case 4: {
                selectedItem.rotateRight();
                this.collageView.invalidate();
                break;
            }
            case 5: {
                selectedItem.flipHorizontal();
                this.collageView.invalidate();
                break;
            }
            case 6: {
                selectedItem.flipVertical();
                this.collageView.invalidate();
                break;
            }
            case 7: {
                selectedItem.zoomIn();
                this.collageView.invalidate();
                break;
            }
            case 8: {
                selectedItem.zoomOut();
                this.collageView.invalidate();
                break;
            }
            case 9: {
                CollagePhoto collagePhoto = this.collageView.getSelectedPhoto();
                if (collagePhoto != null) {
                    // The crop tool gets the photo's getPhoto().getPath() and its crop config. The
                    // editor, in contrast, receives getRealPath().
                    ActivityLauncher.openCrop(activity, 65, collagePhoto.getPhoto().getPath(), collagePhoto.getCropConfig());
                } else {
                    activity.clearToolState();
                }
                break;
            }
            case 10: {
                activity.openBackgroundTool(1);
                break;
            }
            case 11: {
                // A photo is removed only while more than one exists, so the last photo cannot be
                // deleted here. Otherwise nothing happens and the menu stays open.
                if (this.collageView.getPhotos().size() > 1) {
                    this.collageView.removeSelectedPhoto();
                    activity.clearToolState();
                }
                break;
            }
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105: {
                // The tag itself is passed on, so the border tool receives a value from 100 to
                // 105.
                activity.openBorderTool(index);
                break;
            }
        }
    }


    @Override
    public int getPanelHeight() {
        return DensityUtil.dp2px(activity, 72f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.panel_collage_menu;
    }

    /**
     * The only view given this listener is menu_close.
     */
    @Override
    public void onClick(View view) {
        activity.clearToolState();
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
        // Runs on every showing, because the photo count can change between showings.
        for (int i = 0; i < navigationLayout.getChildCount(); i++) {
            View child = navigationLayout.getChildAt(i);
            int tag = (Integer) child.getTag();
            if (tag == 0) {
                // Swap (tag 0) and delete (tag 11) only make sense with at least two photos, so
                // they are hidden otherwise.
                child.setVisibility(this.collageView.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
            } else if (tag == 11) {
                child.setVisibility(this.collageView.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
            }
        }

        if (hasShown) {
            // Every showing after the first scrolls the menu to its end with an animation.
            this.scrollView.animateToEnd();
        }
        hasShown = true;
    }

    public void initViews() {
        panelView.findViewById(ResourceIds2.menu_close).setOnClickListener(this);
        scrollView = panelView.findViewById(ResourceIds2.menu_scroll_view);
        navigationLayout = panelView.findViewById(ResourceIds2.menu_navigation);
        navigationLayout.setListener(this);
        LayoutHelper.initNavigation(activity, navigationLayout, EditorLauncher.getEditorConfig().getCollageConfig().getMenuItems());
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener makes this run only once, on the first layout, when the
                // scroll view has its size.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.scrollToEnd();
                scrollView.animateScroll(1000L);
            }
        });
    }


}
