/*
 * Holds the view mode and grid span count in one lazily created instance. Both values are read
 * from SettingsStore on the first getInstance, and the setters change only this in-memory copy.
 */
package app.nativead;

import settings.SettingsStore;

public class ViewSettings2 {
	private int viewMode = SettingsStore.getInstance().getViewMode();
	private int spanCount = SettingsStore.getInstance().getSpanCount();

	private static ViewSettings2 instance;

	private ViewSettings2() {
	}

	public static ViewSettings2 getInstance() {
		if (instance == null)
			instance = new ViewSettings2();
		return instance;
	}

	public int getSpanCount() {
		return spanCount;
	}

	/**
	 * Mode 3 is the value tested as grid; a value other than 1, 2 or 3 matches none of the
	 * positive checks.
	 */
	public boolean isGridMode() {
		return viewMode == 3;
	}

	public boolean isNotGridMode() {
		return viewMode != 3;
	}

	public boolean isFilmMode() {
		return viewMode == 2;
	}

	public boolean isSingleMode() {
		return viewMode == 1;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public void setSpanCount(int spanCount) {
		this.spanCount = spanCount;
	}
}
