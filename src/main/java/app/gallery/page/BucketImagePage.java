/*
 * Shows a grid of a group's images, selectable through a shared SelectionManager2, and fills it
 * through BasePage's background load. The constructor inflates the views and builds the adapter,
 * and a loading animation plays until the first result fills the adapter and reveals the grid.
 * While attached, the page listens on EventBus: a data change reloads everything, and an image
 * rotation updates the one matching item in place.
 */
package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppConfig;
import app.gallery.adapter.ImageSelectAdapter;
import app.database.MediaDatabase;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SelectionItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import java.util.List;

import util.DensityUtil;

import app.event.DataChangeEvent2;
import org.greenrobot.eventbus.EventBus;
import event.ImageRotateEvent;

import org.greenrobot.eventbus.Subscribe;

public class BucketImagePage
        extends BasePage {

    private final GroupEntity group;
    private final SelectionManager2 sorter;
    private SlidingSelectLayout slidingLayout;
    private LottieAnimationView loadingAnimation;
    private GalleryRecyclerView recyclerView;
    private ImageSelectAdapter adapter;
    private View emptyView;

    /**
     * Passed, together with the group's bucket id, to the database query.
     */
    private final int groupIndex;

    public BucketImagePage(BaseActivity activity, SelectionManager2 selectionController, GroupEntity group, int groupIndex) {
        super(activity);
        this.sorter = selectionController;
        this.group = group;
        this.groupIndex = groupIndex;
        // Views come first, because setupAdapter uses the recycler view, sliding layout and
        // animation that initViews looks up.
        this.initViews();
        this.setupAdapter();
    }

    private void setupAdapter() {
        this.loadingAnimation.setVisibility(View.VISIBLE);
        this.loadingAnimation.playAnimation();
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, ViewSettings.getInstance().getColumnCount()));
        // The adapter is created once and bound to the sliding layout for drag selection.
        if (this.adapter == null) {
            this.adapter = new ImageSelectAdapter(this.activity, this.recyclerView, this.sorter);
            this.adapter.attachLayout(this.slidingLayout, this.recyclerView);
            this.slidingLayout.setSlidingEnabled(true);
            this.recyclerView.setAdapter(this.adapter);
        }

        // Selection decoration drawn from the adapter's state; setupAdapter runs only from the
        // constructor, so one decoration is added.
        this.recyclerView.addItemDecoration(new SelectionItemDecoration(this.activity, this.adapter, this.adapter));
    }

    private void initViews() {
        this.rootView = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.bucket_image_page, null);
        this.slidingLayout = (SlidingSelectLayout) rootView.findViewById(ResourceIds3.album_grid_layout);
        this.loadingAnimation = rootView.findViewById(ResourceIds3.loading_animation);
        this.recyclerView = rootView.findViewById(ResourceIds3.recycler_view);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        this.recyclerView.setTopOffset(DensityUtil.dp2px(activity, 40.0f));
        // Hidden until the first result arrives.
        this.recyclerView.setVisibility(View.GONE);
        this.emptyView = rootView.findViewById(ResourceIds3.empty_view);
    }

    @Override
    protected Object loadData() {
        // Runs on a load executor thread, not on the UI thread.
        return MediaDatabase.getInstance().getImagesExcludingBucket(this.group.getBucketId(), this.groupIndex);
    }

    @Override
    protected void onDataLoaded(Object result) {
        List<Object> images = (List<Object>) result;
        this.adapter.setItems(images);
        // The selection manager gets the adapter's image entities, so selection works on the same
        // list the grid shows.
        this.sorter.setItems(adapter.getImageEntities());
        // In reverse order it scrolls to the last item, otherwise to the first; with 30 items,
        // reverse picks position 29. Both posts run after layout, in the order they were queued.
        this.recyclerView.post(() -> recyclerView.scrollToPosition(AppConfig.picReverse ? adapter.getItemCount() - 1 : 0));
        // Swaps the animation for the grid only after the items are set, and from then on uses the
        // empty view when the list is empty.
        this.recyclerView.post(() -> {
            loadingAnimation.cancelAnimation();
            loadingAnimation.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setEmptyView(emptyView);
        });
    }

    @Override
    public int findImagePosition(ImageEntity entity) {
        // The result is negative when the entity is not in the adapter, and the grid then does not
        // scroll.
        int index = adapter.indexOfEntity(entity);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }

    @Override
    public boolean isSelectionMode() {
        return false;
    }

    public int getImageCount() {
        return this.adapter.getImageEntities().size();
    }

    public List getImages() {
        return this.adapter.getImageEntities();
    }

    public void refreshAdapter() {
        this.adapter.refreshSelection();
    }

    public void setBottomPadding(int padding) {
        if (this.recyclerView != null) {
            this.recyclerView.setPadding(0, 0, 0, padding);
            this.recyclerView.setBottomOffset(padding);
            this.slidingLayout.setBottomOffset(padding);
        }
    }


    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        // Registered after super.attachTo. EventBus rejects a second register of the same object,
        // so each attachTo needs a detach before the next one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        // Unregistered first, so no event can start a reload once the page begins to detach.
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    public View getCurrentItemView() {
        int pos = this.activity.getPreviewPosition();
        if (pos < 0 || this.recyclerView == null) {
            return null;
        }
        // Null when the item at the preview position has no laid-out view, for example when it is
        // scrolled off screen.
        RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(pos);
        return holder != null ? holder.itemView : null;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        // Starts a new load; BasePage drops its result if the page is detached by then.
        this.reload();
    }

    @Subscribe
    public void onImageRotate(ImageRotateEvent event) {
        ImageEntity changed = event.getImage();
        if (changed == null || this.adapter == null)
            return;

        // The matching adapter entry is updated in place with the rotated image's size,
        // orientation, dimensions and modify time, and then only that row rebinds.
        int index = this.adapter.indexOfEntity(changed);
        if (index >= 0) {
            // Any failure, such as the entry at index not being an ImageEntity, is swallowed;
            // fields already set stay changed and the row is not rebound.
            try {
                ImageEntity entity = (ImageEntity) this.adapter.getEntities().get(index);
                entity.setSize(changed.getSize());
                entity.setOrientation(changed.getOrientation());
                entity.setWidth(changed.getWidth());
                entity.setHeight(changed.getHeight());
                entity.setLastModify(changed.getLastModify());
                this.adapter.notifyItemChanged(index);
            } catch (Exception ignored) {
            }
        }
    }
}
