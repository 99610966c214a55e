/*
 * Shows frames split into category tabs, one FrameListFragment2 page per frame type. initView
 * loads once at once through onFrameUpdate, then calls FragmentHelper.requestFrames; each later
 * FrameUpdateEvent reloads. onPostExecute keeps the FrameBean, sets a new FragmentStateAdapter
 * with one page per entry of getTypes(), and attaches a TabMediator that titles each tab through
 * CategoryTitles.
 */
package app.shop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.pager2.TabMediator;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.CategoryTitles;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.entity.FrameBean;

import app.base.BaseFragment;
import manager.FragmentHelper;
import events.FrameUpdateEvent;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class FrameShopFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private FrameBean frameBean;

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.fragment_shop_frame;
    }

    @Override
    protected Object doInBackground(Object arg) {
        return FragmentHelper.loadFrames();
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        tabLayout = view.findViewById(ResourceIds2.tab_layout);
        viewPager = view.findViewById(ResourceIds2.view_pager);

        // The handler ignores its argument and only calls loadData, so passing null triggers the
        // first load without a real event.
        onFrameUpdate(null);
        FragmentHelper.requestFrames();
    }

    @Override
    protected void onPostExecute(Object arg, Object result) {
        // A null result leaves the current pager and tabs as they are.
        if (result == null)
            return;
        // frameBean is shared by the page adapter, the tab configurator and filterFramesByType;
        // each load replaces it and sets a new pager adapter.
        frameBean = (FrameBean) result;
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return frameBean.getTypes().size();
            }

            @Override
            public Fragment createFragment(int position) {
                // Each page gets its own list holding only the frames of that page's type.
                return FrameListFragment2.newInstance(filterFramesByType(frameBean.getTypes().get(position).getType()));
            }
        });

        new TabMediator(tabLayout, viewPager, new TabMediator.TabConfigurator() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_shop_tab, tab.view, false);
                ((TextView) view.findViewById(ResourceIds2.title)).setText(CategoryTitles.getCategoryTitle(activity, frameBean.getTypes().get(position).getType()));
                tab.setCustomView(view);
            }
        }).attach();
    }

    @Override
    protected boolean useEventBus() {
        // Opts this fragment into the event bus so onFrameUpdate can be delivered.
        return true;
    }

    /**
     * Keeps frames whose type equals frameType, in their original order; a type with no frames
     * gives an empty list and so an empty page.
     */
    private ArrayList filterFramesByType(String frameType) {
        ArrayList list = new ArrayList();
        for (FrameBean.Frame frame : frameBean.getFrames()) {
            if (frame.getType().equals(frameType))
                list.add(frame);
        }
        return list;
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        loadData();
    }

}
