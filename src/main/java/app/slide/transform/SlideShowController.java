/*
 * Runs a full-screen slide show over a ViewPager. load filters and orders the image list and
 * builds an endless adapter. showAndPlay shows the layout and posts this Runnable on the main
 * looper; each run then moves one page according to the play order and reposts itself until the
 * list ends or hide is called. A DurationScroller, put into the pager by reflection, gives
 * automatic page changes a fixed 1000 ms duration. load must run before currentImage, showAndPlay
 * or run, because they read images.
 */
package app.slide.transform;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.gallery.core.FileUtils;
import app.imageload.ImageLoaderUtil;
import app.pager.RecyclerPagerAdapter;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import util.ToastUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.lb.library.CollectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 幻灯片功能管理类
 */
public class SlideShowController implements Runnable {
    private final BaseActivity activity;
    private final Handler handler;
    private final SlideTouchLayout touchLayout;
    private final MyViewPager viewPager;
    private final DurationScroller scroller;
    private final ImageListener listener;
    /**
     * Filtered copy of the caller's list in play order. The adapter maps its endless page numbers
     * onto it by modulo.
     */
    private List images;
    private SlideAdapter pagerAdapter;
    private boolean playing;
    /**
     * Play order from settings: 0 shuffles, 2 loops, 3 plays backwards, and any other value plays
     * forward once.
     */
    private int playOrder;
    /**
     * Effect chosen at construction: 0 picks a random effect for each slide, and 1 to 5 each fix
     * one effect.
     */
    private final int transformMode;
    private AbstractPageTransformer currentTransformer;
    private Random random;
    private List transformers;
    /**
     * Page and offset from the last onPageScrolled call; currentImage and startAutoPlay read them.
     */
    private int currentPosition;
    private float scrollOffset;
    /**
     * Listed in the same order as the playOrder values handled in load and run.
     */
    public static int[] slideEffectIds = new int[]{
        ResourceIds3.slideOrderRandom,
        ResourceIds3.slideOrderSequence,
        ResourceIds3.slideOrderLoop,
        ResourceIds3.slideOrderReverse
    };

    /**
     * Listed in the same order as the transformMode values handled by nextTransformer.
     */
    public static int[] slideEffectNameIds = new int[]{
        ResourceIds3.slideEffectRandom,
        ResourceIds3.slideEffectDepth,
        ResourceIds3.slideEffectNormal,
        ResourceIds3.slideEffectFlip,
        ResourceIds3.slideEffectRotate,
        ResourceIds3.slideEffectZoomOut
    };

    public SlideShowController(BaseActivity activity, SlideTouchLayout touchLayout, ImageListener listener) {
        this.activity = activity;
        this.touchLayout = touchLayout;
        this.listener = listener;
        viewPager = touchLayout.findViewById(ResourceIds2.slideViewPager);
        viewPager.setScrollEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Records where the pager is mid-scroll, so currentImage can tell which page is
                // mostly visible.
                scrollOffset = positionOffset;
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Created before hookScroller, which writes it into the pager.
        scroller = new DurationScroller(viewPager.getContext(), new AccelerateDecelerateInterpolator());
        handler = new Handler(Looper.getMainLooper());

        // Read only once, so a changed setting applies only to a new controller.
        transformMode = AppSettings.getInstance().getSlideAnimType();
        hookScroller();
    }

    private AbstractPageTransformer nextTransformer() {
        // Random mode builds the five effects once and draws one per call, so consecutive slides
        // can repeat an effect.
        if (transformMode == 0) {
            if (random == null) {
                random = new Random();
            }
            if (transformers == null) {
                transformers = new ArrayList();
                transformers.add(new DepthTransformer());
                transformers.add(new NormalTransformer());
                transformers.add(new FlipTransformer());
                transformers.add(new RotateYTransformer());
                transformers.add(new ZoomOutTransformer());
            }
            int index = random.nextInt(transformers.size());
            return (AbstractPageTransformer) transformers.get(index);
        } else {
            // Fixed modes create their effect lazily and reuse it. A mode outside 1 to 5 leaves it
            // null, and null is returned.
            if (currentTransformer == null) {
                switch (transformMode) {
                    case 1:
                        currentTransformer = new DepthTransformer();
                        break;
                    case 2:
                        currentTransformer = new NormalTransformer();
                        break;
                    case 3:
                        currentTransformer = new FlipTransformer();
                        break;
                    case 4:
                        currentTransformer = new RotateYTransformer();
                        break;
                    case 5:
                        currentTransformer = new ZoomOutTransformer();
                        break;
                    default:
                        break;
                }
            }
            return currentTransformer;
        }

    }

    private void hookScroller() {
        try {
            // Replaces ViewPager's private mScroller by reflection so page changes go through
            // DurationScroller. If the field cannot be reached, the exception is swallowed and the
            // pager keeps its own scroller, so fixed durations do not apply.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, scroller);
        } catch (Exception ignored) {
        }
    }

    public ImageEntity currentImage() {
        // An empty list returns a blank entity instead of reaching the modulo below.
        if (images.isEmpty()) {
            return new ImageEntity();
        }
        // Past the halfway point the target page is the visible one: scrolling from page 4 to 5 at
        // offset 0.7 reports 5, and at 0.3 reports 4. The modulo maps the endless page number back
        // into the list.
        int currentIndex = scrollOffset > 0.5f ? viewPager.getCurrentItem() : currentPosition;
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        return (ImageEntity) images.get(currentIndex % images.size());
    }

    public boolean isPlaying() {
        return playing;
    }

    /** After the screen turned: puts the shown page back in place at the new size. */
    public void relayout() {
        viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
        viewPager.requestLayout();
    }

    public void startAutoPlay() {
        // Drops any pending tick so only one chain of run calls is queued, then rebuilds the
        // adapter at the last scrolled page. playing is left unchanged, so if it is false the
        // posted run does nothing.
        handler.removeCallbacks(this);
        int position = (this.currentPosition);
        pagerAdapter = new SlideAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position, false);
        handler.postDelayed(this, AppConfig.slideTime * 1000L);
    }

    public void load(List list, ImageEntity entity) {
        // Works on a copy, so filtering and shuffling leave the caller's list unchanged.
        this.images = new ArrayList(list);
        boolean skipVideo = AppSettings.getInstance().isSlideExcludeVideo();
        boolean skipGif = AppSettings.getInstance().isSlideExcludeGif();
        if (skipVideo || skipGif) {
            // move the start image forward to the next one that is not excluded
            if (skipVideo && !entity.isImageType()) {
                int index = list.indexOf(entity);
                for (int i = index + 1; i < list.size(); i++) {
                    ImageEntity next = (ImageEntity) list.get(i);
                    if (next.isImageType()) {
                        entity = next;
                        break;
                    }
                }
            }
            if (skipGif && FileUtils.isGif(entity)) {
                int index = list.indexOf(entity);
                for (int i = index + 1; i < list.size(); i++) {
                    ImageEntity next = (ImageEntity) list.get(i);
                    if (!FileUtils.isGif(next)) {
                        entity = next;
                        break;
                    }
                }
            }
            CollectionUtils.removeIf(images, item -> (skipVideo && !((ImageEntity) item).isImageType()) || (skipGif && FileUtils.isGif((ImageEntity) item)));
        }
        // When nothing is left, no adapter is built, and showAndPlay then reports that there are
        // no images.
        if (images.isEmpty()) {
            return;
        }

        playOrder = AppSettings.getInstance().getSlideMode();
        // Shuffle mode still starts at the chosen image, because that image is moved to the front
        // after shuffling.
        if (playOrder == 0) {
            Collections.shuffle(images);
            images.remove(entity);
            images.add(0, entity);
        }

        pagerAdapter = new SlideAdapter();
        viewPager.setAdapter(pagerAdapter);
        // indexOf gives -1 when the start item was filtered out; in reverse mode playback then
        // starts from the last image.
        int index = images.indexOf(entity);
        if (index < 0 && playOrder == 3) {
            index = images.size() - 1;
        }
        viewPager.setCurrentItem(index, false);
        pagerAdapter.notifyDataSetChanged();
    }

    public void showAndPlay() {
        if (images.isEmpty()) {
            ToastUtils.show(activity, ResourceIds3.slideNoImages);
            hide();
            return;
        }

        touchLayout.setVisibility(View.VISIBLE);
        // Sets an effect on every call, even when already playing.
        viewPager.setPageTransformer(true, nextTransformer());
        if (!playing) {
            playing = true;
            // Fixed scroll durations start with the first play. The first tick comes after
            // slideTime seconds.
            scroller.setUseFixedDuration(true);
            handler.removeCallbacks(this);
            handler.postDelayed(this, AppConfig.slideTime * 1000L);
        }
    }

    public void hide() {
        if (listener != null) {
            // The current image is reported even when the show was not playing.
            listener.onImageSelected(currentImage());
        }
        if (playing) {
            playing = false;
            handler.removeCallbacks(this);
            // The layout is hidden after a 300 ms delay.
            touchLayout.postDelayed(() -> touchLayout.setVisibility(View.GONE), 300);
        }
    }

    @Override
    public void run() {
        if (playing) {
            // Local copy of the pager's item; it shadows the field filled by onPageScrolled.
            int currentPosition = viewPager.getCurrentItem();
            if (playOrder == 3) {
                // Reverse mode steps back. Below page 0 it shows a toast, and the range check
                // below then hides the show.
                if (--currentPosition < 0) {
                    ToastUtils.show(activity, ResourceIds3.slideFinished);
                }
            } else if (playOrder == 2) {
                // Loop mode wraps only at the adapter count, which is Integer.MAX_VALUE. Page
                // numbers keep growing while the modulo in the adapter repeats the list.
                if (++currentPosition >= pagerAdapter.getCount()) {
                    currentPosition = 0;
                }
            } else {
                // Every other order, shuffle included, stops after the last image: with 5 images,
                // the tick on page 4 ends the show.
                if (++currentPosition >= images.size()) {
                    ToastUtils.show(activity, ResourceIds3.slideFinished);
                    hide();
                    return;
                }
            }
            if (currentPosition >= 0 && currentPosition < pagerAdapter.getCount()) {
                // Random mode switches effects before each animated page change.
                if (transformMode == 0) {
                    viewPager.setPageTransformer(true, nextTransformer());
                }
                viewPager.setCurrentItem(currentPosition, true);
                // Later ticks wait one second longer than the first, which matches the 1000 ms
                // fixed scroll duration.
                handler.postDelayed(this, (AppConfig.slideTime + 1) * 1000L);
            } else {
                hide();
            }
        }
    }

    public interface ImageListener {
        void onImageSelected(ImageEntity entity);
    }

    /**
     * Reports Integer.MAX_VALUE pages and binds each one to images at position modulo size, so the
     * list repeats without end.
     */
    public class SlideAdapter extends RecyclerPagerAdapter {

        @Override
        public RecyclerPagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SlideViewHolder(LayoutInflater.from(viewPager.getContext()).inflate(ResourceIdsGroupOne.itemSlideImage, null));
        }

        @Override
        public void onBindViewHolder(RecyclerPagerAdapter.ViewHolder holder) {
            SlideViewHolder viewHolder = (SlideViewHolder) holder;
            ImageEntity entity = (ImageEntity) images.get(viewHolder.getPosition() % images.size());
            ImageLoaderUtil.loadPreview(activity, entity, viewHolder.image);
        }

        @Override
        public boolean shouldRecycle(RecyclerPagerAdapter.ViewHolder holder) {
            return false;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

    }

    public static class SlideViewHolder extends RecyclerPagerAdapter.ViewHolder {

        ImageView image;

        SlideViewHolder(View view) {
            super(view);
            image = view.findViewById(ResourceIds2.slideImage);
        }
    }

}
