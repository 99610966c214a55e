/*
 * Takes the picture path from the ShareParams extra. When that is absent, it takes the first
 * result of the shared TaskRunner instead, listening to the runner until it completes. onComplete
 * then loads the picture, shows its folder and fills a horizontal list with the apps that answer
 * an image send intent. A tap on the list builds the same send intent, either aimed at one app or
 * wrapped in a chooser. The listener is dropped in onDestroy.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.CustomFileProvider;
import com.prisario.gallery.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.ShareParams;

import java.io.File;
import java.util.List;

import app.photo.save.SaveProgressListener;
import app.photo.save.TaskRunner;
import app.settings.ImageLoader;

/**
 * The editors' result page. Opened while the save task still runs, it shows the save progress and
 * then the saved picture; it lists the apps that take a shared picture (the last entry opens the
 * system's share sheet), sends the picture to the one tapped, and its home button ends the editing
 * (through the caller's home step, or back to the app's start screen).
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener, SaveProgressListener {

    /** How many apps are listed before the "More" entry. */
    private static final int MAX_TARGETS = 7;

    /**
     * Never null after beforeSetContentView, which replaces a missing extra with new params.
     */
    private ShareParams params;
    /**
     * Null until the save yields a file; onComplete fills it from the task results and returns
     * early while it stays null.
     */
    private String path;
    private ImageView imageView;
    private TextView progressView;
    private TextView pathView;
    private RecyclerView targetList;

    /** Opens the result page; without a path in params it follows the running save task. */
    public static void open(Activity activity, ShareParams params) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(ShareParams.TAG, params);
        activity.startActivity(intent);
    }

    /** Opens the result page on the saved file at path. */
    public static void open(Activity activity, String path) {
        open(activity, new ShareParams().setPath(path));
    }

    /**
     * Same as open with a path.
     */
    public static void start(Activity activity, String path) {
        open(activity, path);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(ShareParams.TAG);
        if (params == null) {
            params = new ShareParams();
        }
        path = params.getPath();
        return true;
    }

    @Override
    protected boolean needToolbar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editor_share;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        findViewById(R.id.share_back).setOnClickListener(this);
        findViewById(R.id.share_home).setOnClickListener(this);
        imageView = findViewById(R.id.share_image);
        progressView = findViewById(R.id.share_progress);
        pathView = findViewById(R.id.share_path);
        targetList = findViewById(R.id.share_targets);
        targetList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The current percentage is shown before the listener is set, so the page shows progress
        // before the next update arrives; a given path or a finished task goes straight to
        // onComplete.
        if (path == null && !TaskRunner.getInstance().isFinished()) {
            onProgress(TaskRunner.getInstance().getProgress());
            TaskRunner.getInstance().setListener(this);
        } else {
            onComplete();
        }
    }

    @Override
    public void onProgress(int progress) {
        progressView.setVisibility(View.VISIBLE);
        progressView.setText(getString(R.string.share_saving, progress));
    }

    /** The save has ended: the saved picture and the apps to share it with are shown. */
    @Override
    public void onComplete() {
        // The listener can fire after the user has left; a finishing page is not filled.
        if (isFinishing()) {
            return;
        }
        if (path == null) {
            List results = TaskRunner.getInstance().getResults();
            if (results != null && !results.isEmpty()) {
                // Only the first result is shared, as in the editor's save callback.
                path = (String) results.get(0);
            }
        }
        progressView.setVisibility(View.GONE);
        // Without a path, the progress text is hidden but no picture or apps are shown.
        if (path == null) {
            return;
        }
        ImageLoader.loadImage(this, path, imageView);
        // Shows the folder, not the file: a picture at /sdcard/Pictures/a.jpg shows
        // /sdcard/Pictures.
        pathView.setText(getString(R.string.share_saved_to, new File(path).getParent()));
        Intent send = createSendIntent();
        // MATCH_DEFAULT_ONLY keeps the activities that an implicit send could start, since those
        // declare the default category.
        List<ResolveInfo> targets = getPackageManager().queryIntentActivities(send, PackageManager.MATCH_DEFAULT_ONLY);
        // At most seven apps are listed: ten matches give seven plus More, eight entries; three
        // matches give three plus More.
        targetList.setAdapter(new TargetAdapter(targets.subList(0, Math.min(MAX_TARGETS, targets.size()))));
    }

    private Intent createSendIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (path != null) {
            // The file is passed as a content Uri from the file provider under the app's
            // authority, and the read grant lets the receiving app open it.
            Uri uri = CustomFileProvider.getUriForFile(this, getString(R.string.fileProviderAuthority), new File(path));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    private void share(ResolveInfo target) {
        Intent intent = createSendIntent();
        if (target == null) {
            // A null target is the More entry, which opens the system chooser.
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        } else {
            // Aims the intent at the chosen activity, so no chooser appears.
            intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_back) {
            onBackPressed();
        } else if (id == R.id.share_home) {
            // A caller's delegate decides where home is; otherwise the app's launch activity is
            // started.
            if (params.getGoHomeDelegate() != null) {
                params.getGoHomeDelegate().goHome(this);
            } else {
                Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (home != null) {
                    // CLEAR_TOP drops the activities above an existing launch activity, so the
                    // start screen comes back on top.
                    home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(home);
                }
            }
            // The page closes in both cases, even when no launch intent was found.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the shared runner, so a later progress or completion call does not
        // reach this destroyed page.
        TaskRunner.getInstance().setListener(null);
        super.onDestroy();
    }

    /** The apps to share with, and a last entry for the system's share sheet. */
    private class TargetAdapter extends RecyclerView.Adapter<TargetAdapter.Holder> {
        private final List<ResolveInfo> targets;

        TargetAdapter(List<ResolveInfo> targets) {
            this.targets = targets;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(ShareActivity.this).inflate(R.layout.item_editor_share, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Positions below the list size are apps; the one extra position is More.
            if (position < targets.size()) {
                ResolveInfo target = targets.get(position);
                holder.icon.setImageDrawable(target.loadIcon(getPackageManager()));
                holder.label.setText(target.loadLabel(getPackageManager()));
            } else {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(ShareActivity.this, R.drawable.ic_more));
                holder.label.setText(R.string.share_more);
            }
        }

        @Override
        public int getItemCount() {
            return targets.size() + 1;
        }

        class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final ImageView icon;
            final TextView label;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.share_target_icon);
                label = itemView.findViewById(R.id.share_target_label);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // getAdapterPosition is NO_POSITION (-1) while the item is being changed, so such
                // taps are ignored.
                if (position >= 0) {
                    share(position < targets.size() ? targets.get(position) : null);
                }
            }
        }
    }
}
