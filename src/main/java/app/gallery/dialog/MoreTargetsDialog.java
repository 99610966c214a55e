/*
 * newInstance stores copies of the media and share-target lists in an activity-scoped ViewModel.
 * onCreateView reads them back from that same ViewModel to fill a four-column grid. Each grid
 * cell's holder remembers its bound target, and a tap calls share(). share() records the app's use
 * and builds content URIs in the background, then on the UI thread sends an explicit intent and
 * closes the dialog.
 */
package app.gallery.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ShareTarget;

import java.util.ArrayList;
import java.util.List;

import app.database.MediaDatabase;
import app.gallery.core.MediaUriUtils;
import app.threading.ExecutorPools;

/**
 * Every app the selected media can be shared to, in a grid, for when the share dialog shows only
 * its first ten. A tap sends the media to that app. The lists travel through an activity-scoped
 * ViewModel, so they survive the dialog being rebuilt.
 */
public class MoreTargetsDialog extends BaseDialogFragment<BaseActivity> {

    public static MoreTargetsDialog newInstance(BaseActivity activity, List images, List targets, boolean darkTheme) {
        // Since the ViewModel belongs to the activity, onCreateView gets this same instance, and
        // with it these lists, when the fragment is recreated.
        TargetsViewModel viewModel = new ViewModelProvider(activity).get(TargetsViewModel.class);
        viewModel.images = new ArrayList<>(images);
        viewModel.targets = new ArrayList<>(targets);
        return new MoreTargetsDialog();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TargetsViewModel viewModel = new ViewModelProvider(activity).get(TargetsViewModel.class);
        View view = inflater.inflate(R.layout.dialog_more_targets, container, false);
        RecyclerView list = view.findViewById(R.id.more_targets_list);
        list.setLayoutManager(new GridLayoutManager(activity, 4));
        list.setAdapter(new RecyclerView.Adapter<TargetHolder>() {
            @NonNull
            @Override
            public TargetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new TargetHolder(inflater.inflate(R.layout.item_share_target, parent, false), viewModel);
            }

            @Override
            public void onBindViewHolder(@NonNull TargetHolder holder, int position) {
                holder.bind(viewModel.targets.get(position));
            }

            @Override
            public int getItemCount() {
                // Guards against a ViewModel whose lists were never set, for example when
                // newInstance was not called first; the grid is then empty.
                return viewModel.targets == null ? 0 : viewModel.targets.size();
            }
        });
        return view;
    }

    private class TargetHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView label;
        /**
         * Updated on every bind, so a recycled holder's click sends to the target it currently
         * shows.
         */
        private ShareTarget target;

        TargetHolder(View itemView, TargetsViewModel viewModel) {
            super(itemView);
            icon = itemView.findViewById(R.id.targetIcon);
            label = itemView.findViewById(R.id.targetLabel);
            itemView.setOnClickListener(v -> share(target, viewModel.images));
        }

        void bind(ShareTarget target) {
            this.target = target;
            icon.setImageDrawable(target.getIcon());
            label.setText(target.getLabel());
        }
    }

    private void share(ShareTarget target, List<ImageEntity> images) {
        // The host activity is captured once, so the background task and its UI callback both use
        // that reference.
        BaseActivity host = activity;
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            MediaDatabase.getInstance().recordAppUsage(target);
            // Building the URIs, like recording the usage, happens on the executor thread, not the
            // UI thread.
            ArrayList<Uri> uris = MediaUriUtils.getEntityUris(host, images);
            host.runOnUiThread(() -> {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(target.getPackageName(), target.getActivityName()));
                // One URI uses ACTION_SEND, with the type taken from the first item. Any other
                // count, including zero, goes to ACTION_SEND_MULTIPLE.
                if (uris.size() == 1) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    intent.setType(images.get(0).isImageType() ? "image/*" : "video/*");
                } else {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    intent.setType(multipleType(images));
                }
                // The receiving app gets read access to the content URIs passed in EXTRA_STREAM.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                host.startActivity(intent);
                // Allowing state loss lets the dismiss run even if this callback arrives after the
                // activity has saved its state.
                dismissAllowingStateLoss();
            });
        });
    }

    /** The type of a multiple share: images, videos, or any type when both are shared. */
    static String multipleType(List<ImageEntity> images) {
        boolean anyImage = false, anyVideo = false;
        for (ImageEntity image : images) {
            if (image.isImageType()) anyImage = true; else anyVideo = true;
        }
        return anyVideo ? (anyImage ? "*/*" : "video/*") : "image/*";
    }

    /** The media to share and every app that can take them. */
    public static class TargetsViewModel extends ViewModel {
        List<ImageEntity> images;
        List<ShareTarget> targets;
    }
}
