/*
 * Builds the share-target list from the activity's parallel arrays sharePackages, shareIcons and
 * shareLabels, which must be at least as long as sharePackages. Positions below that length are
 * apps, and the one extra position is the system chooser. Binding and clicking both compare the
 * position with sharePackages.length, so what an item shows and what it does stay in step as long
 * as the arrays are not changed while the list is shown.
 */
package com.prisario.photoeditor.puzzle.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.R;

/**
 * The row of share targets under the saved puzzle: one item per app of the share screen's
 * parallel arrays, which sends the picture straight to that app, and a last item that opens the
 * system's share chooser.
 */
class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.TargetHolder> {

    private final PuzzleShareActivity activity;
    private final LayoutInflater inflater;

    ShareAdapter(PuzzleShareActivity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    @NonNull
    @Override
    public TargetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TargetHolder(inflater.inflate(R.layout.item_puzzle_share, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TargetHolder holder, int position) {
        // An app item takes its icon and label from the same index, which is why the icon and
        // label arrays must line up with sharePackages.
        if (position < activity.sharePackages.length) {
            holder.icon.setImageResource(activity.shareIcons[position]);
            holder.label.setText(activity.shareLabels[position]);
        } else {
            holder.icon.setImageResource(R.drawable.ic_more);
            holder.label.setText(R.string.share_more);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the number of apps, for the chooser item. With no apps the list holds only
        // that item, at position 0.
        return activity.sharePackages.length + 1;
    }

    class TargetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView icon;
        final TextView label;

        TargetHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.puzzle_share_icon);
            label = itemView.findViewById(R.id.puzzle_share_label);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the click happens rather than kept from binding, so a
            // recycled holder sends to the target it shows now.
            int position = getAdapterPosition();
            if (position < activity.sharePackages.length) {
                PuzzleShareActivity.shareToApp(activity, activity.sharePackages[position]);
            } else {
                PuzzleShareActivity.shareToOthers(activity);
            }
        }
    }
}
