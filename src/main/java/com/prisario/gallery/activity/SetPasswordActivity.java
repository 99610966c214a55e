/*
 * Hosts a LockView for creating or resetting a password, and closes when the view reports
 * completion through LockCallback. Two intent extras choose the mode: "reset" and "other" each
 * switch the view and the toolbar title. The title also follows the lock style, which is read from
 * GalleryConfig at start and updated by LockStyleEvent over EventBus while the screen is open. On
 * completion the first-time flow posts PasswordSetEvent and goes on to SetSecurityActivity, while
 * the other flows hand RESULT_OK back to the activity that started them for a result.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import com.prisario.gallery.module.event.LockStyleEvent;
import com.prisario.gallery.module.event.PasswordSetEvent;
import com.prisario.gallery.util.GalleryConfig;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockCallback;
import com.prisario.gallery.view.lock.LockView;
import com.lb.library.AndroidUtil;
import util.ToastUtils;

/**
 * 设置密码界面
 */
public class SetPasswordActivity extends BaseActivity implements LockCallback {
	
	private LockView lockView;
	private boolean resetMode; // 是否为重设密码
	/**
	 * When true, finishing returns RESULT_OK to the caller instead of posting PasswordSetEvent and
	 * opening the security question screen.
	 */
	private boolean otherMode; // 是否为创建其它图库密码
	private CustomToolbarLayout toolbarLayout; // 自定义标题
	private int lockStyle; // 当前锁屏密码样式
	
	@Override
	protected final int getLayoutId() {
		return 2131492901;
	}
	
	/**
	 * Opens the first-time set-up of the privacy password (or pattern).
	 */
	public static void open(BaseActivity activity) {
		activity.startActivity(new Intent(activity, SetPasswordActivity.class));
	}
	
	/**
	 * 创建其它图库密码
	 */
	public static void startOther(BaseActivity activity) {
		// The result comes back under the fixed request code 2020, whereas with startReset the
		// caller chooses the code.
		Intent intent = new Intent(activity, SetPasswordActivity.class);
		intent.putExtra("other", true);
		activity.startActivityForResult(intent, 2020);
	}
	
	/**
	 * 重设密码
	 */
	public static void startReset(BaseActivity activity, int requestCode) {
		Intent intent = new Intent(activity, SetPasswordActivity.class);
		intent.putExtra("reset", true);
		activity.startActivityForResult(intent, requestCode);
	}
	
	private void updateToolbarTitle() {
		// Style 1 swaps which pair of titles the two modes use, so a style change must re-run this
		// method rather than set the title once.
		if (lockStyle == 1) {
			if (otherMode) {
				toolbarLayout.setTitle(resetMode ? getString(2131689773)
						: getString(2131689719));
			} else {
				toolbarLayout.setTitle(
						resetMode ? getString(2131689760) : getString(2131689718));
			}
		} else {
			if (otherMode) {
				toolbarLayout
						.setTitle(resetMode ? getString(2131689760) : getString(2131689718));
			} else {
				toolbarLayout.setTitle(resetMode ? getString(2131689773)
						: getString(2131689719));
			}
		}
	}
	
	@Override
	protected final void initView(View contentView, Bundle savedInstanceState) {
		// Registered first so style changes are received; unregistered in onDestroy to balance
		// this call.
		EventBus.getDefault().register(this);
		resetMode = getIntent().getBooleanExtra("reset", false);
		otherMode = getIntent().getBooleanExtra("other", false);// 是否为其它相册
		
		lockStyle = GalleryConfig.getInstance().getLockStyle();
		
		toolbarLayout = (CustomToolbarLayout) findViewById(R.id.toolbar_layout);
		// Empty title here; the real one is set right after, once the modes and style are known.
		toolbarLayout.setup(this, "");
		updateToolbarTitle();
		
		lockView = (LockView) findViewById(R.id.lock_view);
		lockView.setLockCallback(this);
		// The modes are read from the intent before the view is configured, so a launch with both
		// extras applies both.
		if (resetMode) {
			lockView.setResetMode();
		}
		if (otherMode) {
			lockView.setOtherMode();
		}
	}
	
	// 接收到更换密码样式
	@Subscribe
	public void changeLockStyle(LockStyleEvent event) {
		lockStyle = event.style;
		updateToolbarTitle();
	}
	
	@Override
	public final void onSetupComplete() {
		// The toast depends only on resetMode, so an "other" set-up shows the same message as a
		// first-time one.
		ToastUtils.show(this, resetMode ? 2131689891 : 2131689894);
		// Only a plain first-time set-up, launched with neither extra, posts PasswordSetEvent and
		// opens SetSecurityActivity. Reset and other flows, including a launch with both extras,
		// only return RESULT_OK.
		if (!resetMode && !otherMode) {
			EventBus.getDefault().post(PasswordSetEvent.create());
			AndroidUtil.start(this, SetSecurityActivity.class);
		} else {
			setResult(RESULT_OK);
		}
		finish();
	}
	
	@Override
	public final void onPatternStarted() {}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The lock view is refreshed after rotation and on resume so its layout matches the
		// current screen.
		lockView.refresh();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy to balance the register call in initView; otherwise
		// the default bus would keep a reference to this finished activity and keep delivering
		// style events to it.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		lockView.refresh();
	}
	
}
