/*
 * Shows a screen of FAQ entries in a RecyclerView and restyles its views to match the current
 * skin. initView wires the back and feedback buttons, builds the adapter once from FaqData and
 * attaches it, and onResume then rebinds the list each time the screen comes back. The activity
 * passes itself to FaqAdapter in all three constructor arguments, so it serves as the adapter's
 * Callback (onRemoveAds, onOpenTrash) and as a SkinAttrHandler that styles views by their string
 * tag.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;

import adapter.FaqAdapter;

import app.Id;
import app.Layout;

import data.FaqData;

import app.permission2.PermissionUtils;

import app.theme2.ColorItem;
import skin.SkinAttrHandler;
import com.prisario.gallery.manager.SkinManager;

import util.DensityUtil;
import util.DrawableUtil;
import util.SelectorUtils;

public class ActivityFaq extends BaseActivity implements FaqAdapter.Callback, SkinAttrHandler {
    private FaqAdapter adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityFaq.class));
    }

    @Override
    protected int getLayoutId() {
        return Layout.activityFaq;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        view.findViewById(Id.back).setOnClickListener(v -> onBackPressed());
        View feedback = view.findViewById(Id.feedback);
        // The pill background takes the theme colour from the current skin, with a translucent
        // white pressed state.
        feedback.setBackground(DrawableUtil.createPressedDrawable(SkinManager.getInstance().getCurrentSkin().getThemeColor(), 0xB3FFFFFF, DensityUtil.dp2px(this, 100)));
        feedback.setOnClickListener(v -> {
            Intent intent = new Intent(this, ActivityFeedback.class);
            // CLEAR_TOP with SINGLE_TOP means that if ActivityFeedback is already in the task, the
            // activities above it are removed and that instance gets the intent through
            // onNewIntent, so no second copy is stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });

        RecyclerView rvList = view.findViewById(Id.recyclerView);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter and its data are built only on the first call, so a later initView reuses
        // the same adapter and only the layout manager and the attachment are set up again.
        if (adapter == null) {
            adapter = new FaqAdapter(this, this, this);
            adapter.setData(FaqData.getFaqList());
        }
        rvList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds every visible row each time the screen returns to the foreground, so rows
            // redraw with whatever state the adapter reads at bind time.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean applySkinAttr(ColorItem skin, Object tag, View view) {
        if ("faqCardBackground".equals(tag)) {
            // Light skins get black at alpha 0x08 (about 3%) and dark skins get white at alpha
            // 0x1A (about 10%), so the card shows only a faint tint over the page.
            view.setBackground(DrawableUtil.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 10), skin.isLight() ? 0x08000000 : 0x1AFFFFFF));
        } else if ("faqAnswerText".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtils.setAlphaComponent(skin.getTextColor(), 153));
        } else if ("faqIcon".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skin.getTextColor()));
        } else if ("faqHelpfulBtn".equals(tag)) {
            int r = DensityUtil.dp2px(view.getContext(), 48);
            view.setBackground(DrawableUtil.createPressedDrawable(skin.isLight() ? 0x0D000000 : 0x1AFFFFFF, skin.isLight() ? 0x1A000000 : 0x33FFFFFF, r));
        } else if ("faqOutlineBtn".equals(tag)) {
            // The outline is the theme colour at 1.5 dp, filled with the skin's background colour,
            // and the button text uses the same theme colour.
            view.setBackground(DrawableUtil.createStrokeDrawable(1000, DensityUtil.dp2px(view.getContext(), 1.5f), skin.getThemeColor(), skin.getBackgroundColor()));
            ((TextView) view).setTextColor(skin.getThemeColor());
        } else if ("buttonConfirm".equals(tag)) {
            Drawable normal = DrawableUtil.createPressedDrawable(skin.getThemeColor(), 0x33FFFFFF, 1000);
            // The disabled state uses the theme colour at alpha 77 of 255, about 30%, and the text
            // colour below drops to alpha 0x80 when disabled.
            Drawable disabled = DrawableUtil.createRoundDrawable(1000, ColorUtils.setAlphaComponent(skin.getThemeColor(), 77));
            view.setBackground(SelectorUtils.createEnabledDrawable(normal, disabled));
            ((TextView) view).setTextColor(SelectorUtils.createEnabledColor(0xFFFFFFFF, 0x80FFFFFF));
        } else if ("itemTextColor".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(skin.getTextColor());
        } else {
            // Any tag not matched above falls through to here.
            return false;
        }
        return true;
    }

    @Override
    public void onRemoveAds() {
        RemoveAdsActivity.start(this);
    }

    @Override
    public void onOpenTrash() {
        // Android 11+ needs the all-files permission before the trash can be opened
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !PermissionUtils.hasManageStorage()){
            // On Android 11 and above, without the all-files permission, this branch only sends
            // the request, with request code 2001, and does not start TrashActivity.
            PermissionUtils.requestManageStorage(this, 2001);
        }else{
            TrashActivity.start(this);
        }
    }
}
