/*
 * Brings the hidden-media database in line with the files on disk, on a background executor. File
 * entities not yet in the database are inserted, and database rows whose files no longer exist are
 * deleted. A DataChangeEvent is posted when either step changed anything.
 */
package gallery.scan;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.database2.HideDBManager;
import app.threading.ExecutorPools;
import org.greenrobot.eventbus.EventBus;
import app.event.DataChangeEvent;
import util.FileUtil;

public class ScanController {
    private ScanTask scanTask;
    private BaseActivity activity;

    public ScanController(BaseActivity activity) {
        this.activity = activity;
    }

    public void startScan() {
        // A new scan starts only if none has started or the last one reached state 2, which is set
        // when run finishes. While a scan is queued or running (state 0 or 1), calls are ignored.
        if (scanTask == null || scanTask.state == 2) {
            scanTask = new ScanTask();
            ExecutorPools.getFiveThreadExecutor().execute(scanTask);
        }
    }

    class ScanTask implements Runnable {
        private int state = 0;

        @Override
        public void run() {
            state = 1;

            List<ImageEntity> dbList = HideDBManager.getInstance().queryAll();
            List<ImageEntity> fileEntityList = new ArrayList<>();
            fileEntityList.addAll(new FileEntityLoader(activity).loadHiddenEntities());
            fileEntityList.addAll(new FileEntityLoader(activity).loadTrashEntities());

            boolean changed = false;
            if (!fileEntityList.isEmpty()) {
                // Drops entities equal to database rows, as defined by ImageEntity.equals, so only
                // new ones are inserted.
                fileEntityList.removeAll(dbList);
                if (HideDBManager.getInstance().insertImages(fileEntityList) > 0) {
                    changed = true;
                }
            }
            // After this, dbList keeps only rows whose file is missing, and those rows are then
            // deleted.
            com.lb.library.CollectionUtils.removeIf(dbList, data -> FileUtil.exists(data.getData()));
            HideDBManager.getInstance().deleteImages(dbList);
            // Either an insert or a deletion counts as a change worth announcing.
            if (changed || !dbList.isEmpty()) {
                EventBus.getDefault().post(DataChangeEvent.of(0));
            }
            state = 2;
        }
    }
}
