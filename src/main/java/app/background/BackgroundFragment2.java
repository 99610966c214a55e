/*
 * Shows a mirror-effect preview of the editor's current bitmap and lets the user pick a layout
 * from one or more tabbed lists, one list per entry in the mirror config. Each list page keeps its
 * own selected item in a fragment field, and a thumbnail click stores the item there and calls
 * applyMaterial. applyMaterial switches between the plain image and the MirrorView, loads
 * background images on a worker thread and drops results that a newer choice has replaced. Save
 * renders the MirrorView at the configured output size off the UI thread, then hands the bitmap
 * back to the editor. onAttach must run before onViewCreated, and each page constructor must set
 * its default selection before applyMaterial reads it.
 */
package app.background;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentPagerAdapter;
import app.base.BaseFragment;
import app.base.BasePanel;
import executor.BackgroundExecutor;
import decoration.SpaceItemDecoration2;
import app.layout.LayoutTemplateLoader;
import app.layout.model.LayoutItem;
import app.layout.model.LayoutType;
import app.pager2.RoundBarDrawable;
import app.photoeditor.core.CollageItem;
import com.bumptech.glide.request.RequestOptions;
import app.resources2.R;
import app.settings.AppConfig;
import signature.MediaSignature;
import app.transform.RoundedTransformation;
import util.BitmapUtils;
import util.DensityUtil;
import gallery.EditorLauncher;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.mirror.MirrorView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Fragment for the mirror tool. It also acts as the click listener for its own close and save
 * buttons.
 */
public class BackgroundFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, cast in onAttach. It supplies the source bitmap, strings, inflaters and the
     * loading indicator, and it receives the result bitmap.
     */
    private PhotoEditorActivity editor;
    private MirrorView mirrorView;
    private ImageView imageView;
    /**
     * Page of the tab being shown. Save checks its type to decide which selection counts.
     */
    private BasePanel currentPage;

    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * BasePanel pages in tab order. Index i here matches index i in titles, which the tab
     * configurator and the pager adapter both read by position.
     */
    private List pages;
    /**
     * Holds the last 2D page created. It is only assigned while the config tabs are being read.
     */
    private TwoDPage twoDPage;
    private ThreeDPage threeDPage;
    private List titles;

    /**
     * Bitmap taken from the editor when the view is created. The MirrorView and the plain
     * ImageView both show this one bitmap.
     */
    private Bitmap originalBitmap;
    /**
     * One drawable, set as the foreground of whichever thumbnail frame is selected and cleared
     * from every other frame.
     */
    private Drawable selectedBorder;
    /**
     * Selected item of the 2D list. The TwoDPage constructor sets it to index 1, the first loaded
     * layout, so it is non-null before any apply or click.
     */
    private LayoutItem twoDSelected;
    private LayoutItem threeDSelected;
    /**
     * Item most recently passed to applyMaterial. A background load finishing later compares its
     * own item against this by identity and is shown only if they match.
     */
    private LayoutItem appliedMaterial;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mirror;
    }

    @Override
    protected void onViewCreated(View v, LayoutInflater inflater, Bundle savedInstanceState) {
        // Returning true consumes every touch on the root, so taps on empty parts of the panel
        // stop here and don't reach views behind it.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        v.findViewById(R.id.btn_close).setOnClickListener(this);
        v.findViewById(R.id.btn_save).setOnClickListener(this);

        mirrorView = (MirrorView) v.findViewById(R.id.mirror_view);
        imageView = (ImageView) v.findViewById(R.id.original_image);
        // Relies on editor, which onAttach has already set by the time the view is created.
        originalBitmap = editor.getCurrentBitmap();
        mirrorView.setSourceBitmap(originalBitmap);
        imageView.setImageBitmap(originalBitmap);

        selectedBorder = ContextCompat.getDrawable(editor, R.drawable.bg_item_selected);
        pages = new ArrayList();
        titles = new ArrayList();
        // Config type 0 builds a 2D page and type 1 builds a 3D page. Each constructor also resets
        // the matching selection field.
        List<CollageItem> allCollages = EditorLauncher.getEditorConfig().getMirrorConfig().getTabs();
        for (CollageItem collageItem : allCollages) {
            if (collageItem.getType() == 0) {
                twoDPage = new TwoDPage(editor);
                pages.add(twoDPage);
            } else if (collageItem.getType() == 1) {
                threeDPage = new ThreeDPage(editor);
                pages.add(threeDPage);
            }
            titles.add(editor.getString(collageItem.getTitleRes()));
        }

        tabLayout = (ExtendTabLayout) v.findViewById(R.id.tab_layout);
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab gets a custom item_tab view whose title is read from titles at the
                // tab's position.
                View customView = LayoutInflater.from(editor).inflate(R.layout.item_tab, tab.view, false);
                ((TextView) customView.findViewById(R.id.tab_title)).setText((CharSequence) titles.get(position));
                tab.setCustomView(customView);
            }
        });
        tabLayout.setSelectedTabIndicator(new RoundBarDrawable(editor, DensityUtil.dp2px(editor, 60), DensityUtil.dp2px(editor, 2)));
        // With a single page there is nothing to switch between, so the tab strip is hidden.
        tabLayout.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
        viewPager = (NoScrollViewPager) v.findViewById(R.id.view_pager);
        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(editor, pages, titles);
        viewPager.setAdapter(adapter);
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        BitmapUtils.initTabLayout(tabLayout);
        // On a tab change, that page's own remembered selection is reapplied, so the preview
        // always matches the list being shown.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = (BasePanel) pages.get(position);
                if (currentPage instanceof TwoDPage) {
                    applyMaterial(twoDSelected);
                } else if (currentPage instanceof ThreeDPage) {
                    applyMaterial(threeDSelected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The first page starts as current, so the config must yield at least one page or get(0)
        // throws.
        currentPage = (BasePanel) pages.get(0);
        // The first apply is posted to the view's message queue, so it runs after onViewCreated
        // has returned and the views are attached.
        mirrorView.post(new Runnable() {
            @Override
            public void run() {
                if (currentPage instanceof TwoDPage) {
                    applyMaterial(twoDSelected);
                } else if (currentPage instanceof ThreeDPage) {
                    applyMaterial(threeDSelected);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity, or this cast throws ClassCastException.
        editor = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            close();
        } else if (id == R.id.btn_save) {
            // When the current page's selection is the id-0 "none" item, saving just closes and
            // the editor bitmap stays as it was.
            if((currentPage instanceof TwoDPage && twoDSelected.getId() == 0) || (currentPage instanceof ThreeDPage && threeDSelected.getId() == 0)){
                close();
            } else {
                // The loading indicator stays up until the UI-thread callback below hides it.
                editor.showLoading(true);
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The output is square, and each axis is scaled from the view size to that
                        // square. For example, with an output of 1080 and a 540×720 view, scaleX
                        // is 2.0 and scaleY is 1.5.
                        int size = AppConfig.getInstance().getOutputSize();
                        float scaleX = size / (float) mirrorView.getWidth();
                        float scaleY = size / (float) mirrorView.getHeight();
                        final Bitmap resultBitmap = mirrorView.createResultBitmap(scaleX, scaleY, size, size);
                        // Results go back on the UI thread, where loading is hidden, the editor's
                        // bitmap is replaced and the fragment closes, in that order.
                        editor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                editor.showLoading(false);
                                editor.updateCurrentBitmap(resultBitmap);
                                close();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Shows the original image for the "none" item, otherwise shows the mirror preview for the
     * given layout. A background image is loaded asynchronously, so the preview updates later. If
     * loads overlap, only the most recently applied layout is shown. Afterwards every
     * page redraws its selection borders.
     */
    public void applyMaterial(final LayoutItem material) {
        // Recorded before any loading starts, so a load begun by an earlier call can tell it has
        // been replaced.
        appliedMaterial = material;
        if (material.getId() == 0) {
            mirrorView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // Without a background path, the mirror item is set at once with a null bitmap and no
            // worker thread is used.
            if (material.getBackgroundPath() == null) {
                mirrorView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                mirrorView.setMirrorItem(null, material);
            } else {
                mirrorView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                BackgroundExecutor.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // submit().get() blocks until Glide has decoded the image, which is
                            // why it runs on the background executor and not on the UI thread.
                            final Bitmap bitmap = Glide.with(editor).asBitmap().load(material.getBackgroundPath()).submit().get();
                            editor.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Identity check: if the user applied A (loading), then B,
                                    // then A's load finishes, appliedMaterial is B and A's bitmap
                                    // is dropped. Reapplying the same A object by switching tabs
                                    // still matches.
                                    if (appliedMaterial == material) {
                                        mirrorView.setMirrorItem(bitmap, material);
                                    }
                                }
                            });
                        } catch (ExecutionException e) {
                            // On a failed or interrupted load, only the stack trace is printed and
                            // the MirrorView keeps whatever it showed before.
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        // Every page is refreshed, not only the current one. Each refresh sends a "check" payload,
        // so only selection borders are redrawn and thumbnails are not reloaded.
        for (BasePanel adapter : (List<BasePanel>) pages) {
            adapter.refresh();
        }
    }

    /**
     * List page for 2D layouts. A blank item with an empty name is put ahead of the loaded layouts
     * at position 0, where the holder shows it as "none" when its id is 0.
     */
    private class TwoDPage extends BasePanel {
        private final TwoDAdapter adapter;

        public TwoDPage(AppCompatActivity context) {
            super(context);
            contentView = context.getLayoutInflater().inflate(R.layout.layout_mirror_list, null);
            // The loader's list is copied into a new ArrayList, so inserting the blank item leaves
            // the loader's list unchanged.
            List materials = new ArrayList(LayoutTemplateLoader.getInstance().getLayouts(LayoutType.TWO_D));
            LayoutItem material = new LayoutItem();
            material.setName("");
            materials.add(0, material);
            // Defaults to the first loaded layout, so the loader must return at least one 2D
            // layout or this get(1) throws.
            twoDSelected = (LayoutItem) materials.get(1);
            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
            int space = DensityUtil.dp2px(context, 4);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
            adapter = new TwoDAdapter(context, materials);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void refresh() {
            // Called from applyMaterial after each selection change.
            adapter.notifySelectionChanged();
        }
    }

    /**
     * Same as TwoDPage but loads THREE_D layouts and writes threeDSelected. It also needs at least
     * one loaded layout for the get(1) default.
     */
    private class ThreeDPage extends BasePanel {
        private final ThreeDAdapter adapter;

        public ThreeDPage(AppCompatActivity context) {
            super(context);
            contentView = context.getLayoutInflater().inflate(R.layout.layout_mirror_list, null);
            List materials = new ArrayList(LayoutTemplateLoader.getInstance().getLayouts(LayoutType.THREE_D));
            LayoutItem material = new LayoutItem();
            material.setName("");
            materials.add(0, material);
            threeDSelected = (LayoutItem) materials.get(1);
            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
            int space = DensityUtil.dp2px(context, 4);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
            adapter = new ThreeDAdapter(context, materials);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void refresh() {
            adapter.notifySelectionChanged();
        }
    }

    /**
     * Adapter for the 2D list. It binds LayoutItems to TwoDThumbHolders and supports a
     * payload-only rebind for selection changes.
     */
    private class TwoDAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List items;

        public TwoDAdapter(Activity context, List items) {
            this.items = items;
            inflater = context.getLayoutInflater();
        }

        private void notifySelectionChanged() {
            // The "check" payload makes RecyclerView call the three-argument onBindViewHolder with
            // a non-empty payload list, so only borders are updated.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public TwoDThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TwoDThumbHolder(inflater.inflate(R.layout.item_mirror, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindThumb((TwoDThumbHolder) holder, position);
        }

        public void bindThumb(TwoDThumbHolder holder, int position) {
            holder.bind((LayoutItem) items.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindThumbPayload((TwoDThumbHolder) holder, position, payloads);
        }

        public void bindThumbPayload(TwoDThumbHolder holder, int position, List payloads) {
            // With no payload, this falls back to RecyclerView's default, which calls the
            // two-argument onBindViewHolder for a full bind, thumbnail included.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            holder.updateSelectionBorder();
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, not an error.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Same as TwoDAdapter, using ThreeDThumbHolder and R.layout.item_mirror.
     */
    private class ThreeDAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List items;

        public ThreeDAdapter(Activity context, List items) {
            this.items = items;
            inflater = context.getLayoutInflater();
        }

        private void notifySelectionChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public ThreeDThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThreeDThumbHolder(inflater.inflate(R.layout.item_mirror, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindThumb((ThreeDThumbHolder) holder, position);
        }

        public void bindThumb(ThreeDThumbHolder holder, int position) {
            holder.bind((LayoutItem) items.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindThumbPayload((ThreeDThumbHolder) holder, position, payloads);
        }

        public void bindThumbPayload(ThreeDThumbHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            holder.updateSelectionBorder();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * One thumbnail cell in the 2D list. It remembers the item it was last bound to, for border
     * checks and clicks.
     */
    private class TwoDThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FrameLayout frame;
        private LayoutItem material;
        private TextView label;
        private ImageView thumb;

        public TwoDThumbHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.item_image);
            frame = (FrameLayout) itemView.findViewById(R.id.item_frame);
            label = (TextView) itemView.findViewById(R.id.item_name);
            itemView.setOnClickListener(this);
        }

        public void bind(LayoutItem material) {
            this.material = material;
            // Id 0 is the "none" entry. It shows a centred icon and the localized "none" label
            // instead of loading a thumbnail file.
            if (material.getId() == 0) {
                thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumb.setImageResource(R.drawable.ic_none);
                label.setText(editor.getText(R.string.none));
            } else {
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions options = new RequestOptions().transform(new RoundedTransformation(DensityUtil.dp2px(editor, 5)));
                // The thumbnail file's length is handed to Glide through MediaSignature. It stays
                // 0 when the file is missing, since File.length returns 0, or when the path is
                // null, since new File(null) throws and the catch ignores it.
                long length = 0;
                try {
                    File imageFile = new File(material.getThumbPath());
                    length = imageFile.length();
                } catch (Exception e) {
                    
                }
                Glide.with(editor).load(material.getThumbPath()).signature(new MediaSignature(length)).apply(options).into(thumb);
                label.setText(material.getName());
            }
            // Both branches end by setting the border, so a recycled holder never keeps the border
            // of its previous item.
            updateSelectionBorder();
        }

        public void updateSelectionBorder() {
            // twoDSelected is never null here, because the page constructor set it before this
            // adapter existed.
            if (twoDSelected.equals(material)) {
                frame.setForeground(selectedBorder);
            } else {
                frame.setForeground(null);
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping the item that is already selected does nothing. Any other tap updates the 2D
            // selection, and applyMaterial then redraws the preview and the borders on every page.
            if (twoDSelected.equals(material)) {
                return;
            }
            twoDSelected = material;
            applyMaterial(twoDSelected);
        }
    }

    /**
     * Thumbnail cell for the 3D list. It works like TwoDThumbHolder but reads and writes
     * threeDSelected.
     */
    private class ThreeDThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FrameLayout frame;
        private LayoutItem material;
        private TextView label;
        private ImageView thumb;

        public ThreeDThumbHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.item_image);
            frame = (FrameLayout) itemView.findViewById(R.id.item_frame);
            label = (TextView) itemView.findViewById(R.id.item_name);
            itemView.setOnClickListener(this);
        }

        public void bind(LayoutItem material) {
            this.material = material;
            // As in the 2D holder, id 0 is the "none" entry, shown with the icon and the "none"
            // label.
            if (material.getId() == 0) {
                thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumb.setImageResource(R.drawable.ic_none);
                label.setText(editor.getText(R.string.none));
            } else {
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions options = new RequestOptions().transform(new RoundedTransformation(DensityUtil.dp2px(editor, 5)));
                long length = 0;
                // The file length defaults to 0 when the file is missing or the path is unusable,
                // and it feeds the MediaSignature passed to Glide.
                try {
                    File imageFile = new File(material.getThumbPath());
                    length = imageFile.length();
                } catch (Exception e) {
                    
                }
                Glide.with(editor).load(material.getThumbPath()).signature(new MediaSignature(length)).apply(options).into(thumb);
                label.setText(material.getName());
            }
            updateSelectionBorder();
        }

        public void updateSelectionBorder() {
            if (threeDSelected.equals(material)) {
                frame.setForeground(selectedBorder);
            } else {
                frame.setForeground(null);
            }
        }

        @Override
        public void onClick(View v) {
            // Repeat taps on the current 3D selection are ignored. Otherwise the new item becomes
            // threeDSelected and is applied.
            if (threeDSelected.equals(material)) {
                return;
            }
            threeDSelected = material;
            applyMaterial(threeDSelected);
        }
    }
}
