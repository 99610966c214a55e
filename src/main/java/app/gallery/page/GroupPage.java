/*
 * Abstract base for a page that shows one group's media in a grid. The constructor inflates the
 * layout, wires pull-to-refresh, the grid layout manager and item spacing, then calls the
 * subclass's initAdapterData. Selection callbacks from SelectionManager2 are passed to the host
 * activity, which must be an AlbumImageActivity. Clearing the selection reloads data through
 * loadData2.
 */
package app.gallery.page;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.database.MediaDataLoader;
import app.gallery.core.ViewHelper;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import gallery.rotate.PhotoRotator;

import java.util.List;

public abstract class GroupPage extends BaseContentPage implements SelectionManager2.SelectionListener {
   protected GroupEntity groupEntity;
   protected View headerView3;
   protected GalleryRecyclerView recyclerView;
   protected GridLayoutManager layoutManager;
   protected SlidingSelectLayout slidingLayout;
   protected AutoRefreshLayout refreshLayout;
   protected int groupType;
   protected boolean loading;

   public GroupPage(BaseGalleryActivity activity, GroupEntity entity, int type) {
      super(activity);
      this.groupEntity = entity;
      this.groupType = type;
      // initAdapterData runs inside the superclass constructor. Subclass fields set by their own
      // initialisers or constructor bodies are not yet assigned when it is called.
      this.initLayout();
      this.initAdapterData();
   }

   private void initLayout() {
      this.rootView = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.group_page, null);
      this.slidingLayout = (SlidingSelectLayout)this.rootView.findViewById(ResourceIds2.sliding_select_layout);
      this.refreshLayout = (AutoRefreshLayout)this.rootView.findViewById(ResourceIds2.refresh_layout);
      this.recyclerView = (GalleryRecyclerView)this.rootView.findViewById(ResourceIds2.recycler_view);
      this.refreshLayout.bindRecyclerView(this.recyclerView);
      // A pull clears pending photo rotations first and then asks the shared loader to reload. The
      // refresh indicator is stopped elsewhere, not in this lambda.
      this.refreshLayout.setOnRefreshListener(() -> {
         PhotoRotator.clearPending();
         MediaDataLoader.getInstance().reload();
      });
      // The column count is read once, when the page is built. Changing the setting later does not
      // reach this layout manager from this class.
      this.layoutManager = new GridLayoutManager(this.activity, ViewSettings.getInstance().getColumnCount());
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.recyclerView.addItemDecoration(new SpaceItemDecoration(2));
      // The grid starts GONE, and nothing in this class makes it visible again.
      this.recyclerView.setVisibility(View.GONE);
      this.headerView3 = this.rootView.findViewById(ResourceIds2.empty_view);
      ViewHelper.bindAlbumLabel(this.headerView3, this.groupEntity);
   }

   protected abstract void initAdapterData();

   protected abstract void loadData2();

   @Override
   public void onClick(View view) {
   }

   public abstract SelectionManager2 getAdapter();

   public abstract List getImageList2();

   public abstract List getSelectedList();

   @Override
   public void onSelectionCleared() {
      this.loadData2();
   }

   @Override
   public void onSelectionCountChanged(int count) {
      ((AlbumImageActivity)this.activity).onSelectionCountChanged(count);
   }

   @Override
   public void onSelectionModeChanged(boolean selecting) {
      // Entering selection mode turns the refresh indicator on, and leaving turns it off; the
      // activity is told the same state.
      this.refreshLayout.setRefreshing(selecting);
      ((AlbumImageActivity)this.activity).onRefreshStateChanged(selecting);
   }

   @Override
   public void onOffsetChanged(int offset) {
      // slidingLayout is not checked separately because initLayout assigns it together with
      // recyclerView. The offset is applied as padding, as list bottom space and as the sliding
      // offset.
      if (this.recyclerView != null) {
         this.recyclerView.setPadding(0, 0, 0, offset);
         this.recyclerView.setBottomSpace(offset);
         this.slidingLayout.setBottomOffset(offset);
      }

   }

   public abstract void onEnterSelection();

   public abstract void onExitSelection();

   public abstract void onRefreshFinished(boolean refreshed);

    /**
     * Holder for three untyped lists; nothing in this class reads or writes it.
     */
    static class PageLists {
      List selected;
      List images;
      List albums;

  }

}
