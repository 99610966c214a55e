/*
 * Moves albums between album groups in one of two modes, chosen by which extra the intent carries.
 * With a list of items, the page browses groups: onGroupSelected pushes the shown directory on a
 * stack and descends, back pops it, and "Move here" calls moveToGroup with the shown group's id.
 * With a group, the page selects its albums: "move to" reopens this screen in the first mode with
 * the selection, and "move out" sends them to the group's parent. The page calls back
 * refreshBottomBar, onSelectionCountChange and onSelectAllChange as its list and selection change.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import app.database.MediaDatabase;
import app.event.DataChangeEvent3;
import app.gallery.core.AppConfig;
import app.gallery.page.GroupGridPage;
import app.threading.ExecutorPools;
import util.ToastUtils;

/**
 * Moves albums between album groups. Opened with albums (open), it browses the groups to pick the
 * one they go into ("Move here"); opened on a group (start), it selects albums of that group to
 * move to another group or out of it.
 */
public class GroupOperationActivity extends BaseGroupActivity implements View.OnClickListener {
    /**
     * Intent keys shared by open, start and beforeSetContentView; open sets only EXTRA_ITEMS,
     * start sets EXTRA_GROUP and EXTRA_SOURCE.
     */
    private static final String EXTRA_ITEMS = "group_items";
    private static final String EXTRA_GROUP = "group_entity";
    private static final String EXTRA_SOURCE = "group_source";
    /** Page kind that opens straight into select mode (see AbstractGroupPage2). */
    private static final int KIND_SELECT = 1;
    /** Page kind that picks a group: albums cannot be opened or selected. */
    private static final int KIND_PICK_GROUP = 2;

    /** The albums to move (open), or null when operating on a group (start). */
    private ArrayList<GroupEntity> items;
    /**
     * The group whose albums are being selected (start mode); null in open mode. Its parent id is
     * where "move out" sends the selection.
     */
    private GroupEntity group;
    private GroupGridPage page;
    /**
     * Directories left while descending in pick mode, most recent on top; onBackPressed pops them
     * until the root is reached.
     */
    private final Deque<GroupDirectory> directories = new ArrayDeque<>();
    /**
     * The directory the page currently shows; its entity's group id is the target of "Move here".
     */
    private GroupDirectory directory;
    private Toolbar toolbar;
    private View selectHeader;
    private TextView countView;
    private ImageView selectAllView;
    /**
     * Enabled or dimmed by refreshBottomBar, hidden in start mode.
     */
    private View moveHereView;

    /** Picks the group the albums (or groups) go into. */
    public static void open(Activity activity, List groups) {
        Intent intent = new Intent(activity, GroupOperationActivity.class);
        // The extra needs an ArrayList, so the raw list is copied; its elements must be
        // GroupEntity, since beforeSetContentView reads them back as ArrayList<GroupEntity>.
        intent.putParcelableArrayListExtra(EXTRA_ITEMS, new ArrayList<>(groups));
        activity.startActivity(intent);
    }

    /** Selects albums of a group to move them elsewhere. */
    public static void start(Activity activity, GroupEntity group, int source) {
        Intent intent = new Intent(activity, GroupOperationActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        intent.putExtra(EXTRA_SOURCE, source);
        activity.startActivity(intent);
    }

    /**
     * Puts the albums into the group of groupId (0 is the top level), in the background; the album
     * lists reload when it is done.
     */
    public static void moveToGroup(List groups, int groupId) {
        // Copied on the caller's thread so the background loop sees the list as it was at the
        // call, whatever the caller does with its own list afterwards.
        List<GroupEntity> moved = new ArrayList<>(groups);
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            for (GroupEntity entity : moved) {
                // A group cannot go into itself.
                if (entity.isGroup() && entity.getGroupId() == groupId) {
                    continue;
                }
                // Every other entity, album or group, gets the target as parent and is saved one
                // by one.
                entity.setParentId(groupId);
                MediaDatabase.getInstance().saveAlbum(entity);
            }
            // Posted once, after all saves, so the album lists reload a single time for the whole
            // batch.
            EventBus.getDefault().post(new DataChangeEvent3());
        });
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        items = getIntent().getParcelableArrayListExtra(EXTRA_ITEMS);
        group = getIntent().getParcelableExtra(EXTRA_GROUP);
        // True only when one of the two modes has its data; an intent with neither extra gives
        // false.
        return items != null || group != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        rootView.findViewById(R.id.toolbar_more).setVisibility(View.GONE);

        ViewGroup headerContainer = rootView.findViewById(R.id.group_select_header);
        selectHeader = headerContainer;
        // With attachToRoot true, inflate returns headerContainer itself, so header is the
        // container and the lookups below search the inflated bar inside it.
        View header = getLayoutInflater().inflate(R.layout.library_view_bar_image_select, headerContainer, true);
        header.findViewById(R.id.select_close).setOnClickListener(this);
        selectAllView = header.findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);
        countView = header.findViewById(R.id.select_count);

        rootView.findViewById(R.id.group_select_footer).setVisibility(View.VISIBLE);
        View moveTo = rootView.findViewById(R.id.group_action_move_to);
        View moveOut = rootView.findViewById(R.id.group_action_move_out);
        moveHereView = rootView.findViewById(R.id.group_action_move_here);
        moveTo.setOnClickListener(this);
        moveOut.setOnClickListener(this);
        moveHereView.setOnClickListener(this);
        ViewGroup content = rootView.findViewById(R.id.group_content);
        // The mode is decided by which extra was present: items means pick a group, otherwise
        // select within group.
        if (items != null) {
            moveTo.setVisibility(View.GONE);
            moveOut.setVisibility(View.GONE);
            // Browsing starts at the top level, the group of id 0.
            GroupEntity root = new GroupEntity(GroupEntity.GROUP_TYPE_GROUP);
            root.setBucketName(getString(R.string.group_root));
            directory = new GroupDirectory(root);
            page = new GroupGridPage(this, directory, KIND_PICK_GROUP, AppConfig.groupListMode);
            toolbar.setTitle(R.string.group_move_to);
        } else {
            moveHereView.setVisibility(View.GONE);
            directory = new GroupDirectory(group);
            // In select mode the last argument is the source passed to start, 0 when missing; pick
            // mode passes AppConfig.groupListMode instead.
            page = new GroupGridPage(this, directory, KIND_SELECT, getIntent().getIntExtra(EXTRA_SOURCE, 0));
            toolbar.setTitle(group.getBucketName());
        }
        page.attachTo(content);
    }

    /** A group was tapped while picking: go into it. */
    public void onGroupSelected(GroupEntity selected) {
        // Saves the scroll position of the level being left before the page is switched to the new
        // directory.
        page.saveScrollPosition();
        // Pushed before replacing so onBackPressed can return to this level.
        directories.push(directory);
        directory = new GroupDirectory(selected);
        page.setDirectory(directory);
        toolbar.setSubtitle(selected.getBucketName());
    }

    /** The list was loaded: albums cannot be moved into a group they are themselves. */
    public void refreshBottomBar() {
        boolean allowed = true;
        if (items != null) {
            for (GroupEntity entity : items) {
                // A group among the moved items cannot be moved into itself: for example, moving
                // the group of id 5 while browsing group 5 disables the button. The loop does not
                // stop at the first match, but the result is the same.
                if (entity.isGroup() && entity.getGroupId() == directory.getEntity().getGroupId()) {
                    allowed = false;
                }
            }
        }
        moveHereView.setEnabled(allowed);
        // A disabled button is drawn at 30% opacity so it reads as unavailable.
        moveHereView.setAlpha(allowed ? 1f : 0.3f);
    }

    public void onSelectionCountChange(int count) {
        countView.setText(getString(R.string.selected_count, count));
        // The page starts its select mode while it is being built, before it is assigned here.
        selectAllView.setSelected(page != null && count > 0 && count == page.getSelectedItems4().size());
    }

    /** Select mode started (true) or ended; operating on a group, its end closes the screen. */
    public void onSelectAllChange(boolean selecting) {
        // In start mode the screen exists only for the selection, so its end finishes the
        // activity; in pick mode nothing is selected, so the header stays hidden.
        if (items == null && !selecting) {
            finish();
            return;
        }
        selectHeader.setVisibility(items == null ? View.VISIBLE : View.GONE);
        // Resets the count text and the select-all state for the new mode.
        onSelectionCountChange(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_close) {
            page.exitSelectMode();
        } else if (id == R.id.select_all) {
            // select_all is marked selected only when every item is selected, so this passes true
            // while some are unselected and false once all are.
            page.setSelectMode(!v.isSelected());
        } else if (id == R.id.group_action_move_here) {
            // Targets the group of the shown directory, the root's id at the top level. The save
            // runs in the background, so the screen finishes before it completes.
            moveToGroup(items, directory.getEntity().getGroupId());
            setResult(RESULT_OK);
            finish();
        } else {
            // Copied so the list handed on does not change with the page's selection after this
            // screen closes.
            List selected = new ArrayList(page.getSelectedList());
            if (selected.isEmpty()) {
                ToastUtils.show(this, R.string.selected_empty_hint);
            } else if (id == R.id.group_action_move_to) {
                // Reopens this activity in pick mode for the selected albums, then closes the
                // select screen.
                open(this, selected);
                finish();
            } else if (id == R.id.group_action_move_out) {
                // Moving out puts the albums one level up, into the parent of the group they are
                // in.
                moveToGroup(selected, group.getParentId());
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In pick mode back climbs one group level at a time before leaving the screen.
        if (items != null && !directories.isEmpty()) {
            directory = directories.pop();
            page.setDirectory(directory);
            // At the top level the subtitle is cleared; deeper, it shows the name of the restored
            // group.
            toolbar.setSubtitle(directories.isEmpty() ? null : directory.getEntity().getBucketName());
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The page is null when initView never built it.
        if (page != null) {
            page.detach();
        }
        super.onDestroy();
    }
}
