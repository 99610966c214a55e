/*
 * Shared machinery for menu popups. On each show it asks the subclass for items, builds a row
 * adapter over them, sizes the window to the widest title, and places it either as a drop-down or
 * at a computed screen location. The anchor stored by show is reused for click callbacks and for
 * re-showing after a configuration change. Clicks on enabled, non-header rows go to the
 * ItemListener, which runs before the window closes. Subclasses change placement, width,
 * background and animation by overriding the protected hooks.
 */
package app.popup;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.skinview.ColorTextView;
import com.lb.library.configuration.ConfigurationLinearLayout;

import app.resources2.ColorIds;
import app.resources2.DimenRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupFive;
import app.resources2.ResourceIdsGroupOne;
import app.theme2.ThemeManager;
import util.DensityUtil;
import util.DrawableUtil;
import app.locale.LocaleUtils;
import util.RtlUtils;
import util.ScreenUtil;

import java.util.List;

public abstract class ListPopup extends BasePopup implements AdapterView.OnItemClickListener {
    protected ConfigurationLinearLayout contentView;
    protected ListView listView;
    /**
     * Read only when a row view is inflated, so changing it after rows exist leaves their typeface
     * as it was.
     */
    protected boolean boldTitle;
    protected View anchorView;
    /**
     * No shown code changes it, so tinting is enabled on every inflated row's icons and title.
     */
    private boolean tinted = true;
    private final ItemListener itemListener;
    /**
     * When set, subclasses read their items from it instead of from the activity.
     */
    protected PopupDataSource dataSource;

    public ListPopup(BaseActivity activity, ItemListener itemListener) {
        super(activity);
        this.itemListener = itemListener;
        contentView = (ConfigurationLinearLayout) activity.getLayoutInflater().inflate(ResourceIdsGroupOne.popupListLayout, null);
        listView = contentView.findViewById(ResourceIds2.popupListId);
        // A configuration change waits 300 ms and then dismisses the popup and shows it again at
        // the stored anchor, so size and position are recomputed for the new configuration.
        contentView.setOnConfigurationChangeListener(configuration -> contentView.postDelayed(ListPopup.this::updatePopup, 300));
    }

    /**
     * Gives how far a drop-down must move up so the item rows fit on screen. Example: anchor top
     * 1800, height 100, two rows of 96 px each, screen 2000. Then 1800 + 100 + 192 > 2000, so it
     * returns 292, and show negates that into the y offset. When the rows fit, it returns 0.
     */
    private int getAboveOffset(View view, int itemCount) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int height = view.getHeight();
        int screenHeight = ScreenUtil.getScreenHeight(view.getContext());
        int aboveOffset = getDpOffset(itemCount);
        if (location[1] + height + aboveOffset > screenHeight) {
            return height + aboveOffset;
        } else {
            return 0;
        }
    }

    // Re-shows the popup at the same anchor after a configuration change
    private void updatePopup() {
        try {
            // onDismiss closes the current window and also notifies the dismiss listener. If
            // re-showing throws, the window is closed again rather than left half shown.
            onDismiss();
            show(anchorView);
        } catch (Exception e) {
            onDismiss();
        }
    }

    protected Drawable getBackground() {
        return ThemeManager.getInstance().getCurrentTheme().getPopupBackground();
    }

    protected int getHorizontalOffset() {
        return (int) activity.getResources().getDimension(DimenRes.popupHorizontalOffset);
    }

    protected int getGravity() {
        if (LocaleUtils.isRtl(activity)) {
            return Gravity.START | Gravity.TOP;
        }
        return Gravity.END | Gravity.TOP;
    }

    /**
     * Four items at density 3 give 144 × 4 = 576 px.
     */
    protected int getDpOffset(int itemCount) {
        return DensityUtil.dpToPx(activity, 48) * itemCount;// item height
    }

    /**
     * x is reset to 0 because the horizontal offset and the gravity from getGravity set the final
     * x. y moves to the anchor's bottom edge, less 8 px, or less 5dp in full screen.
     */
    protected int[] getAnchorLocation(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        location[0] = 0;
        if (!ScreenUtil.isFullScreen(activity)) {
            location[1] += anchorView.getHeight() - 8;
        } else {
            location[1] += anchorView.getHeight() - DensityUtil.dpToPx(activity, 5);
        }
        return location;
    }

    protected int getMinWidth() {
        return DensityUtil.dpToPx(activity, 196);
    }

    protected abstract List getItems();

    /**
     * Literal text wins when it is non-empty. Otherwise the string resource is loaded, so an item
     * without text needs a valid titleRes.
     */
    protected String getItemTitle(MenuItem2 menuItem) {
        return !TextUtils.isEmpty(menuItem.getTitleText()) ? menuItem.getTitleText() : activity.getString(menuItem.getTitleRes());
    }

    /**
     * Width is the widest title at 16sp, plus 32dp if that item is selected or checked, plus 64dp
     * for the icons. It is at least the minimum width and at most 80% of the screen width. Example
     * at density 2: a selected 300 px title gives 300 + 64 + 128 = 492. The minimum is 392 and a
     * 1080 px screen caps at 864, so the result is 492.
     */
    protected int measureWidth(List items) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtil.spToPx(activity, 16));
        float maxOffset = 0;
        for (Object item : items) {
            MenuItem2 menu = (MenuItem2) item;
            float offset = paint.measureText(getItemTitle(menu));
            if (menu.isSelected() || menu.isChecked()) {
                offset += DensityUtil.dpToPx(activity, 32);//selector icon
            }
            maxOffset = Math.max(maxOffset, offset);
        }
        maxOffset += DensityUtil.dpToPx(activity, 64);//two icon
        return Math.min(ScreenUtil.getScreenWidth(activity) * 8 / 10, Math.max(getMinWidth(), (int) maxOffset));
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The adapter is always the ItemAdapter that show set on the list, so the cast holds.
        MenuItem2 menuItem = ((ItemAdapter) parent.getAdapter()).getItem(position);
        // Headers and disabled items are ignored, and the popup stays open.
        if(menuItem.isHeader() || !menuItem.isEnabled()) {
            return;
        }
        // The window is only closed when a listener exists; the listener is called first, with the
        // stored anchor.
        if (itemListener != null) {
            itemListener.onItemSelected(menuItem, anchorView);
            try {
                popupWindow.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    protected int getAnimationStyle() {
        return ResourceIdsGroupFive.defaultAnimStyle;
    }

    protected boolean shouldShowAsDropDown() {
        return false;
    }

    /**
     * A null item list makes this return without showing, but an empty list still shows an empty
     * window at minimum width. Each call rebuilds the adapter and re-measures the width, so the
     * current items are always displayed.
     */
    public final void show(View anchorView) {
        this.anchorView = anchorView;
        List items = getItems();
        if (items == null) {
            return;
        }
        listView.setAdapter(new ItemAdapter(items));
        listView.setOnItemClickListener(this);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(measureWidth(items));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getBackground());
        popupWindow.setAnimationStyle(getAnimationStyle());

        if (shouldShowAsDropDown()) {
            // Drop-down mode keeps the window under the anchor unless getAboveOffset finds it
            // would run off the bottom, in which case it is pulled up.
            popupWindow.showAsDropDown(this.anchorView, getHorizontalOffset(), -getAboveOffset(this.anchorView, items.size()));
        } else {
            int[] location = getAnchorLocation(this.anchorView);
            // x counts from the screen edge chosen by getGravity: the end edge normally, the start
            // edge for right-to-left locales.
            popupWindow.showAtLocation(this.anchorView, getGravity(), location[0] + getHorizontalOffset(), location[1]);
        }
        // Registered only after the window has been shown; the early return above skips this.
        activity.registerPopup(this);
    }

    /**
     * Child views of one row, looked up once when the row is inflated and kept as the row's tag
     * for reuse.
     */
    private static class ViewHolder {
        ColorTextView titleView;
        ImageView checkedIcon;
        ColorImageView selectedIcon;
        ColorImageView leadingIcon;
        ColorImageView trailingIcon;
    }

    private class ItemAdapter extends BaseAdapter {
        private final List items;

        ItemAdapter(List items) {
            this.items = items;
        }

        /**
         * Picks a shape by position so the list reads as one block. A single row gets the single
         * background. In a three-row list, positions 0, 1 and 2 get top, middle and bottom.
         */
        private Drawable getItemDrawable(int position) {
            if (items != null) {
                if (items.size() == 1) {
                    return ContextCompat.getDrawable(activity, ResourceIds.itemBackgroundSingle);
                }
                if (position == 0) {
                    return ContextCompat.getDrawable(activity, ResourceIds.itemBackgroundTop);
                }
                if (position == items.size() - 1) {
                    return ContextCompat.getDrawable(activity, ResourceIds.itemBackgroundBottom);
                }
                return ContextCompat.getDrawable(activity, ResourceIds.itemBackgroundMiddle);
            }
            return DrawableUtil.createSolidDrawable(0, activity.getResources().getColor(ColorIds.itemBackgroundColor));
        }

        @Override
        public MenuItem2 getItem(int position) {
            return (MenuItem2) items.get(position);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each state branch below sets visibility, alpha, text size and
            // background again rather than relying on the view's previous item.
            ViewHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.popupItemLayout, parent, false);
                holder = new ViewHolder();
                holder.leadingIcon = convertView.findViewById(ResourceIds2.leadingIconId);
                holder.leadingIcon.setTintEnabled(tinted);
                holder.titleView = convertView.findViewById(ResourceIds2.titleId);
                holder.titleView.setTintEnabled(tinted);
                if (boldTitle) {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                holder.checkedIcon = convertView.findViewById(ResourceIds2.checkedIconId);
                holder.selectedIcon = convertView.findViewById(ResourceIds2.selectedIconId);
                holder.selectedIcon.setTintEnabled(tinted);
                holder.trailingIcon = convertView.findViewById(ResourceIds2.trailingIconId);
                holder.trailingIcon.setTintEnabled(tinted);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MenuItem2 menuItem = getItem(position);
            // Checked is tested first, so an item both checked and selected shows only the check
            // icon.
            if (menuItem.isChecked()) {
                holder.titleView.setAlpha(1f);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.checkedIcon.setVisibility(View.VISIBLE);
                holder.selectedIcon.setVisibility(View.GONE);
                RtlUtils.setBackground(convertView, getItemDrawable(position));
            } else if (menuItem.isSelected()) {
                holder.titleView.setAlpha(1f);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.checkedIcon.setVisibility(View.GONE);
                holder.selectedIcon.setVisibility(View.VISIBLE);
                RtlUtils.setBackground(convertView, getItemDrawable(position));
            } else if (menuItem.isHeader()) {
                holder.checkedIcon.setVisibility(View.GONE);
                holder.selectedIcon.setVisibility(View.GONE);
                holder.titleView.setAlpha(0.5f);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                RtlUtils.setBackground(convertView, null);
            } else {
                holder.checkedIcon.setVisibility(View.GONE);
                holder.selectedIcon.setVisibility(View.GONE);
                holder.titleView.setAlpha(1f);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                RtlUtils.setBackground(convertView, getItemDrawable(position));
            }
            holder.titleView.setText(getItemTitle(menuItem));
            // A non-zero icon is shown on the leading or trailing side according to the item; zero
            // hides both sides.
            if (menuItem.getIconRes() != 0) {
                if (menuItem.isLeadingIcon()) {
                    holder.leadingIcon.setVisibility(View.VISIBLE);
                    holder.leadingIcon.setImageResource(menuItem.getIconRes());
                } else {
                    holder.trailingIcon.setVisibility(View.VISIBLE);
                    holder.trailingIcon.setImageResource(menuItem.getIconRes());
                }
            } else {
                holder.leadingIcon.setVisibility(View.GONE);
                holder.trailingIcon.setVisibility(View.GONE);
            }

            // Disabled rows are faded, and the icon alpha is restored when the row is reused for an
            // enabled item.
            if (!menuItem.isEnabled()) {
                holder.titleView.setAlpha(0.5f);
                holder.checkedIcon.setAlpha(0.5f);
                holder.leadingIcon.setAlpha(0.5f);
                holder.trailingIcon.setAlpha(0.5f);
            } else {
                holder.checkedIcon.setAlpha(1f);
                holder.leadingIcon.setAlpha(1f);
                holder.trailingIcon.setAlpha(1f);
            }
            return convertView;
        }
    }

    /**
     * Called with the clicked item and the anchor the popup was shown from.
     */
    public interface ItemListener {
        void onItemSelected(MenuItem2 menuItem, View anchorView);
    }
}
