/*
 * A process-wide holder of the gallery's sort type and grid column count, loaded from AppSettings
 * on first access. When AppConfig.dateViewType equals monthMode, the column count is read from and
 * written to the month-column setting; otherwise it uses the view-size setting. Each setter stores
 * its value and posts a ColumnsChangeEvent or SortChangeEvent on the default EventBus for
 * listeners.
 */
package app.nativead;

import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;

import event.ColumnsChangeEvent;
import org.greenrobot.eventbus.EventBus;
import events.SortChangeEvent;

public class ViewSettings {
    private static ViewSettings sInstance;

    private int sortType;

    private int columnCount;

    public static ViewSettings getInstance() {
        if (sInstance == null) {
            sInstance = new ViewSettings();
        }
        return sInstance;
    }

    private ViewSettings() {
        if (AppConfig.dateViewType == AppConfig.monthMode) {
            columnCount = AppSettings.getInstance().getMonthImageColumn();
        } else {
            columnCount = AppSettings.getInstance().getViewSize();
        }
        sortType = AppSettings.getInstance().getAlbumViewSize();
    }

    /**
     * Stored values 0 and 1 both map to 3. So list mode (1) still reports 3 here, while
     * getSortType returns 1.
     */
    public int getDisplayMode() {
        if (sortType == 0 || sortType == 1) {
            return 3;
        }
        return sortType;
    }

    /**
     * A stored 0 counts as unset and falls back to 4 columns.
     */
    public int getColumnCount() {
        if (columnCount == 0) {
            return 4;
        }
        return columnCount;
    }

    public int getSortType() {
        if (sortType == 0) {
            return 3;
        }
        return sortType;
    }

    public boolean isListMode() {
        return sortType == 1;
    }

    /**
     * Rereads the setting that matches the current dateViewType, so a mode switch picks up that
     * mode's own saved count.
     */
    public void refreshColumnCount() {
        if (AppConfig.dateViewType == AppConfig.monthMode) {
            columnCount = AppSettings.getInstance().getMonthImageColumn();
        } else {
            columnCount = AppSettings.getInstance().getViewSize();
        }
        EventBus.getDefault().post(new ColumnsChangeEvent());
    }

    public void setSortType(int type) {
        sortType = type;
        AppSettings.getInstance().setAlbumViewSize(sortType);
        EventBus.getDefault().post(new SortChangeEvent());
    }

    /**
     * There is no range check; the count is stored as given, and a 0 later reads back as 4.
     */
    public void setColumnCount(int count) {
        this.columnCount = count;
        if (AppConfig.dateViewType == AppConfig.monthMode) {
            AppSettings.getInstance().setMonthImageColumn(columnCount);
        } else {
            AppSettings.getInstance().setViewSize(columnCount);
        }
        EventBus.getDefault().post(new ColumnsChangeEvent());
    }
}
