/*
 * Shows the shop's six material pages in a ViewPager2 tied to tabs and starts on the page index
 * from the intent. Each apply method puts one pick into a shared result intent and finishes
 * through finishWithResult. finishWithResult sets RESULT_OK only for the listed modules.
 * createIntent builds the key_open_module and key_page extras for both activity and fragment
 * callers.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.app.cache.MemoryCache;
import com.app.editor.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.template.Template;

import app.pager2.TabMediator;
import app.shop.fragment.BackgroundShopFragment;
import app.shop.fragment.CollageTemplateFragment;
import app.shop.fragment.DecorateShopFragment;
import app.shop.fragment.FontShopFragment;
import app.shop.fragment.FrameShopFragment;
import app.shop.fragment.StickerShopFragment;

/**
 * The material shop: one page per kind of material, in tabs (collage templates, stickers,
 * decorations, fonts, backgrounds, frames). An editor opens it on one page and names itself as the
 * opening module; what the user picks there (a downloaded group, a font, a frame or a template)
 * goes back to that editor as the activity result ("key_use_group", "key_use_font",
 * "key_use_frame", "key_use_template") and the shop closes. The pages download the materials
 * themselves; a group's details open in ShopDetailsActivity.
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener {

    /** The page titles in tab order; the page number a caller opens is the index here. */
    private static final int[] PAGE_TITLES = {R.string.shop_template, R.string.sticker, R.string.shop_decoration,
            R.string.shop_font, R.string.background, R.string.frame};

    /**
     * The calling module from the intent; finishWithResult reads it to decide whether the pick is
     * returned.
     */
    private int openModule;
    /**
     * Collects the extras of a pick; it is created in initView, so the apply methods must not run
     * before that.
     */
    private Intent resultIntent;

    /**
     * @param openModule the editor that opens the shop (0 photo editor, 1 collage, 2 freestyle,
     *                   4 and 5 the other editors); the pick goes back to it as the result
     * @param page       the page shown first, an index into the tabs
     * @param unused     every caller passes false; the shop has no use for it
     */
    public static void start(Activity activity, int openModule, int page, boolean unused, int requestCode) {
        // The unused flag is not put into the intent; only the module and the page are.
        activity.startActivityForResult(createIntent(activity, openModule, page), requestCode);
    }

    public static void startFromFragment(Fragment fragment, int openModule, int page, boolean unused, int requestCode) {
        // requireContext throws when the fragment is not attached; the fragment, not its activity,
        // receives the result.
        fragment.startActivityForResult(createIntent(fragment.requireContext(), openModule, page), requestCode);
    }

    private static Intent createIntent(Context context, int openModule, int page) {
        Intent intent = new Intent(context, ShopActivity.class);
        // initView reads these two keys; a missing page falls back to 0, the template page.
        intent.putExtra("key_open_module", openModule);
        intent.putExtra("key_page", page);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // -1 means no calling module; such a shop returns no result.
        openModule = getIntent().getIntExtra("key_open_module", -1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setTitle(R.string.shop_title);
        // A fresh result intent is made on each creation, so extras from earlier picks do not
        // survive a recreation.
        resultIntent = new Intent();
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        // Pages are created on demand by position, and the count follows the title table, so a new
        // page needs both a title and a case.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return new CollageTemplateFragment();
                    case 1:
                        return new StickerShopFragment();
                    case 2:
                        return new DecorateShopFragment();
                    case 3:
                        return new FontShopFragment();
                    case 4:
                        return new BackgroundShopFragment();
                    // Position 5, and any other index, gives the frame page.
                    default:
                        return new FrameShopFragment();
                }
            }
        });
        // The pages hold lists that scroll sideways (tabs, strips), so the pager is not swiped.
        viewPager.setUserInputEnabled(false);
        // Each tab's title is taken from the same index of the title table.
        new TabMediator(tabLayout, viewPager, (tab, position) -> tab.setText(PAGE_TITLES[position])).attach();
        // Only on first creation; after a recreation, the pager's restored page is kept.
        if (savedInstanceState == null) {
            viewPager.setCurrentItem(getIntent().getIntExtra("key_page", 0), false);
        }
    }

    /**
     * Uses a downloaded group: its name goes back with the kind of group (0 backgrounds, 1
     * stickers, 2 decorations).
     */
    public void applyGroup(int resourceType, String group) {
        // The details screen also answers when it is left with back, then without a group; the
        // shop stays open.
        if (group == null) {
            return;
        }
        // Both the type and the name go back, e.g. type 1 with a sticker group's name.
        resultIntent.putExtra("key_resource_type", resourceType);
        resultIntent.putExtra("key_use_group", group);
        finishWithResult();
    }

    public void applyFont(FontEntity font) {
        // The font object itself is put in the result, so FontEntity must be a type an intent
        // extra can carry.
        resultIntent.putExtra("key_use_font", font);
        finishWithResult();
    }

    public void applyFrame(FrameBean.Frame frame) {
        resultIntent.putExtra("key_use_frame", frame);
        finishWithResult();
    }

    /** Uses a collage template; it goes back as its JSON, the form the collage's params keep it in. */
    public void applyTemplate(Template template) {
        // Gson serializes the template's fields, so the receiver can rebuild it with the same
        // class.
        resultIntent.putExtra("key_use_template", new Gson().toJson(template));
        finishWithResult();
    }

    private void finishWithResult() {
        // Module 3 and -1 have no case: the shop closes with no result set, which the caller sees
        // as RESULT_CANCELED.
        switch (openModule) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
                // The whole result intent goes back, including every extra put into it.
                setResult(RESULT_OK, resultIntent);
                break;
        }
        // Finishes for every openModule, including values with no case where no result is set.
        finish();
    }

    @Override
    protected boolean needToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The only click source is the toolbar's navigation icon, which acts as back.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared memory cache when this screen is destroyed, releasing the previews it
        // loaded.
        MemoryCache.clear();
    }
}
