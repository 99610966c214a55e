/*
 * Sets, resets or checks the security question and answer. The intent extras "check" and "reset"
 * pick the mode in initView. Check mode shows the saved question read-only and compares the typed
 * answer; set-up and reset let the user pick a preset question from a dropdown popup or type a
 * custom one. The view with id clear submits: in check mode a correct answer leads to
 * SetPasswordActivity.startReset, otherwise the pair is saved in GalleryConfig,
 * AppState.needSetSecurity is cleared and SecuritySetEvent is posted. selectedIndex and
 * dropdownAdapter are shared between the popup and the submit handler to tell whether the question
 * is custom.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import event.SecuritySetEvent;
import com.prisario.gallery.util.AppState;
import com.prisario.gallery.util.GalleryConfig;
import com.prisario.gallery.util.ImageOperations;
import com.prisario.gallery.util.StringUtil;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;
import util.DensityUtil;
import com.lb.library.KeyboardUtil;
import util.ScreenUtil;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设置密码安全问题
 */
public class SetSecurityActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Both flags are read once from the intent in initView; when both are set, checkMode takes
	 * precedence in initView and in onClick.
	 */
	private boolean resetMode; // 是否重设
	private boolean checkMode; // 是否验证
	private ImageView dropdownArrow;
	/**
	 * Holds the security question, not a password: it is filled from the dropdown or from the
	 * saved question, and is saved with setSecurityQuestion.
	 */
	EditText passwordInput;
	/**
	 * Holds the answer that check mode compares and the other modes save with setSecurityAnswer.
	 */
	EditText confirmInput;
	/**
	 * Created on the first arrow tap together with dropdownAdapter and kept for the activity's
	 * life; both stay null until then.
	 */
	PopupWindow dropdownWindow;
	ArrayAdapter dropdownAdapter;
	/**
	 * Stays -1 until a dropdown item is picked; -1 and the last index both mean a typed custom
	 * question.
	 */
	int selectedIndex = -1;
	
	@Override
	protected final int getLayoutId() {
		return 2131492908;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clears the menu first so that each call rebuilds it from the current config and busy
		// state instead of adding a second copy of the item.
		menu.clear();
		// The skip action appears only when the config allows it and no image operation is
		// running; showing it is recorded in the config.
		if (GalleryConfig.getInstance().canSkipSecurity() && !ImageOperations.isBusy()) {
			getMenuInflater().inflate(2131558413, menu);
			GalleryConfig.getInstance().markSkipSecurityShown();
			// The listener is put on the item's action view, so taps arrive in onClick rather than
			// in onOptionsItemSelected.
			menu.findItem(R.id.action_finish).getActionView().setOnClickListener(this);
		}
		return true;
	}
	
	/**
	 * Changes the alpha of the whole activity window: it is set to 0.8 while the dropdown is open
	 * and back to 1 when the dropdown is dismissed.
	 */
	private void setWindowAlpha(float alpha) {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = alpha;
		window.setAttributes(params);
	}
	
	/**
	 * Opens the first-time set-up of the security question.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, SetSecurityActivity.class));
	}
	
	/**
	 * 重置密码
	 */
	public static void startReset(Context context) {
		Intent intent = new Intent(context, SetSecurityActivity.class);
		intent.putExtra("reset", true);
		context.startActivity(intent);
	}
	
	/**
	 * 验证密码
	 */
	public static void startCheck(Context context) {
		Intent intent = new Intent(context, SetSecurityActivity.class);
		intent.putExtra("check", true);
		context.startActivity(intent);
	}
	
	/**
	 * Returns the preset questions, with a saved custom question inserted just before the last
	 * entry. With four presets, a custom saved question lands at index 3 and the last preset moves
	 * to index 4, so the final entry stays last.
	 */
	private List getSecurityQuestions() {
		String[] security = getResources().getStringArray(2130903044);
		
		List list = new ArrayList(Arrays.asList(security));
		String savedSecurity = GalleryConfig.getInstance().getSecurityQuestion();
		// With no saved question, the presets are returned unchanged.
		if (TextUtils.isEmpty(savedSecurity)) {
			return list;
		}
		// A saved question equal to a preset is not inserted again, so the list never holds it
		// twice.
		boolean exist = false;
		for (String temp : security) {
			if (temp.equals(savedSecurity)) {
				exist = true;
				break;
			}
		}
		
		if (!exist) {
			list.add(security.length - 1, savedSecurity);
		}
		
		return list;
	}
	
	@Override
	protected final void initView(View contentView, Bundle savedInstanceState) {
		// The extras are read before the views are set up, and every branch below replaces the
		// title given to setup.
		resetMode = getIntent().getBooleanExtra("reset", false);
		checkMode = getIntent().getBooleanExtra("check", false);
		CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) findViewById(R.id.toolbar_layout);
		toolbarLayout.setup(this, 2131689963);
		TextView tipsView = (TextView) findViewById(R.id.security_tips);
		View icon = findViewById(R.id.ic_set_security);
		passwordInput = (EditText) findViewById(R.id.password_input);
		dropdownArrow = (ImageView) findViewById(R.id.icon_arrow);
		dropdownArrow.setOnClickListener(this);
		confirmInput = (EditText) findViewById(R.id.answer_input);
		
		View clearButton = findViewById(R.id.clear);
		clearButton.setOnClickListener(this);
		TextView detailsView = (TextView) findViewById(R.id.security_details);
		
		if (checkMode) { // 验证密码
			toolbarLayout.setTitle(getString(2131689550));
			detailsView.setText(2131689948);
			icon.setBackground(null);
			// In check mode the saved question is shown read-only and only the answer can be
			// typed.
			passwordInput.setText(GalleryConfig.getInstance().getSecurityQuestion());
			passwordInput.setEnabled(false);
			passwordInput.setFocusable(false);
			dropdownArrow.setVisibility(View.GONE);
			tipsView.setVisibility(View.GONE);
		} else if (resetMode) { // 重设密码
			toolbarLayout.setTitle(getString(2131689902));
			detailsView.setText(2131689947);
		} else { // 设置密码
			// The first-time flow fills in a default question and puts focus on the answer field.
			passwordInput.setText(2131689935);
			passwordInput.clearFocus();
			confirmInput.requestFocus();
			toolbarLayout.setTitle(getString(2131689963));
			detailsView.setText(2131689947);
		}
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.icon_arrow) {
			KeyboardUtil.hideSoftInput(passwordInput, this);
			// The popup is built once on first tap and reused afterwards. Its width is the screen
			// width minus the arrow width and two 18dp margins; on a 1080px screen with a 96px
			// arrow and 54px margins that gives 876px.
			if (dropdownWindow == null) {
				ListView listView = new ListView(this);
				listView.setDividerHeight(0);
				dropdownAdapter = new android.widget.ArrayAdapter(this,
						2131493039, getSecurityQuestions());
				listView.setAdapter(dropdownAdapter);
				
				int arrowWidth = dropdownArrow.getMeasuredWidth();
				int margin = DensityUtil.dp2px(this, 18f);
				int width = ScreenUtil.getDisplayMetrics(this).widthPixels - arrowWidth - margin * 2;
				
				// The last argument makes the popup focusable, so it receives touches and the back
				// key before the activity does.
				dropdownWindow = new PopupWindow(listView, width, LayoutParams.WRAP_CONTENT, true);
				dropdownWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				dropdownWindow.setTouchable(true);
				dropdownWindow.setOutsideTouchable(true);
				dropdownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Dismissing the popup, by item click or outside touch, restores the
						// dimmed window.
						setWindowAlpha(1f);
					}
				});
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// Recorded so the submit check can tell whether the text in the field came
						// from a preset.
						selectedIndex = position;
						// 最后一项为自定义问题
						boolean customizeSecurity = position == parent.getCount() - 1;
						if (customizeSecurity) {
							passwordInput.setText("");
						} else {
							passwordInput.setText((String) parent.getItemAtPosition(position));
						}
						// A preset locks the field, so the question saved is exactly the preset
						// text; the custom entry unlocks the field for typing.
						passwordInput.setEnabled(customizeSecurity);
						passwordInput.setFocusable(customizeSecurity);
						dropdownWindow.dismiss();
					}
				});
			}
			// Dims the window every time the popup is shown; the dismiss listener restores it.
			setWindowAlpha(0.8f);
			dropdownWindow.showAsDropDown(passwordInput);
		} else if (id == R.id.action_finish) {
			AndroidUtil.end(this);
		} else if (id == R.id.clear) {
			// The question is saved exactly as typed; only the emptiness checks use the trimmed
			// text.
			String question = passwordInput.getText().toString();
			String answer = confirmInput.getText().toString();
			if (checkMode) { // 验证密码
				String savedAnswser = GalleryConfig.getInstance().getSecurityAnswer();
				if (TextUtils.isEmpty(StringUtil.trim(answer))) {
					ToastUtils.show(this, 2131689945);
					return;
				}
				// The answer is compared exactly as typed, without trimming or ignoring case, and
				// only a blank answer is rejected first.
				if (!answer.equals(savedAnswser)) {
					ToastUtils.show(this, 2131689944);
					return;
				}
				// A correct answer opens the password reset with request code 0. This screen then
				// finishes below, so it does not stay to receive that result.
				SetPasswordActivity.startReset(this, 0);
			} else {
				// A question is required only when it is custom. If the dropdown was never opened,
				// dropdownAdapter is still null, but selectedIndex == -1 short-circuits first.
				if ((selectedIndex == -1 || selectedIndex == dropdownAdapter.getCount() - 1)
						&& TextUtils.isEmpty(StringUtil.trim(question))) {
					ToastUtils.show(this, 2131689946);
					return;
				}
				// The answer is required in every mode and is saved untrimmed, so a trailing space
				// becomes part of the answer that check mode later compares exactly.
				if (TextUtils.isEmpty(StringUtil.trim(answer))) {
					ToastUtils.show(this, 2131689945);
					return;
				}
				
				int message;
				GalleryConfig.getInstance().setSecurityQuestion(question);
				GalleryConfig.getInstance().setSecurityAnswer(answer);
				// The question and answer are saved before the flag is cleared and
				// SecuritySetEvent is posted, so listeners read the new values.
				AppState.needSetSecurity = false;
				EventBus.getDefault().post(SecuritySetEvent.create());
				// By this point both modes have already saved; they differ only in the toast and
				// in whether a result is set.
				if (resetMode) {
					message = 2131689949;
				} else {
					// Only the first-time flow reports RESULT_OK.
					setResult(RESULT_OK);
					message = 2131689952;
				}
				ToastUtils.show(this, message);
			}
			// Every path that gets this far hides both keyboards before finishing. A failed check
			// returns earlier and keeps the screen open.
			KeyboardUtil.hideSoftInput(passwordInput, this);
			KeyboardUtil.hideSoftInput(confirmInput, this);
			finish();
		}
	}
}
