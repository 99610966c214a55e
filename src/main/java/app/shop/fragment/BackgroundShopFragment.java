/*
 * Shows background resource groups in a vertical list inside the shop activity. initView builds
 * the list, loads once at once through onBackgroundUpdate, then calls
 * FragmentHelper.requestBackgrounds; each later BackgroundUpdateEvent reloads the same way. The
 * load returns a ResourceBean from doInBackground, and onPostExecute puts its backgrounds into the
 * adapter. When a screen returns with request code 37 and RESULT_OK, the chosen group id is
 * applied to the activity under type 0.
 */
package app.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GroupAdapter;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.ResourceBean;

import app.base.BaseFragment;
import util.DensityUtil;
import decoration.SpaceItemDecoration2;
import manager.FragmentHelper;
import app.model.BackgroundUpdateEvent;
import org.greenrobot.eventbus.Subscribe;

public class BackgroundShopFragment extends BaseFragment {

    private GroupAdapter adapter;

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.fragment_shop_resource;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        RecyclerView recyclerView = view.findViewById(ResourceIds2.recycler_view);
        // The 0 here matches the type number passed to applyGroup in onActivityResult; the sticker
        // and decorate screens use 1 and 2.
        adapter = new GroupAdapter((ShopActivity) activity, this, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        int dp8 = DensityUtil.dp2px(activity, 8);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(dp8, false, true, dp8, dp8));
        recyclerView.setAdapter(adapter);
        // The handler ignores its argument and only calls loadData, so passing null triggers the
        // first load without a real event.
        onBackgroundUpdate(null);
        FragmentHelper.requestBackgrounds();
    }

    @Override
    protected Object doInBackground(Object arg) {
        return FragmentHelper.loadBackgrounds();
    }

    @Override
    protected void onPostExecute(Object arg, Object result) {
        // A null result leaves the groups the adapter already shows unchanged.
        if (result == null) return;
        ResourceBean resourceBean = (ResourceBean) result;
        adapter.setGroups(resourceBean.getBackgrounds());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            adapter.refreshChecked();
            // The group to apply is read from the key_use_group extra of the returned intent.
            String groupId = data.getStringExtra("key_use_group");
            ((ShopActivity) activity).applyGroup(0, groupId);
        }
    }

    @Override
    protected boolean useEventBus() {
        // Opts this fragment into the event bus so onBackgroundUpdate can be delivered.
        return true;
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        loadData();
    }
}
