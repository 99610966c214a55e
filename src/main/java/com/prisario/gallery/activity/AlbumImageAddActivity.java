/*
 * Shows the images of one album group in a grid, with a select mode for acting on several images
 * at once. start passes the group as the "group_entity" extra, and beforeSetContentView reads it
 * back. initView wires the toolbar, empty view, bottom bar and grid, then queues run on the
 * background executor. run fetches the group's images off the UI thread and posts an
 * ImagesLoadedTask, while onImagesLoaded is the static hook that applies such a list. The
 * adapter's selector reports mode and count changes through SelectModeListener, which swap the
 * flipper and slide the bottom bar in or out. EventBus subscriptions for data, group, config and
 * view-size changes queue a reload or resize the grid.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.gallery.adapter.ImageGridAdapter;
import com.prisario.gallery.base.BaseBehaviorActivity;
import com.prisario.gallery.core.SelectModeListener;
import com.prisario.gallery.manager.SkinManager;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.behavior.BottomBarBehavior;
import com.prisario.gallery.module.data.DataRefresher;
import com.prisario.gallery.module.data.ImageRepository;
import event.BehaviorChangeEvent;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import org.greenrobot.eventbus.EventBus;
import com.prisario.gallery.module.event.GroupDataChangeEvent;
import com.prisario.gallery.module.event.ImageDataChangeEvent;
import com.prisario.gallery.module.event.PasswordSetEvent;
import com.prisario.gallery.module.event.ViewSizeChangeEvent;
import org.greenrobot.eventbus.Subscribe;
import com.prisario.gallery.popup.ActionMenu;
import com.prisario.gallery.popup.AlbumPopupMenu;
import com.prisario.gallery.util.ColumnCalculator;
import com.prisario.gallery.util.GalleryConfig;
import com.prisario.gallery.util.ImageOperations;
import executor.BackgroundExecutor;
import com.prisario.gallery.view.recyclerview.DefaultDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import decoration.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.HeaderDecoration;
import com.lb.library.AndroidUtil;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageAddActivity extends BaseBehaviorActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener,
		SelectModeListener, Runnable {
	private ImageGridAdapter adapter;
	private ImageView cancelButton;
	/**
	 * Mirrors the selector's isAllSelected after each count change. The update action in
	 * onMenuItemClick passes its inverse.
	 */
	private boolean allSelected;
	private Animation slideInAnim;
	private Animation slideOutAnim;
	private ViewFlipper flipper;
	private ImageView selectAllButton;
	private TextView selectedCountView;
	GridLayoutManager layoutManager;
	GalleryRecyclerView recyclerView;
	View emptyView;
	ViewGroup bottomBar;
	GroupEntity group;
	private ActionMenu moreMenu;
	private AlbumPopupMenu popupMenu;
	/**
	 * Stays true from beforeSetContentView until clearInitialLoad. While it is true,
	 * onImagesLoaded posts a FirstLoadTask instead of attaching the empty view.
	 */
	boolean initialLoad;

	public static void start(Context context, GroupEntity groupEntity) {
		Intent intent = new Intent(context, AlbumImageAddActivity.class);
		intent.putExtra("group_entity", groupEntity);
		context.startActivity(intent);
	}

	// Applies a freshly loaded image list; empty albums of type 0 or 6 close the screen.
	static void onImagesLoaded(AlbumImageAddActivity activity, List list) {
		// Only group types 0 and 6 close when empty. Every other type stays open and shows the
		// empty view.
		if (list.size() == 0 && (activity.group.getType() == 0 || activity.group.getType() == 6)) {
			activity.finish();
			return;
		}
		activity.adapter.setImages(list);
		// The early return skips setEmptyView on the first-load path.
		if (activity.initialLoad) {
			activity.recyclerView.post(new FirstLoadTask(activity));
			return;
		}
		activity.recyclerView.setEmptyView(activity.emptyView);
	}

	/**
	 * Resets the flag so that later loads attach the empty view directly. It always returns false.
	 */
	static boolean clearInitialLoad(AlbumImageAddActivity activity) {
		activity.initialLoad = false;
		return false;
	}

	@Override
	public final void onSelectCountChanged(int i) {
		selectedCountView.setText(getString(2131689997, Integer.valueOf(i)));
		boolean selectedAll;
		if (i == adapter.getImageCount()) {
			selectedAll = true;
		} else {
			selectedAll = false;
		}
		selectAllButton.setSelected(selectedAll);
		allSelected = adapter.getSelector().isAllSelected();
	}

	@Override
	protected final void initView(View view, Bundle bundle) {
		super.initView(view, bundle);
		// The custom toolbar view is added at MATCH_PARENT width (-1) and WRAP_CONTENT height
		// (-2).
		if (toolbar != null) {
			View inflate = getLayoutInflater().inflate(2131493024, null);
			toolbar.addView(inflate, new Toolbar.LayoutParams(-1, -2));
			inflate.findViewById(2131296753).setVisibility(View.VISIBLE);
			inflate.findViewById(2131296753).setOnClickListener(this);
			inflate.findViewById(2131296758).setOnClickListener(this);
			((TextView) inflate.findViewById(2131296763)).setText(group.getName());
		}
		flipper = (ViewFlipper) rootView.findViewById(2131297127);
		cancelButton = (ImageView) rootView.findViewById(2131297005);
		selectAllButton = (ImageView) rootView.findViewById(2131297004);
		selectedCountView = (TextView) rootView.findViewById(2131297006);
		bottomBar = (ViewGroup) rootView.findViewById(2131296755);
		bottomBarBehavior = (BottomBarBehavior) ((CoordinatorLayout.LayoutParams) bottomBar.getLayoutParams())
				.getBehavior();
		recyclerView = (GalleryRecyclerView) rootView.findViewById(2131296947);
		recyclerView.addItemDecoration(new GridSpaceDecoration(2));
		recyclerView.addItemDecoration(new DefaultDecoration());
		// The grid starts hidden.
		recyclerView.setVisibility(View.GONE);
		emptyView = rootView.findViewById(2131296558);
		TextView titleView = (TextView) emptyView.findViewById(2131296556);
		TextView subtitleView = (TextView) emptyView.findViewById(2131296557);
		// The empty view's texts and icon are chosen for group types 3, 4 and 2, and every other
		// type shares the last set. Bounds come from the drawable's minimum size because
		// setCompoundDrawables uses the bounds already set on the drawable.
		if (group != null) {
			Drawable drawable;
			if (group.getType() == 3) {
				titleView.setText(getString(2131690022));
				subtitleView.setText(getString(2131690023));
				drawable = getResources().getDrawable(2131231197);
			} else if (group.getType() == 4) {
				titleView.setText(getString(2131689553));
				subtitleView.setText(getString(2131689554));
				drawable = getResources().getDrawable(2131230858);
			} else if (group.getType() == 2) {
				titleView.setText(getString(2131689623));
				subtitleView.setText(getString(2131689624));
				drawable = getResources().getDrawable(2131230874);
			} else {
				titleView.setText(getString(2131689683));
				subtitleView.setText(getString(2131689684));
				drawable = getResources().getDrawable(2131230911);
			}
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				titleView.setCompoundDrawables(null, drawable, null, null);
			}
		}
		bottomBar.findViewById(2131296403).setOnClickListener(this);
		// One bottom bar button is hidden, and four get this activity as their click handler.
		bottomBar.findViewById(2131296408).setVisibility(View.GONE);
		bottomBar.findViewById(2131296407).setOnClickListener(this);
		bottomBar.findViewById(2131296401).setOnClickListener(this);
		bottomBar.findViewById(2131296404).setOnClickListener(this);
		// The column count comes from the configured view size; onConfigChange and
		// onViewSizeChange recompute it later.
		int spanCount = ColumnCalculator.getSpanCount(this, GalleryConfig.getInstance().getViewSize());
		layoutManager = new GridLayoutManager(this, spanCount);
		recyclerView.setLayoutManager(layoutManager);
		layoutManager.setSpanSizeLookup(new ImageSpanSizeLookup(this));
		// The adapter is created only once, so a repeated initView keeps the existing adapter and
		// its selection.
		if (adapter == null) {
			adapter = new ImageGridAdapter(this, group);
			recyclerView.setAdapter(adapter);
			adapter.getSelector().setListener(this);
		}
		// HeaderDecoration needs the adapter, so it is added after the adapter exists.
		recyclerView.addItemDecoration(new HeaderDecoration(this, adapter));
		// Queues run for the first image load.
		BackgroundExecutor.getExecutor().execute(this);
		// Applies the behavior at once instead of waiting for an event.
		onBehaviorChange(null);
		cancelButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		slideInAnim = AnimationUtils.loadAnimation(this, 2130771994);
		slideOutAnim = AnimationUtils.loadAnimation(this, 2130771995);
		// Only the slide-out animation gets a listener. On exit, onSelectModeChanged starts the
		// animation but does not hide the bar itself.
		slideOutAnim.setAnimationListener(new BottomBarAnimationListener(this));
		// The theme is applied last, once the buttons it tints have been found.
		onThemeChanged(SkinManager.getInstance().getTheme());
	}

	@Override
	public final void onSelectModeChanged(boolean selectMode) {
		if (selectMode) {
			flipper.showNext();
			bottomBar.clearAnimation();
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.startAnimation(slideInAnim);
		} else {
			flipper.showPrevious();
			bottomBar.clearAnimation();
			bottomBar.startAnimation(slideOutAnim);
		}
		selectedCountView.setText(getString(2131689997, Integer.valueOf(0)));
		selectAllButton.setSelected(false);
		recyclerView.needPaddingBottom(selectMode);
	}

	@Override
	protected final boolean beforeSetContentView(Bundle bundle) {
		// Set before super.beforeSetContentView so the first image load sees it.
		initialLoad = true;
		// The group comes from the extra put by start, and initView and run both read it.
		group = (GroupEntity) getIntent().getParcelableExtra("group_entity");
		return super.beforeSetContentView(bundle);
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		// Returns true only when an action is refused with a toast because the image list is
		// empty; every other path returns false.
		switch (menuItem.getItemId()) {
		case 2131296768:
			// The selection is copied into a new list before it is handed on.
			MoveToAlbumActivity.start(this, new ArrayList(adapter.getSelector().getSelectedImages()));
			return false;
		case 2131296770:
			handleMenuOption();
			return false;
		case 2131296772:
			ImageOperations.processImages(this, new ArrayList(adapter.getSelector().getSelectedImages()));
			adapter.exitSelectMode();
			return false;
		case 2131296774:
			DetailActivity.start(this, adapter.getSelector().getSelectedImages());
			return false;
		case 2131296775:
			if (adapter.getImages().size() == 0) {
				ToastUtils.show(this, 2131689757);
				return true;
			}
			adapter.enterSelectMode();
			return false;
		case 2131296776: {
			List list = adapter.getSelector().getSelectedImages();
			if (list.isEmpty()) {
				ToastUtils.show(this, 2131689961);
				return false;
			}
			// Passes the inverse of allSelected, then leaves select mode.
			ImageOperations.updateImages(this, list, !allSelected);
			adapter.exitSelectMode();
			return false;
		}
		case 2131296785:
			// Acts on the first selected image only.
			ImageOperations.processImage(this, (ImageEntity) adapter.getSelector().getSelectedImages().get(0));
			adapter.exitSelectMode();
			return false;
		case 2131296786:
			SettingActivity.start(this);
			return false;
		case 2131296788:
			if (adapter.getImages().size() == 0) {
				ToastUtils.show(this, 2131689758);
				return true;
			}
			PhotoPreviewActivity.start(this, adapter.getImages(), group);
			return false;
		default:
			return false;
		}
	}

	@Override
	public final void onThemeChanged(int i) {
		super.onThemeChanged(i);
		// The parameter is overwritten with SkinManager's theme color. LightingColorFilter
		// multiplies each channel by that color and adds 1. The null checks let this run before
		// initView has found the views.
		i = SkinManager.getInstance().getThemeColor();
		if (cancelButton != null) {
			cancelButton.setColorFilter(new LightingColorFilter(i, 1));
		}
		if (selectedCountView != null) {
			selectedCountView.setTextColor(i);
		}
		if (selectAllButton != null) {
			selectAllButton.setColorFilter(new LightingColorFilter(i, 1));
		}
	}

	@Override
	protected final int getLayoutId() {
		return 2131492894;
	}

	@Override
	public final void onSelectDataChanged() {
		adapter.notifySelectChanged();
	}

	@Override
	protected final boolean hasToolbar() {
		return true;
	}

	@Override
	protected final boolean useBehavior() {
		return true;
	}

	@Override
	protected void onActivityResult(int i, int i2, Intent intent) {
		// -1 is RESULT_OK. Requests 2 and 3 refresh data only on success, request 1 refreshes on
		// any result, and requests 6 and 8 leave select mode on success.
		if ((i == 3 || i == 2) && i2 == -1) {
			DataRefresher.getInstance().refresh();
		} else if (i == 1) {
			DataRefresher.getInstance().refresh();
		} else if (i2 == -1 && (i == 6 || i == 8)) {
			adapter.exitSelectMode();
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press leaves select mode, and only a back press outside select mode ends
		// the activity.
		if (adapter.getSelector().isSelectMode()) {
			adapter.exitSelectMode();
		} else {
			AndroidUtil.end(this);
		}
	}

	@Subscribe
	public void onBehaviorChange(BehaviorChangeEvent event) {
		// The event itself is ignored; the behavior is simply set up again on the current views.
		super.setupBehavior(flipper, recyclerView, bottomBar);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 2131296401: {
			// Transfer and hide receive a copy of the selection. An empty selection only shows a
			// toast.
			List list = new ArrayList(adapter.getSelector().getSelectedImages());
			if (list.isEmpty()) {
				ToastUtils.show(this, 2131689961);
				return;
			}
			ImageOperations.transferImages(this, null, list, new ImageTransferCallback(this));
			return;
		}
		case 2131296403: {
			List list = new ArrayList(adapter.getSelector().getSelectedImages());
			if (list.isEmpty()) {
				ToastUtils.show(this, 2131689961);
				return;
			}
			ImageOperations.hideImages(this, list, new HideImagesCallback(this));
			return;
		}
		case 2131296404: {
			List list = adapter.getSelector().getSelectedImages();
			if (list.isEmpty()) {
				ToastUtils.show(this, 2131689961);
				return;
			}
			// The popup is built once and reused, anchored to the view of the first click.
			if (popupMenu == null) {
				popupMenu = new AlbumPopupMenu(this, view);
			}
			popupMenu.show(this, list);
			return;
		}
		case 2131296407:
			// A copy of the selection is checked for emptiness, but ShareActivity receives all the
			// images together with the selector.
			if (new ArrayList(adapter.getSelector().getSelectedImages()).isEmpty()) {
				ToastUtils.show(this, 2131689961);
				return;
			}
			ShareActivity.start(this, adapter.getImages(), adapter.getSelector());
			return;
		case 2131296753:
			AddSelectPictureActivity.start(this, group);
			return;
		case 2131296758:
			// The menu is built once and drops item 2131296772, the entry that onMenuItemClick
			// maps to processImages.
			if (moreMenu == null) {
				moreMenu = new ActionMenu(this, view);
				Menu menu = moreMenu.getMenu();
				menu.clear();
				getMenuInflater().inflate(2131558407, menu);
				menu.removeItem(2131296772);
			}
			moreMenu.show(this);
			return;
		case 2131297004:
			// Toggles against the button's current state, which onSelectCountChanged keeps in step
			// with the selection.
			adapter.selectAll(!view.isSelected());
			return;
		case 2131297005:
			// Does nothing outside select mode.
			if (adapter.getSelector().isSelectMode()) {
				adapter.exitSelectMode();
			}
			return;
		default:
			return;
		}
	}

	@Subscribe
	public void onConfigChange(ConfigChangeEvent event) {
		// Recomputes the columns from the stored view size and dismisses any open popup.
		layoutManager.setSpanCount(ColumnCalculator.getSpanCount(this, GalleryConfig.getInstance().getViewSize()));
		if (popupMenu != null) {
			popupMenu.dismiss();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Posts to the default EventBus, and onConfigChange subscribes to this event type.
		EventBus.getDefault().post(ConfigChangeEvent.create(configuration));
	}

	@Subscribe
	public void onDataChange(ImageDataChangeEvent event) {
		// Image and group data changes both queue a full reload through run.
		BackgroundExecutor.getExecutor().execute(this);
	}

	@Subscribe
	public void onDataChange(GroupDataChangeEvent event) {
		BackgroundExecutor.getExecutor().execute(this);
	}

	@Subscribe
	public void onPasswordAndAnswerSet(PasswordSetEvent event) {
		// Once a password is set, the current selection is hidden. Nothing happens when nothing is
		// selected.
		List arrayList = new ArrayList(adapter.getSelector().getSelectedImages());
		if (!arrayList.isEmpty()) {
			ImageOperations.hideImages(this, arrayList, new PasswordHideCallback(this));
		}
	}

	@Subscribe
	public void onViewSizeChange(ViewSizeChangeEvent event) {
		// Uses the event's own viewSize rather than the stored config, then lets the adapter react
		// to the new column count.
		layoutManager.setSpanCount(ColumnCalculator.getSpanCount(this, event.viewSize));
		adapter.onSpanCountChanged();
	}

	@Override
	public void run() {
		// Runs on the executor thread. It fetches the group's images there and hands the list to a
		// task run on the UI thread.
		runOnUiThread(new ImagesLoadedTask(this, ImageRepository.getInstance().getImages(group)));
	}
}
