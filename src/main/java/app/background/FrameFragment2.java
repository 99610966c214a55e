/*
 * Lets the user preview a frame over the activity's current bitmap and pick one. createData takes
 * frame data from FragmentHelper, and bindData turns it into one ViewPager2 page per frame type,
 * each a FrameListFragment of that type's frames, with TabMediator building the tab titles.
 * applyFrame shows a frame on frameView and posts a FrameChangedEvent; only the apply button
 * writes the frame back to the activity. The fragment stays registered with MainThreadDispatcher
 * from view creation until onDestroyView, and each FrameUpdateEvent reloads the data.
 */
package app.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.EditFrameLayout;
import com.prisario.photoeditor.view.editor.frame.FrameView;

import app.base.BaseFragment;
import app.download.DownloadObserver;
import manager.FragmentHelper;
import app.mainthread.MainThreadDispatcher;
import org.greenrobot.eventbus.Subscribe;
import events.FrameChangedEvent;
import events.FrameUpdateEvent;
import app.pager2.TabMediator;
import app.photoeditor.frame.FrameHelper;
import app.resources.R;
import app.settings.CategoryTitles;
import app.shop.fragment.FrameListFragment;
import gallery.EditorLauncher;

public class FrameFragment2 extends BaseFragment implements View.OnClickListener {
    private EditFrameLayout frameLayout;
    private FrameBean frameData;
    private FrameView frameView;
    private Bitmap sourceBitmap;
    private PhotoEditorActivity activity;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    /**
     * Moves the pager to the page for the frame's type. A null frame, or a negative index from
     * FrameHelper, leaves the page unchanged.
     */
    private void selectFrameTab(FrameBean.Frame frame) {
        if (frame != null) {
            int index = FrameHelper.indexOfType(frameData, frame);
            if (index >= 0) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    protected Object createData(Object param) {
        return FragmentHelper.getFrameBean();
    }

    /**
     * Fits frameView to the bitmap's aspect inside frameLayout, posted so that the container has
     * been measured. Example: a 1080x1500 container (0.72) and a 4000x3000 image (about 1.333);
     * the image is the wider of the two, so width is 1080 and height is 1080/1.333 = 810.
     */
    private void adjustFrameSize() {
        frameView.post(new Runnable() {
            @Override
            public void run() {
                float viewRatio = (float) frameLayout.getWidth() / frameLayout.getHeight();
                float imageRatio = (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameView.getLayoutParams();
                // A container wider than the image fills its height; a narrower one fills its
                // width.
                if (viewRatio > imageRatio) {
                    params.height = frameLayout.getHeight();
                    params.width = (int) (frameLayout.getHeight() * imageRatio);
                } else {
                    params.width = frameLayout.getWidth();
                    params.height = (int) (frameLayout.getWidth() / imageRatio);
                }
                frameView.setLayoutParams(params);
            }
        });
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        sourceBitmap = activity.getCurrentBitmap();
        frameLayout = rootView.findViewById(R.id.frame_container);
        frameView = rootView.findViewById(R.id.frame_view);
        frameView.setImageBitmap(sourceBitmap);
        // The activity's current frame is shown first, so that bindData can open that frame's tab.
        frameView.setFrame(activity.getFrame());
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        rootView.findViewById(R.id.btn_apply).setOnClickListener(this);
        rootView.findViewById(R.id.btn_more).setOnClickListener(this);
        // The more button is hidden when the config disables the shop.
        rootView.findViewById(R.id.btn_more).setVisibility(EditorLauncher.getInstance().getConfig().isShopEnabled() ? View.VISIBLE : View.GONE);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager2);
        adjustFrameSize();
        // Fits again on every container size change, because the first posted fit used the first
        // measured size.
        frameLayout.setOnSizeChangedListener(new EditFrameLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                adjustFrameSize();
            }
        });
        // Calling the event handler directly starts the first data load; later loads come from
        // FrameUpdateEvent.
        onFrameUpdate(null);
        FragmentHelper.requestUpdate();
        // Registered last and unregistered in onDestroyView, so events reach this fragment only
        // while its views exist.
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    protected void bindData(Object param, Object result) {
        if (result != null) {
            frameData = (FrameBean) result;
            // Page count and contents follow frameData's type list, so page n lists only the
            // frames of type n.
            viewPager.setAdapter(new FragmentStateAdapter(this) {
                @Override
                public int getItemCount() {
                    return frameData.getTypes().size();
                }

                @Override
                public Fragment createFragment(int position) {
                    return FrameListFragment.newInstance(FrameHelper.filterFramesByType(frameData, frameData.getTypes().get(position).getType()));
                }
            });
            new TabMediator(tabLayout, viewPager, new TabMediator.TabConfigurator() {
                @Override
                public void onConfigureTab(TabLayout.Tab tab, int position) {
                    // Inflated against the tab's view with attachToRoot false, so its layout
                    // params apply; setCustomView then adds it to the tab.
                    View tabView = LayoutInflater.from(activity).inflate(R.layout.layout_edit_title_frame, tab.view, false);
                    ((TextView) tabView.findViewById(R.id.tv_title)).setText(CategoryTitles.getCategoryTitle(activity, frameData.getTypes().get(position).getType()));
                    tab.setCustomView(tabView);
                }
            }).attach();
            // Opens the tab of the frame already shown, once the pager has its adapter.
            if (frameView.getFrame() != null) {
                selectFrameTab(frameView.getFrame());
            }
        }
    }

    @Override
    protected boolean shouldRetainState() {
        return true;
    }

    public FrameBean.Frame getSelectedFrame() {
        return frameView.getFrame();
    }

    public void applyFrame(FrameBean.Frame frame) {
        frameView.setFrame(frame);
        MainThreadDispatcher.getInstance().dispatch(new FrameChangedEvent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 36 is the request used for the shop.
        if (requestCode == 36 && Activity.RESULT_OK == resultCode) {
            if (frameView != null && data != null) {
                // Only a successful shop result that carries a frame changes the preview and the
                // tab. A cancelled result or a missing extra is ignored.
                FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
                if (frame != null) {
                    applyFrame(frame);
                    selectFrameTab(frame);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_frame;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            closeFragment();
        } else if (id == R.id.btn_apply) {
            // Apply hands the previewed frame to the activity. Close leaves the activity's frame
            // as it was.
            activity.setFrame(getSelectedFrame());
            closeFragment();
        } else if (id == R.id.btn_more) {
            ShopActivity.startFromFragment(this, 0, 5, false, 36);
        }
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        loadData();
    }

    @Override
    public void onDestroyView() {
        MainThreadDispatcher.getInstance().unregister(this);
        DownloadObserver.clear();
        super.onDestroyView();
    }

}
