/*
 * Shows a saved image and offers ways to share it. The path comes in through start and is shown in
 * a zoomable view, with a horizontal list from ShareAdapter offering target apps. shareToApp sends
 * the image straight to one package's send activity, while shareToOthers opens the system chooser;
 * both send the URI from getShareUri. Home passes the path to PuzzleCache.finishWithResult, and
 * the activity stays registered with PuzzleCache until it is destroyed.
 */
package com.prisario.photoeditor.puzzle.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.R;
import app.ads.AdManager;
import com.prisario.photoeditor.puzzle.PuzzleCache;
import app.settings.ImageLoader;
import com.prisario.photoeditor.view.recycler.decoration.SpacingItemDecoration;
import com.prisario.gallery.view.photoview.PhotoView;
import com.lb.library.CustomFileProvider;
import util.ToastUtils;

import java.io.File;

public class PuzzleShareActivity extends AppCompatActivity implements View.OnClickListener {
    String imagePath;

    /**
     * sharePackages, shareIcons and shareLabels are index-aligned with eight entries each; the
     * first two package names come from string resources.
     */
    String[] sharePackages;
    int[] shareIcons = new int[]{R.drawable.ic_share_first_app, R.drawable.ic_share_second_app, R.drawable.ic_share_instagram, R.drawable.ic_share_whatsapp, R.drawable.ic_share_facebook, R.drawable.ic_share_messenger, R.drawable.ic_share_twitter, R.drawable.ic_share_gmail};

    String[] shareLabels;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * On API 24 and up, a content URI is built through the provider whose authority is the package
     * name plus ".fileprovider"; below 24, or when that gives null, a file URI is used.
     */
    private Uri getShareUri(String str) {
        File file = new File(str);
        Uri uri = Build.VERSION.SDK_INT >= 24 ? CustomFileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : null;
        return uri == null ? Uri.fromFile(file) : uri;
    }

    public static void start(Context context, String str) {
        Intent intent = new Intent(context, PuzzleShareActivity.class);
        intent.putExtra("path", str);
        context.startActivity(intent);
    }

    static void shareToApp(PuzzleShareActivity activity, String packageName) {
        String activityName = null;
        Intent intent = new Intent("android.intent.action.SEND", null);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("image/*");
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.equals(packageName)) {
                activityName = info.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(activityName)) {
            ToastUtils.show(activity, R.string.app_not_installed);
            return;
        }
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            // Setting the component sends straight to that activity, with no chooser.
            shareIntent.setComponent(new ComponentName(packageName, activityName));
            Uri uri = activity.getShareUri(activity.imagePath);
            if (Build.VERSION.SDK_INT >= 24) {
                // 3 is FLAG_GRANT_READ_URI_PERMISSION plus FLAG_GRANT_WRITE_URI_PERMISSION,
                // letting the receiver open the content URI.
                shareIntent.addFlags(3);
            }
            shareIntent.setType("image/*");
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same URI and grants as shareToApp, but the user picks the target in the system
     * chooser.
     */
    static void shareToOthers(PuzzleShareActivity activity) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.STREAM", activity.getShareUri(activity.imagePath));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setFlags replaces every flag, so the grants must be added after it, not before.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(3);
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_chooser_title)));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.home_button) {
            // Home hands the image path to PuzzleCache.finishWithResult.
            PuzzleCache.finishWithResult(this.imagePath);
        } else if (view.getId() == R.id.back_button) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_puzzle_share);
        this.imagePath = getIntent().getStringExtra("path");
        PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.refresh();
        ImageLoader.load((ImageView) photoView, (Object) this.imagePath);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.home_button).setOnClickListener(this);
        // Built here rather than in field initializers, because getString needs the activity's
        // resources, which exist only once it is created.
        this.sharePackages = new String[]{getString(R.string.share_first_app), getString(R.string.share_second_app), "com.instagram.android", "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.google.android.gm"};
        this.shareLabels = new String[]{getString(R.string.share_first_app), getString(R.string.share_second_app), getString(R.string.instagram), getString(R.string.whatsapp), getString(R.string.facebook), getString(R.string.messenger), getString(R.string.twitter), getString(R.string.gmail)};
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.share_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.share_item_spacing);
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, dimensionPixelOffset, 0));
        // The list gets the item spacing on its left and right and half of it on top and bottom,
        // so 16 px gives 16, 8, 16, 8.
        int halfOffset = dimensionPixelOffset / 2;
        recyclerView.setPadding(dimensionPixelOffset, halfOffset, dimensionPixelOffset, halfOffset);
        recyclerView.setAdapter(new ShareAdapter(this, getLayoutInflater()));
        // Registered with PuzzleCache until onDestroy removes it.
        PuzzleCache.addActivity(this);
        if (AdManager.getInstance() != null) {
            findViewById(R.id.share_banner_layout);
        }
    }

    @Override
    protected void onDestroy() {
        PuzzleCache.removeActivity(this);
        Glide.get(this).clearMemory();
        super.onDestroy();
    }
}
