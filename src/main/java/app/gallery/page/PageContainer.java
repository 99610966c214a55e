/*
 * Hosts one child BaseContentPage at a time inside a FrameLayout that is also its own root view,
 * and forwards most page calls to that child. Switching pages detaches the old child and attaches
 * the new one into the frame. Detaching the container detaches the child first.
 */
package app.gallery.page;

import app.popup.MenuItem2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class PageContainer extends BaseContentPage {

    private final ViewGroup container;
    private BaseContentPage currentPage;

    public PageContainer(BaseGalleryActivity activity) {
        super(activity);
        this.container = new FrameLayout(activity);
        this.rootView = this.container;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemSelected(MenuItem2 item, View view) {
        // Expects a current page, since there is no null check here.
        this.currentPage.onItemSelected(item, view);
    }

    @Override
    public boolean isSelectionMode() {
        return this.currentPage != null && this.currentPage.isSelectionMode();
    }

    @Override
    public int findImagePosition(ImageEntity entity) {
        // Without a child page, this falls back to BasePage's -1.
        return this.currentPage != null ?
                this.currentPage.findImagePosition(entity) : super.findImagePosition(entity);
    }

    @Override
    public void onShow3() {
        if (this.currentPage != null) {
            this.currentPage.onShow3();
        }
    }

    @Override
    public View getFooterView() {
        // Like the other unchecked delegates below, this needs a current page to have been set.
        return this.currentPage.getFooterView();
    }

    @Override
    public View getHeaderView() {
        return this.currentPage.getHeaderView();
    }

    @Override
    public boolean isTransparent() {
        return this.currentPage != null && this.currentPage.isTransparent();
    }

    @Override
    public void onExit() {
        if (this.currentPage != null) {
            this.currentPage.onExit();
        }
    }

    public BaseContentPage getCurrentPage() {
        return currentPage;
    }

    /**
     * page must not be null. Setting the same page again detaches and reattaches it, which starts
     * a new load.
     */
    public void setCurrentPage(BaseContentPage page) {
        if (this.currentPage != null) {
            this.currentPage.detach();
        }
        this.currentPage = page;
        // attachTo adds the page's root view to the frame and starts its load.
        page.attachTo(this.container);
    }

    @Override
    public void detach() {
        if (this.currentPage != null) {
            // The child is detached first, and then the container removes its own frame from its
            // parent.
            this.currentPage.detach();
        }
        super.detach();
    }

    @Override
    public List getSelectedItems() {
        return this.currentPage.getSelectedItems();
    }


    @Override
    public View getCurrentItemView() {
        return this.currentPage.getCurrentItemView();
    }

    @Override
    public List getImageList() {
        return this.currentPage.getImageList();
    }

    @Override
    public List getGroups() {
        return this.currentPage.getGroups();
    }

    @Override
    public List getMenuItems() {
        return this.currentPage.getMenuItems();
    }

    @Override
    public List getAlbums() {
        return this.currentPage.getAlbums();
    }

    @Override
    public List getTags() {
        return this.currentPage.getTags();
    }
}
