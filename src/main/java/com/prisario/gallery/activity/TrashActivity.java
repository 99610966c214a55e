/*
 * Reads the bin from the hidden-items database on a pool thread and fills a three-column grid on
 * the UI thread, and every DataChangeEvent repeats that read. The activity, its adapter and its
 * holders share the items list, the selected set and the selectMode flag, and read them on the
 * main thread. A long press turns on selectMode; taps then toggle items in selected, and
 * updateSelection keeps the toolbar title and bottom bar in step. Restore, delete and empty all
 * work on copies of these collections, and leaving selection mode on completion clears selected.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.database2.HideDBManager;
import app.event.DataChangeEvent;
import app.gallery.core.AppConfig;
import app.gallery.core.ImageActions;
import app.threading.ExecutorPools;
import util.ToastUtils;

/**
 * The recycle bin: the deleted photos and videos in a grid, newest first, each with the days it
 * has left before it is removed for good. A tap opens an item full screen; a long press starts
 * selecting, and the selected items can be restored or deleted for good. The whole bin can be
 * emptied.
 */
public class TrashActivity extends BaseActivity {
    /**
     * Milliseconds in one day (86,400,000). It turns AppConfig.trashTime, a day count, into a time
     * span, and lets daysLeft round the time left up to whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The rows of the grid, in the order queryTrash returned them. Each load replaces the whole
     * list, and binding and clicks index it by adapter position.
     */
    private final List<ImageEntity> items = new ArrayList<>();
    /**
     * The checked items. Each load trims it with retainAll, and it is emptied whenever selection
     * mode ends.
     */
    private final Set<ImageEntity> selected = new HashSet<>();
    /**
     * When true, cells show checkmarks, a tap toggles its item instead of opening the preview, and
     * back leaves selection mode instead of closing the screen.
     */
    private boolean selectMode;
    private TrashAdapter adapter;
    private Toolbar toolbar;
    private View emptyView;
    private View bottomBar;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, TrashActivity.class));
    }

    /**
     * Same as open; both start the screen with no extras.
     */
    public static void start(Activity activity) {
        open(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trash;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_trash);
        toolbar.setOnMenuItemClickListener(this::onMenuItem);
        TextView hint = rootView.findViewById(R.id.trash_hint);
        // A negative AppConfig.trashTime means items are kept with no limit, so the hint leaves
        // out the day count; the adapter also hides each cell's countdown in that case.
        hint.setText(AppConfig.trashTime < 0 ? getString(R.string.trash_keep_forever)
                : getString(R.string.trash_keep_days, AppConfig.trashTime));
        emptyView = rootView.findViewById(R.id.trash_empty);
        bottomBar = rootView.findViewById(R.id.trash_bottom_bar);
        rootView.findViewById(R.id.trash_restore).setOnClickListener(v -> restoreSelected());
        rootView.findViewById(R.id.trash_delete).setOnClickListener(v -> deleteSelected());
        RecyclerView list = rootView.findViewById(R.id.trash_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new TrashAdapter();
        list.setAdapter(adapter);
        // Registered before the first load, so a DataChangeEvent raised while that load runs
        // reaches onDataChange; onDestroy unregisters.
        EventBus.getDefault().register(this);
        load();
    }

    private void load() {
        // The query runs off the main thread, and only the swap of the list touches views. The
        // isFinishing check drops results that arrive after the screen started closing.
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            List<ImageEntity> trash = HideDBManager.getInstance().queryTrash();
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                items.clear();
                items.addAll(trash);
                // Entries no longer in the bin, for example restored or expired ones, leave the
                // selection, so counts and actions cover only shown items; the match uses
                // ImageEntity's equality.
                selected.retainAll(items);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                // Refreshes the title count, because retainAll may have shrunk the selection.
                updateSelection();
                // Items past their time are removed for good; the change event reloads the list.
                ImageActions.clearExpiredTrash(this, trash, null);
            });
        });
    }

    /**
     * Returns true for every id, so the toolbar treats each click as handled.
     */
    private boolean onMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.action_select_all) {
            // Select all toggles. With 5 items and 5 checked, the set empties and selection mode
            // turns off. On an empty bin both sizes are 0, so it clears and stays out of selection
            // mode.
            if (selected.size() == items.size()) {
                selected.clear();
            } else {
                selected.addAll(items);
            }
            setSelectMode(!selected.isEmpty());
        } else if (item.getItemId() == R.id.action_empty_trash) {
            if (items.isEmpty()) {
                ToastUtils.show(this, R.string.trash_empty_main_title);
                return true;
            }
            // The dialog gets a copy, so a reload before the user confirms does not change which
            // items are deleted.
            confirmDelete(new ArrayList<>(items), R.string.empty_trash_confirm);
        }
        return true;
    }

    private void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving selection mode clears the set. The whole grid is rebound because every cell's
        // checkmark visibility depends on selectMode.
        if (!selectMode) {
            selected.clear();
        }
        adapter.notifyDataSetChanged();
        updateSelection();
    }

    private void updateSelection() {
        bottomBar.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // In selection mode the title shows the count; for example, 3 checked items format
        // selected_count with 3.
        toolbar.setTitle(selectMode ? getString(R.string.selected_count, selected.size()) : getString(R.string.trashTitle));
    }

    private void restoreSelected() {
        if (selected.isEmpty()) {
            ToastUtils.show(this, R.string.select_none_tip);
            return;
        }
        // The selection is copied because the completion callback calls setSelectMode(false),
        // which clears the live set.
        ImageActions.hideImages(this, new ArrayList<>(selected), success -> setSelectMode(false));
    }

    private void deleteSelected() {
        if (selected.isEmpty()) {
            ToastUtils.show(this, R.string.select_none_tip);
            return;
        }
        confirmDelete(new ArrayList<>(selected), R.string.delete_forever_confirm);
    }

    private void confirmDelete(List<ImageEntity> list, int messageRes) {
        // Deleting the selection and emptying the bin both come here. Nothing is deleted until the
        // positive button is pressed, and the list captured at call time is what gets deleted. The
        // completion result is moved to the UI thread with runOnUiThread before selection mode is
        // left.
        new AlertDialog.Builder(this)
                .setMessage(messageRes)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) ->
                        ImageActions.deleteImages(this, list, success -> runOnUiThread(() -> setSelectMode(false)), null))
                .show();
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. Any data change reloads the whole bin
     * instead of patching the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChange(DataChangeEvent event) {
        load();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; the screen closes only when no selection is active.
        if (selectMode) {
            setSelectMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in initView, so the bus no longer holds this finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Days item has left in the bin, at least 0. */
    private static long daysLeft(ImageEntity item) {
        // With trashTime 30 and an item trashed 29.5 days ago, left is half a day.
        long left = item.getTrashTime() + AppConfig.trashTime * DAY - System.currentTimeMillis();
        // Adding DAY − 1 rounds up. Half a day left gives (0.5·DAY + DAY − 1) / DAY = 1; exactly
        // at the deadline gives (DAY − 1) / DAY = 0; once the deadline has passed, Math.max clamps
        // the result to 0.
        return Math.max(0, (left + DAY - 1) / DAY);
    }

    /**
     * Reads items, selected and selectMode straight from the activity and keeps no copy of its
     * own, so every change to them needs a notify call.
     */
    private class TrashAdapter extends RecyclerView.Adapter<TrashHolder> {

        @NonNull
        @Override
        public TrashHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TrashHolder(getLayoutInflater().inflate(R.layout.item_trash, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TrashHolder holder, int position) {
            ImageEntity item = items.get(position);
            Glide.with(TrashActivity.this).load(item.getPath()).centerCrop().into(holder.thumb);
            // A negative trashTime means kept with no limit, so there is no countdown to show.
            if (AppConfig.trashTime < 0) {
                holder.days.setVisibility(View.GONE);
            } else {
                long days = daysLeft(item);
                holder.days.setVisibility(View.VISIBLE);
                // Exactly 1 day uses the singular string; 0 and anything above 1 use the plural
                // one.
                holder.days.setText(getString(days == 1 ? R.string.trashDayLeft : R.string.trashDaysLeft, String.valueOf(days)));
            }
            // The checkmark shows only in selection mode, and its image depends on whether
            // selected holds the item.
            holder.check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            holder.check.setImageResource(selected.contains(item) ? R.drawable.album_checked : R.drawable.album_unchecked);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * The listeners are set once per holder. They look up the current item by position on every
     * click, because a holder is rebound to different rows.
     */
    private class TrashHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView days;
        final ImageView check;

        TrashHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.trash_thumb);
            days = itemView.findViewById(R.id.trash_days);
            check = itemView.findViewById(R.id.trash_check);
            itemView.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                // getBindingAdapterPosition returns a negative value (NO_POSITION) while the row
                // is being removed or is not laid out yet; such clicks are ignored.
                if (position < 0) {
                    return;
                }
                ImageEntity item = items.get(position);
                if (selectMode) {
                    // remove returns false when the item was not checked, and the item is then
                    // added, so one call toggles it.
                    if (!selected.remove(item)) {
                        selected.add(item);
                    }
                    // Only this cell is rebound. Unchecking the last item leaves selection mode on
                    // with a count of 0.
                    adapter.notifyItemChanged(position);
                    updateSelection();
                } else {
                    // Outside selection mode, a tap opens the preview on a copy of the whole bin,
                    // at the tapped index.
                    PhotoTrashPreviewActivity.start(TrashActivity.this, new ArrayList<>(items), position);
                }
            });
            itemView.setOnLongClickListener(v -> {
                int position = getBindingAdapterPosition();
                // Returning false leaves the long press unconsumed: in selection mode or without a
                // position, nothing changes.
                if (position < 0 || selectMode) {
                    return false;
                }
                // The pressed item is checked before setSelectMode(true), so the first rebind
                // already shows its checkmark.
                selected.add(items.get(position));
                setSelectMode(true);
                return true;
            });
        }
    }
}
