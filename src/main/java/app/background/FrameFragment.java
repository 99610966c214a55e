/*
 * Shows frame categories as tabs over a ViewPager2, with one list page for each frame type, and
 * remembers the frame that was current when the data was bound. createData returns the frame
 * beans, and bindData builds the pager when it gets a non-null result. onViewCreated refreshes
 * once, requests frames and registers for FrameUpdateEvent, whose handler refreshes again;
 * onDestroyView removes the registration. The host activity decides how frames are read and
 * applied and which shop arguments are used. A frame returned from the shop under request code 36
 * is applied and its tab scrolled to.
 */
package app.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.R;
import app.base.BaseFragment;
import app.mainthread.MainThreadDispatcher;
import org.greenrobot.eventbus.Subscribe;
import manager.FragmentHelper;
import events.FrameUpdateEvent;
import app.pager2.TabMediator;
import app.photoeditor.frame.FrameHelper;
import app.settings.CategoryTitles;
import app.shop.fragment.FrameListFragment;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import gallery.EditorLauncher;

public class FrameFragment extends BaseFragment implements View.OnClickListener {

    private BaseActivity activity;

    /**
     * Holds the frame that was current when the data was bound or when Apply was tapped;
     * handleBackPressed restores it if the activity's frame has changed since then.
     */
    private FrameBean.Frame selectedFrame;
    private FrameBean frameBean;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_background_frame;
    }

    @Override
    protected Object createData(Object arg) {
        return FragmentHelper.getFrameBeans();
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.findViewById(R.id.stretch_upgrade).setOnClickListener(this);
        // The shop button is visible only when the frame config reports frames as enabled.
        view.findViewById(R.id.stretch_upgrade).setVisibility(
                EditorLauncher.getEditorConfig().getFrameConfig().isFrameEnabled() ? View.VISIBLE : View.GONE
        );
        view.findViewById(R.id.btnApply).setOnClickListener(this);

        tabLayout = view.findViewById(R.id.tab);
        viewPager = view.findViewById(R.id.view_pager);

        // Calling the event handler with null triggers an immediate refresh, and its event
        // argument is never read.
        onFrameUpdate(null);
        FragmentHelper.requestFrames();
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here balances the registration made in onViewCreated, so events stop once
        // the view is gone.
        MainThreadDispatcher.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void bindData(Object arg, Object bind) {
        if (bind != null) {
            frameBean = (FrameBean) bind;
            // Each bind replaces the adapter, so the number of pages follows the current list of
            // types.
            viewPager.setAdapter(new FragmentStateAdapter(this) {
                @Override
                public int getItemCount() {
                    return frameBean.getTypes().size();
                }

                @Override
                public Fragment createFragment(int position) {
                    // Each page gets only the frames whose type matches the type at its position,
                    // so page i lines up with tab i.
                    return FrameListFragment.newInstance(FrameHelper.filterFramesByType(
                            frameBean, frameBean.getTypes().get(position).getType()));
                }
            });
            new TabMediator(tabLayout, viewPager, new TabMediator.TabConfigurator() {
                @Override
                public void onConfigureTab(TabLayout.Tab tab, int position) {
                    View tabView = LayoutInflater.from(activity).inflate(
                            R.layout.item_tab_title, tab.view, false
                    );
                    TextView textView = tabView.findViewById(R.id.tabText);
                    textView.setText(CategoryTitles.getCategoryTitle(
                            activity, frameBean.getTypes().get(position).getType()));
                    tab.setCustomView(tabView);
                }
            }).attach();

            // When a frame is already current, the pager opens on that frame's category tab.
            selectedFrame = getSelectedFrame();
            if (selectedFrame != null) {
                scrollToFrame(selectedFrame);
            }
        }
    }

    @Override
    protected boolean shouldRetainState() {
        return true;
    }

    /**
     * 处理返回键
     * @return 是否已经处理
     */
    @Override
    public boolean handleBackPressed() {
        // The comparison is by reference, so a different frame object, even one with equal fields,
        // is still reapplied before leaving.
        if (selectedFrame != getSelectedFrame()) {
            applyFrame(selectedFrame);
        }
        return super.handleBackPressed();
    }

    public FrameBean.Frame getSelectedFrame() {
        if (activity instanceof CollageActivity) {
            return ((CollageActivity) activity).getCurrentFrame();

        } else if (activity instanceof FreestyleActivity) {
            return ((FreestyleActivity) activity).getCurrentFrame();
        }
        // Any activity that is neither a collage nor a freestyle activity is cast to
        // SolnoRoActivity, so hosting this fragment elsewhere throws ClassCastException.
        return (((SolnoRoActivity) activity).getCurrentFrame());
    }

    public void applyFrame(FrameBean.Frame frame) {
        if (activity instanceof CollageActivity) {
            ((CollageActivity) activity).applyFrame(frame);

        } else if (activity instanceof FreestyleActivity) {
            ((FreestyleActivity) activity).applyFrame(frame);

        } else {
            ((SolnoRoActivity) activity).applyFrame(frame);
        }
    }

    private void scrollToFrame(FrameBean.Frame frame) {
        if (frame != null) {
            // A negative index means the frame's type has no tab, and the pager stays where it is.
            int position = FrameHelper.indexOfType(frameBean, frame);
            if (position >= 0) {
                viewPager.setCurrentItem(position, false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 36 is the request code that every shop launch in onClick uses; only a successful result
        // with data carrying a frame is applied.
        if (requestCode == 36 && Activity.RESULT_OK == resultCode && data != null) {
            FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
            if (frame != null) {
                applyFrame(frame);
                scrollToFrame(frame);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnApply) {
            // Apply stores the current frame as the selected one, so a later back press does not
            // revert it.
            selectedFrame = getSelectedFrame();
            closePanel();

        } else if (id == R.id.stretch_upgrade) {
            // All three launches share request code 36, which onActivityResult matches; only the
            // first numeric argument depends on the host activity.
            if (activity instanceof CollageActivity) {
                ShopActivity.startFromFragment(this,
                        1, 5, false, 36);

            } else if (activity instanceof FreestyleActivity) {
                ShopActivity.startFromFragment(this, 2, 5, false,
                        36);

            } else {
                ShopActivity.startFromFragment(this, 4, 5, false,
                        36);
            }
        }
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        refreshContent();
    }
}
