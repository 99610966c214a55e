/*
 * Shows one gift full-screen with a row of thumbnails for other gifts, and reports its progress to
 * an optional AdCallback. start packs the gift and the list into the Intent and parks the callback
 * in the static registry under a timestamp key. onCreate reads them back, binds the views and
 * calls onAdShown. A click on the main gift or on a thumbnail marks that gift read in
 * GiftManager's current category, finishes and opens it, while the skip link only finishes. Both
 * finish and onDestroy report onAdClosed, but clearListener nulls the listener, so the callback
 * hears it once.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.R;
import com.prisario.adv.listener.AdCallback;
import com.prisario.appwall.data.GiftCategory;
import com.prisario.appwall.image.GiftImageLoader;
import com.prisario.appwall.util.GiftTextFormatter;
import util.DensityUtil;
import util.DrawableUtil;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GiftDisplayActivity extends Activity implements View.OnClickListener {
	// Callbacks cannot travel inside an Intent, so they are kept here under a key passed as an extra.
	private static final Map listenerRegistry = new HashMap();
	private GiftEntity gift;
	private ArrayList giftList;
	private AdCallback listener;
	private String listenerKey;

	/**
	 * With a null entity no activity starts and the callback at once gets onAdResult(false). A
	 * context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK for startActivity to work.
	 */
	public static void start(Context context, GiftEntity entity, ArrayList list, AdCallback callback) {
		Intent intent = new Intent(context, GiftDisplayActivity.class);
		if (entity != null) {
			intent.putExtra("KEY_GIFT", entity);
			if (callback != null) {
				// The key is the current time in milliseconds. The registry entry stays until
				// clearListener removes it.
				String key = String.valueOf(System.currentTimeMillis());
				listenerRegistry.put(key, callback);
				intent.putExtra("KEY_LISTENER", key);
			}
			intent.putParcelableArrayListExtra("KEY_GIFT_LIST", list);
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} else if (callback != null) {
			callback.onAdResult(false);
		}
	}

	/**
	 * Removing the entry drops the static reference to the callback. Nulling the field makes the
	 * later finish and onDestroy checks skip the callback.
	 */
	private void clearListener() {
		if (listenerKey != null) {
			listenerRegistry.remove(listenerKey);
		}
		listener = null;
	}

	/**
	 * Walks the current category's gifts until one equals the entity and flags that one as read.
	 * It returns quietly on a null entity, a null category or no match.
	 */
	private static void markRead(GiftEntity entity) {
		GiftCategory category = GiftManager.getInstance().getCategory();
		if (entity != null && category != null) {
			Iterator iterator = category.getGifts().iterator();
			GiftEntity item;
			do {
				if (!iterator.hasNext()) {
					return;
				}
				item = (GiftEntity) iterator.next();
			} while (!item.equals(entity));
			item.setRead(true);
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (listener != null) {
			listener.onAdClosed();
			clearListener();
		}
	}

	@Override
	public void onClick(View view) {
		// Thumbnails carry their gift as the view tag, set in onCreate. Any clicked view that is
		// not named here is treated as a thumbnail.
		if (view.getId() == R.id.gift_skip) {
			finish();
		} else if (view.getId() == R.id.gift_action || view.getId() == R.id.gift_icon
				|| view.getId() == R.id.gift_title || view.getId() == R.id.gift_details
				|| view.getId() == R.id.gift_content) {
			markRead(gift);
			finish();
			// finish runs before openGift, so onAdClosed is reported before the gift opens.
			GiftManager.getInstance().openGift(gift);
		} else {
			GiftEntity tag = (GiftEntity) view.getTag();
			markRead(tag);
			finish();
			GiftManager.getInstance().openGift(tag);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// A flag of 1 means a gift arrived; 0 takes the failure path below.
		int i = 1;
		// requestWindowFeature has to come before any content view is set, so these calls come
		// ahead of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(bundle);
		Intent intent = getIntent();
		if (intent != null) {
			gift = (GiftEntity) intent.getParcelableExtra("KEY_GIFT");
			giftList = intent.getParcelableArrayListExtra("KEY_GIFT_LIST");
			listenerKey = intent.getStringExtra("KEY_LISTENER");
			if (listenerKey != null) {
				listener = (AdCallback) listenerRegistry.get(listenerKey);
			}
		}
		GiftEntity gift = this.gift;
		if (gift == null) {
			i = 0;
		}
		// The listener is cleared before finish, so a failed show reports only onAdResult(false)
		// and not onAdClosed as well.
		if (i == 0) {
			if (listener != null) {
				listener.onAdResult(false);
				clearListener();
			}
			finish();
			return;
		}
		setContentView(R.layout.activity_gift_display);
		ImageView imageView = (ImageView) findViewById(R.id.gift_icon);
		TextView titleView = (TextView) findViewById(R.id.gift_title);
		TextView infoView = (TextView) findViewById(R.id.gift_details);
		titleView.setText(this.gift.getTitle());
		infoView.setText(GiftTextFormatter.formatDetails(this, this.gift.getDetails()));
		GiftImageLoader.loadImage(imageView, this.gift.getIconPath());
		imageView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		infoView.setOnClickListener(this);
		findViewById(R.id.gift_content).setOnClickListener(this);
		TextView actionButton = (TextView) findViewById(R.id.gift_action);
		ViewUtil.setBackground(actionButton, DrawableUtil.createRoundRect(
				DensityUtil.dpToPx(this, 100.0f), getResources().getColor(R.color.gift_button_color)));
		actionButton.setOnClickListener(this);
		// The icon is square and sized as text size plus 4sp. For example, 42px text with a scale
		// of 3 gives 42 + 12 = 54px.
		int drawableSize = ((int) actionButton.getTextSize()) + DensityUtil.spToPx(this, 4.0f);
		Drawable drawable = getResources().getDrawable(R.drawable.gift_action_icon);
		drawable.setBounds(0, 0, drawableSize, drawableSize);
		actionButton.setCompoundDrawables(drawable, null, null, null);
		TextView skipView = (TextView) findViewById(R.id.gift_skip);
		skipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		skipView.setOnClickListener(this);
		ViewGroup thumbnailGroup = (ViewGroup) findViewById(R.id.gift_more_layout);
		int size = giftList.size();
		int childCount = thumbnailGroup.getChildCount();
		// The layout supplies a fixed number of slots. Slots beyond the list size become INVISIBLE
		// and so keep their space; with 4 slots and 2 gifts, slots 2 and 3 are hidden.
		for (int i2 = 0; i2 < childCount; i2++) {
			if (i2 >= size) {
				thumbnailGroup.getChildAt(i2).setVisibility(View.INVISIBLE);
			} else {
				GiftEntity entity = (GiftEntity) giftList.get(i2);
				View child = thumbnailGroup.getChildAt(i2);
				ImageView thumbnailImage = (ImageView) child.findViewById(R.id.gift_item_icon);
				((TextView) child.findViewById(R.id.gift_item_title)).setText(entity.getTitle());
				GiftImageLoader.loadImage(thumbnailImage, entity.getIconPath());
				child.setTag(entity);
				child.setOnClickListener(this);
			}
		}
		// onAdShown fires only after every view has been bound.
		if (listener != null) {
			listener.onAdShown();
		}
	}

	@Override
	protected void onDestroy() {
		if (listener != null) {
			listener.onAdClosed();
			clearListener();
		}
		super.onDestroy();
	}
}
