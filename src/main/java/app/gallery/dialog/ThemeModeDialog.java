/*
 * Lets the user choose light, dark or follow-system mode, stored as 1, 2 and 0. On OK a changed
 * mode is saved, its name is reported and the color scheme is switched. selectedMode tracks the
 * tapped row, and updateSelection mirrors it onto the check marks. originalMode, read at
 * construction, decides whether OK does anything more than close the dialog.
 */
package app.gallery.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import app.gallery.core.AppSettings;
import app.gallery.core2.BaseLayoutDialog;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.theme.ColorResources;
import app.theme.ColorScheme;
import app.theme.SchemeProvider;

import com.prisario.gallery.view.skinview.ColorImageView;

import app.theme2.ThemeManager;

public class ThemeModeDialog extends BaseLayoutDialog implements View.OnClickListener {
    /**
     * Mode at construction; comparing against it on OK makes confirming the unchanged mode a plain
     * close.
     */
    private int originalMode;
    private final OnThemeSelectedListener listener;
    private int selectedMode;
    private ColorImageView lightOption;
    private ColorImageView darkOption;
    private ColorImageView systemOption;

    public ThemeModeDialog(Context context, OnThemeSelectedListener listener) {
        super(context);
        this.listener = listener;
        // Both fields start from the stored mode, so the matching row is checked when the view is
        // built.
        originalMode = selectedMode = AppSettings.getInstance().getThemeMode();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_theme_mode, null);
        view.findViewById(ViewIds.light_mode_item).setOnClickListener(this);
        view.findViewById(ViewIds.dark_mode_item).setOnClickListener(this);
        view.findViewById(ViewIds.system_mode_item).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_button_ok).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_button_cancel).setOnClickListener(this);
        lightOption = view.findViewById(ViewIds.light_mode_check);
        darkOption = view.findViewById(ViewIds.dark_mode_check);
        systemOption = view.findViewById(ViewIds.system_mode_check);
        updateSelection();
        return view;
    }

    private void updateSelection() {
        clearSelection();
        switch (selectedMode) {
            case 0 :
                systemOption.setSelected(true);
                return;
            case 1 :
                lightOption.setSelected(true);
                return;
            case 2 :
                darkOption.setSelected(true);
                return;
            default :
                // A stored value outside 0 to 2 leaves all three rows unchecked.
                return;
        }
    }

    private void clearSelection() {
        lightOption.setSelected(false);
        darkOption.setSelected(false);
        systemOption.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.light_mode_item) {
            selectedMode = 1;
            updateSelection();
        } else if (id == ViewIds.dark_mode_item) {
            selectedMode = 2;
            updateSelection();
        } else if (id == ViewIds.system_mode_item) {
            selectedMode = 0;
            updateSelection();
        } else if (id == ViewIds.dialog_button_ok) {
            // On a change the order is: save the mode, notify the listener with its name, then
            // apply the scheme.
            if (originalMode != selectedMode) {
                AppSettings.getInstance().setThemeMode(selectedMode);
                if (listener != null) {
                    // colorResIds is indexed by mode, so its entries must follow the order 0
                    // system, 1 light, 2 dark.
                    listener.onThemeSelected(context.getString(ColorResources.colorResIds[selectedMode]));
                }
                SchemeProvider schemeProvider = (SchemeProvider) ThemeManager.getInstance().getThemeProvider();
                ColorScheme targetScheme;
                if (selectedMode == 0) {
                    // Follow the system night mode
                    int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                    // The night bit is read from the configuration at the moment of OK:
                    // UI_MODE_NIGHT_YES picks the dark scheme, and any other value, undefined
                    // included, picks the default.
                    targetScheme = nightMode == Configuration.UI_MODE_NIGHT_YES
                            ? schemeProvider.getDarkScheme()
                            : schemeProvider.getDefaultScheme();
                } else if (selectedMode == 2) {
                    targetScheme = schemeProvider.getDarkScheme();
                } else {
                    // Reached for mode 1, light, which uses the default scheme.
                    targetScheme = schemeProvider.getDefaultScheme();
                }
                ThemeManager.getInstance().setCurrentTheme(targetScheme);
            }
            dismiss();
        } else if (id == ViewIds.dialog_button_cancel) {
            dismiss();
        }
    }

    public interface OnThemeSelectedListener {
        void onThemeSelected(String modeName);
    }
}
