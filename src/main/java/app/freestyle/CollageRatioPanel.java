/*
 * Bottom panel of actions for the freestyle image selected in FreeStyleView. Its navigation items
 * come from the freestyle config, and each child's tag is an action code that onOptionSelected
 * dispatches on. An action may open a fragment, a menu or an editor, transform the image in place,
 * or pass codes 100 to 105 to the activity's tool opener. onSelected runs each time the panel is
 * shown and hides the tag-0 item when it does not apply. The scroll row jumps to its end and
 * animates once after the first layout, then animates to the end on each later selection.
 */
package app.freestyle;

import android.view.View;
import android.view.ViewTreeObserver;

import app.background.TransformFragment;
import app.editor.freestyle.EditItem;
import app.editor.freestyle.FreestyleImage;
import app.navigation.NavigationListener;
import panel.PanelPage;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ActivityLauncher;
import app.settings.LayoutHelper;
import util.DensityUtil;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;

import gallery.EditorLauncher;

public class CollageRatioPanel extends PanelPage implements View.OnClickListener, NavigationListener {
    private FreestyleActivity activity;
    private FreeStyleView freeStyleView;
    private NavigationLayout navLayout;
    private CustomHorizontalScrollView scrollView;
    /**
     * False until the first onSelected, so the first showing leaves scrolling to the one-shot
     * layout listener in initViews.
     */
    private boolean initialized;

    public CollageRatioPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.freestyle_panel;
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
    public void onClick(View v) {
        // Only the close button is given this panel as its click listener, so any click here
        // closes the edit panel.
        activity.closeEditPanel();
    }

    @Override
    public void onSelected() {
        FreestyleImage currentFreeStyleItemData = freeStyleView.getSelected();
        // With no selection the flag is false, so the tag-0 item is hidden as well.
        boolean visible = currentFreeStyleItemData == null ? false : currentFreeStyleItemData.getLayout().getType() != 0;
        // the item tagged 0 is only shown while the selected image has a non-zero layout type
        for (int i = 0, count = navLayout.getChildCount(); i < count; i++) {
            View child = navLayout.getChildAt(i);
            if ((int) child.getTag() == 0) {
                child.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
        // Skipped on the first call because the layout listener in initViews already scrolls to
        // the end.
        if (initialized) {
            scrollView.animateToEnd();
        }
        initialized = true;
    }

    @Override
    public void onDeselected() {
    }

    @Override
    public void onOptionSelected(int position) {
        FreestyleImage currentElement = freeStyleView.getSelected();
        // Every action works on a selected image, so without one the panel closes whichever option
        // was tapped.
        if (currentElement == null) {
            activity.closeEditPanel();
            return;
        }
        // The tapped child's tag, not its position, picks the action, so hiding the tag-0 item
        // does not shift the meaning of the others; a tag with no case does nothing.
        int action = (int) navLayout.getChildAt(position).getTag();
        switch (action) {
            case 0: {
                activity.showFragment(new TransformFragment());
                break;
            }
            case 1: {
                activity.openItemMenu();
                break;
            }
            case 2: {
                // getSelectedItem is checked separately from getSelected above; when it is null,
                // the panel closes instead of launching anything.
                if (freeStyleView.getSelectedItem() != null) {
                    ActivityLauncher.openForResult(activity, freeStyleView.getSelectedItem().getImagePath(), 66);
                } else {
                    activity.closeEditPanel();
                }
                break;
            }
            case 3: {
                EditItem selectedImageItem = freeStyleView.getSelectedItem();
                if (selectedImageItem != null) {
                    ActivityLauncher.openEditor(activity, 65, selectedImageItem.getPhoto().getPath(), selectedImageItem.getEditState());
                } else {
                    activity.closeEditPanel();
                }
                break;
            }
            case 4: {
                // Cases 4 to 6 change the image object directly and need invalidate so the view
                // redraws with the new transform.
                currentElement.rotate90();
                freeStyleView.invalidate();
                break;
            }
            case 5: {
                currentElement.flipVertical();
                freeStyleView.invalidate();
                break;
            }
            case 6: {
                currentElement.flipHorizontal();
                freeStyleView.invalidate();
                break;
            }
            case 7: {
                activity.showLayoutPanel(1);
                break;
            }
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                // The action code itself is passed on, e.g. a tag of 102 calls openTool(102).
                activity.openTool(action);
                break;
        }
    }

    @Override
    public int getPanelHeight() {
        return DensityUtil.dp2px(activity, 72);
    }

    /**
     * Called from the constructor and reads panelView, so panelView must already be set when
     * super(activity) returns.
     */
    public void initViews() {
        panelView.findViewById(ResourceIds2.close_button).setOnClickListener(this);
        scrollView = panelView.findViewById(ResourceIds2.scroll_view);
        navLayout = panelView.findViewById(ResourceIds2.navigation_layout);
        navLayout.setListener(this);
        LayoutHelper.setupNavigation(activity, navLayout, EditorLauncher.getInstance().getFreestyleConfig().getNavigationItems());
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this scroll run only on the first layout pass,
                // not on every later one.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.scrollToEnd();
                scrollView.animateScroll(1000);
            }
        });
    }
}
