/*
 * Shows the color schemes from the current SchemeProvider in a three-column grid and applies a
 * scheme as soon as its cell is tapped; the OK button only closes the dialog. The scheme list is
 * fetched at construction and shared by the adapter and the view holders. The adapter draws each
 * cell from the list, and each holder maps a tap back to a list entry. After each tap the whole
 * grid is rebound, so the check mark moves to the cell matching the stored app skin.
 */
package app.gallery.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.HeaderAdapter;
import app.gallery.core.AppSettings;
import app.gallery.core2.BaseLayoutDialog;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.theme.ColorScheme;
import app.theme.SchemeProvider;

import com.prisario.gallery.module.theme.view.ColorCircleView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import app.theme2.ThemeManager;

import util.DensityUtil;

import java.util.List;

public class ThemeColorDialog extends BaseLayoutDialog {
    private final List<ColorScheme> colorList;
    private ColorAdapter adapter;

    public ThemeColorDialog(Context context) {
        super(context);
        // The cast means the theme provider must be a SchemeProvider. The list is read once here,
        // and both binding and taps index into it.
        colorList = ((SchemeProvider) ThemeManager.getInstance().getThemeProvider()).getSchemeList();
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(LayoutIds.dialog_theme_color, null);
        view.findViewById(ViewIds.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView colorRecycler = view.findViewById(ViewIds.recycler_view);
        colorRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The 16 dp gap is converted to pixels for the screen density.
        colorRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(getContext(), 16f)));
        // The field is assigned because the view holders call adapter.notifyDataSetChanged after a
        // tap; holders exist only once this adapter creates them.
        colorRecycler.setAdapter(adapter = new ColorAdapter());
        return view;
    }

    private class ColorViewHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {
        ColorCircleView colorView;
        ImageView checkIcon;

        ColorViewHolder(final View convertView) {
            super(convertView);
            colorView = convertView.findViewById(ViewIds.color_circle);
            checkIcon = convertView.findViewById(ViewIds.color_check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is used directly as the index into colorList, so it assumes
            // HeaderAdapter adds no header rows before the content. A NO_POSITION tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The theme changes on the tap itself, and closing the dialog afterwards keeps it.
            ThemeManager.getInstance().setCurrentTheme(colorList.get(getAdapterPosition()));
            // A full rebind rather than a single-item update, so both the old and the new check
            // marks refresh.
            adapter.notifyDataSetChanged();
        }
    }

    class ColorAdapter extends HeaderAdapter {
        @Override
        public int getContentCount() {
            return colorList.size();
        }

        @Override
        public ColorViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(getLayoutInflater().inflate(LayoutIds.item_theme_color, parent, false));
        }

        @Override
        public void bindContent(HeaderViewHolder holder, int position, List payloads) {
            ColorViewHolder contentHolder = (ColorViewHolder) holder;
            ColorScheme itemColor = colorList.get(position);
            contentHolder.colorView.setColor(itemColor.getPrimaryColor());
            // The check mark follows the stored app skin color, not the list position, so any
            // scheme whose primary color equals that value is marked.
            if (itemColor.getPrimaryColor() == AppSettings.getInstance().getAppSkin()) {
                contentHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                contentHolder.checkIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the stable id, which holds while the list order stays fixed.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Passes the HeaderAdapter view type through unchanged.
            return super.getItemViewType(position);
        }
    }
}
