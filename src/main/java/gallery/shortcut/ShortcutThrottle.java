/*
 * Keeps one process-wide throttle so shortcut refreshes run at most once per five minutes for each
 * data type, and only when pinned shortcuts are supported. Support is probed once on a background
 * executor and cached. The first-type, second-type and default timestamps are kept apart, and any
 * other type shares the default one.
 */
package gallery.shortcut;

import android.os.SystemClock;

import app.gallery.core.AppConfig;
import app.threading.ExecutorPools;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.lb.library.ApplicationHolder;

import java.util.List;

import androidx.core.content.pm.ShortcutManagerCompat;

public class ShortcutThrottle {
    private long lastTimeFirst;
    private long lastTimeSecond;
    private long lastTimeDefault;
    private boolean checked;
    private boolean supported;
    private static ShortcutThrottle instance;

    public static ShortcutThrottle getInstance() {
        if (instance == null) {
            instance = new ShortcutThrottle();
        }
        return instance;
    }

    private long getLastTime(int types) {
        if (types == AppConfig.DATA_TYPE_FIRST) return lastTimeFirst;
        if (types == AppConfig.DATA_TYPE_SECOND) return lastTimeSecond;
        return lastTimeDefault;
    }

    private void setLastTime(int types, long time) {
        if (types == AppConfig.DATA_TYPE_FIRST) {
            lastTimeFirst = time;
        } else if (types == AppConfig.DATA_TYPE_SECOND) {
            lastTimeSecond = time;
        } else {
            lastTimeDefault = time;
        }
    }

    /**
     * 检查是否可以添加快捷方式
     */
    public void checkSupport() {
        if (!checked) {
            // The probe runs off the calling thread, so supported stays false until the task
            // finishes, and early isSupported calls report false.
            ExecutorPools.getFiveThreadExecutor().execute(() -> supported = ShortcutManagerCompat.isRequestPinShortcutSupported(ApplicationHolder.getInstance().getApplication()));
            checked = true;
        }
    }

    public boolean isSupported() {
        if (!checked) {
            checkSupport();
        }
        return supported;
    }

    public void refreshShortcuts(BaseActivity activity, List<GroupEntity> dataList) {
        refreshShortcutsThrottled(activity, dataList, AppConfig.DATA_TYPE_DEFAULT);
    }

    public void refreshShortcutsThrottled(BaseActivity activity, List<GroupEntity> dataList, int types) {
        long now = SystemClock.elapsedRealtime();
        long last = getLastTime(types);
        // 5 * 60 * 1000 = 300000 ms, and the stamps start at 0. The stamp only moves when a
        // refresh runs, so calls at 600000 and 800000 refresh once, and the next refresh comes
        // after 900000.
        if (now - last > 5 * 60 * 1000L && isSupported()) {
            setLastTime(types, now);
            ShortcutUtil.updateExistingShortcuts(activity, dataList, types);
        }
    }

}
