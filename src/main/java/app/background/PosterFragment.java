/*
 * Hosts a poster editor that puts the photo from the hosting PhotoEditorActivity into a PosterView
 * and lets the user pick a template from tabbed lists. The template data comes from FragmentHelper
 * and is split by type into one TemplateListFragment page per type, with a custom tab for each.
 * Picking a template decodes its "frame" mask, sizes the PosterView to the mask's aspect ratio
 * inside the EditFrameLayout and announces a TemplateAppliedEvent. Save renders the poster at the
 * configured output width on a background thread, then hands the bitmap back to the activity on
 * the UI thread and closes.
 */
package app.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.view.EditFrameLayout;
import com.prisario.photoeditor.view.template.PosterView;

import app.base.BaseFragment;
import app.download.DownloadObserver;
import org.greenrobot.eventbus.Subscribe;
import executor.BackgroundExecutor;
import manager.FragmentHelper;
import app.mainthread.MainThreadDispatcher;
import app.model.TemplateAppliedEvent;
import app.model.TemplateUpdateEvent;
import app.pager2.TabMediator;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.AppConfig;
import app.settings.CategoryTitles;
import app.shop.fragment.TemplateListFragment;

import java.io.File;
import java.util.ArrayList;

public class PosterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach; setupView reads the source bitmap from it, so onAttach must have run first.
     */
    private PhotoEditorActivity activity;

    private Bitmap sourceBitmap;

    private EditFrameLayout frameLayout;
    private PosterView posterView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    private TemplateBean templateBean;
    /**
     * Null until a template is applied; layoutPoster and the save button both branch on it.
     */
    private TemplateBean.Template selectedTemplate;

    @Override
    protected void setupView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The poster always starts from the activity's current bitmap; it is combined with a
        // template mask only when one is chosen.
        sourceBitmap = activity.getCurrentBitmap();
        frameLayout = view.findViewById(ResourceIds2.edit_frame_layout);
        posterView = view.findViewById(ResourceIds2.poster_view);

        view.findViewById(ResourceIds2.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_save).setOnClickListener(this);

        // Lays out once now and again on every frame size change, so the poster keeps fitting the
        // frame after rotation or resizing.
        layoutPoster();
        frameLayout.setOnSizeChangedListener(new EditFrameLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h) {
                layoutPoster();
            }
        });

        tabLayout = view.findViewById(ResourceIds2.tab_layout);
        viewPager = view.findViewById(ResourceIds2.view_pager);
        // Calls the event handler directly with a null event to trigger the first reload.
        onTemplateUpdate(null);
        FragmentHelper.requestPosterTemplates();
    }

    @Override
    protected Object createPresenter(Object userData) {
        // Returns the poster templates held by FragmentHelper; onDataLoaded casts its data to
        // TemplateBean.
        return FragmentHelper.getPosterTemplates();
    }

    @Override
    protected void onDataLoaded(Object userData, Object data) {
        // With no templates yet the pager is left without an adapter.
        if (data == null) return;
        templateBean = (TemplateBean) data;
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // One page per template type, so the page and tab counts always match the type
                // list.
                return templateBean.getTypes().size();
            }

            @Override
            public Fragment createFragment(int position) {
                // Each page gets its own list built from the full template list by the page's type
                // string.
                return TemplateListFragment.newInstance(
                        filterTemplates(templateBean.getTypes().get(position).getType()));
            }
        });
        new TabMediator(tabLayout, viewPager, new TabMediator.TabConfigurator() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Inflated with tab.view as parent but not attached, so the tab's layout params
                // apply to the custom view.
                View view = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.layout_poster_tab, tab.view, false);
                TextView textView = view.findViewById(ResourceIds2.tab_title);
                textView.setText(
                        CategoryTitles.getCategoryTitle(activity, templateBean.getTypes().get(position).getType()));
                tab.setCustomView(view);
            }
        }).attach();
    }

    /**
     * Collects templates flagged hot across all types, keeping only those with exactly one
     * location.
     */
    private ArrayList getHotTemplates() {
        ArrayList<TemplateBean.Template> templates = new ArrayList<>();
        for (TemplateBean.Template template : templateBean.getTemplates()) {
            if (template.isHot() && template.getLocation().size() == 1) {
                templates.add(template);
            }
        }
        return templates;
    }

    /**
     * The type "Hot" is not matched against template types but routed to getHotTemplates; any
     * other type keeps templates of that exact type with exactly one location.
     */
    private ArrayList filterTemplates(String type) {
        if (type.equals("Hot")) {
            return getHotTemplates();
        }
        ArrayList<TemplateBean.Template> templates = new ArrayList<>();
        for (TemplateBean.Template template : templateBean.getTemplates()) {
            if (template.getType().equals(type) && template.getLocation().size() == 1) {
                templates.add(template);
            }
        }
        return templates;
    }

    private void layoutPoster() {
        // Posted to the view so it runs after layout, when the frame's width and height are known.
        posterView.post(new Runnable() {
            @Override
            public void run() {
                posterView.setVisibility(View.VISIBLE);
                if (selectedTemplate == null) {
                    // Fit the poster into the frame keeping the source bitmap's aspect ratio
                    float scaleFrame = (float) frameLayout.getWidth() / frameLayout.getHeight();
                    float posterFrame = (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) posterView.getLayoutParams();
                    // Fits by aspect ratio: for a 1080x1440 frame (0.75) and a 4000x3000 photo
                    // (1.33), the frame is narrower, so the poster gets width 1080 and height 1080
                    // / 1.33 = 810.
                    if (scaleFrame > posterFrame) {
                        params.height = frameLayout.getHeight();
                        params.width = (int) (frameLayout.getHeight() * posterFrame);
                    } else {
                        params.width = frameLayout.getWidth();
                        params.height = (int) (frameLayout.getWidth() / posterFrame);
                    }
                    posterView.setLayoutParams(params);
                    posterView.setBitmaps(sourceBitmap, null);
                } else {
                    // With a template chosen, the mask's aspect ratio drives the size instead of
                    // the photo's.
                    applyTemplate(selectedTemplate);
                }
            }
        });
    }

    @Override
    protected boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.fragment_poster;
    }

    public TemplateBean.Template getSelectedTemplate() {
        return selectedTemplate;
    }

    public void applyTemplate(TemplateBean.Template template) {
        // Stored first so later frame size changes re-apply this template through layoutPoster.
        selectedTemplate = template;
        // The mask is read from a file named "frame" inside the template's unzipped folder.
        Bitmap bitmapMask = BitmapFactory.decodeFile(
                template.getUnzipPath() + File.separator + "frame");
        float scaleFrame = (float) frameLayout.getWidth() / frameLayout.getHeight();
        float scaleMask = (float) bitmapMask.getWidth() / bitmapMask.getHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) posterView.getLayoutParams();
        if (scaleFrame > scaleMask) {
            params.height = frameLayout.getHeight();
            params.width = (int) (frameLayout.getHeight() * scaleMask);
        } else {
            params.width = frameLayout.getWidth();
            params.height = (int) (frameLayout.getWidth() / scaleMask);
        }
        posterView.setLayoutParams(params);
        posterView.setBitmaps(sourceBitmap, bitmapMask);
        // Sent after the view has the new bitmaps and size.
        MainThreadDispatcher.getInstance().dispatch(new TemplateAppliedEvent());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity; any other host makes this cast throw
        // ClassCastException.
        this.activity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.btn_cancel) {
            close();
        } else if (id == ResourceIds2.btn_save) {
            // Save without a template behaves like cancel, leaving the activity's bitmap
            // unchanged.
            if (selectedTemplate == null) {
                close();
                return;
            }
            activity.setLoading(true);
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final int resultPosterWidth = AppConfig.getInstance().getOutputWidth();
                    // Scales the on-screen poster to the output width: output 2048 over a
                    // 1024x1365 view gives ratio 2, so the result is 2048x2730.
                    float ratio = (float) resultPosterWidth / posterView.getWidth();
                    final Bitmap result = posterView.getResultBitmap(ratio, resultPosterWidth,
                            (int) (posterView.getHeight() * ratio));
                    // The bitmap is built off the UI thread, but the loading state, the activity
                    // callback and close run back on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.setLoading(false);
                            activity.onBitmapEdited(result);
                            close();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away.
        DownloadObserver.clear();
        super.onDestroyView();
    }

    /**
     * Receives template update events from EventBus and reloads the template data.
     */
    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        reload();
    }

}
