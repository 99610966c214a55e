/*
 * Walks every storage root recursively and collects, as ImageEntity records, the files whose names
 * contain no dot and either start with "ijoy_hf_" or pass through AESUtil.decrypt to a name that
 * has a dot. execute2 stores the listener, the caller's list and a date format in fields.
 * scanEntry and scanDirectory then recurse down to scanFile, which builds each entry and reports
 * the running count. Entries whose path is already in the caller's list are left out. The
 * collected list goes to onResult when the walk ends, including after a cancel.
 */
package app.similar;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AESUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import util.FileUtil;

import media.FileTypes;

public class FileScanTask extends SimilarTask {

    private ProgressListener listener;


    private SimpleDateFormat dateFormat;

    private List existingEntities;

    /**
     * listFiles returns null for paths it cannot list, so those are skipped. The cancelled check
     * stops the walk between entries and keeps what was found so far.
     */
    private void scanDirectory(File dir, List photos) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (cancelled) {
                    break;
                }
                scanEntry(file, photos);
            }
        }
    }


    private void scanEntry(File file, List photos) {
        if (file.isDirectory()) {
            scanDirectory(file, photos);
        } else {
            scanFile(file, photos);
        }

    }


    private void scanFile(File file, List photos) {
        String fileName = file.getName();
        if (cancelled) {
            return;
        }
        // Only names without a dot are considered; any name with an extension returns at once.
        if (fileName.contains(".")) {
            return;
        }
        String filePath = file.getAbsolutePath();
        if (fileName.startsWith("ijoy_hf_")) {
            ImageEntity info = new ImageEntity();
            info.setData(filePath);
            // contains relies on ImageEntity.equals, so an entry equal to one already in the list
            // passed to execute2 is not added twice.
            if (existingEntities.contains(info)) {
                return;
            }
            String name = buildDisplayName(fileName);
            info.setOriginalData(name);
            if (name != null && name.startsWith("VID_")) {
                info.setMediaType(3);
                info.setDuration(extractVideoDuration(filePath));
            } else if (name != null && name.startsWith("IMG_")) {
                info.setMediaType(1);
            }
            info.setSize(file.length());
            photos.add(info);
            if (listener != null) {
                listener.onProgressCount(photos.size(), 0);
            }
        } else {
            // For other dot-less names, the decrypted text becomes the original name. An empty
            // result, or one without a dot, means the file is not taken.
            String text = AESUtil.decrypt(fileName);
            if (!TextUtils.isEmpty(text) && text.contains(".")) {
                ImageEntity vo = new ImageEntity();
                vo.setData(filePath);
                if (existingEntities.contains(vo)) {
                    return;
                }
                vo.setOriginalData(text);
                if (FileTypes.resolve(text).category == 2) {
                    vo.setMediaType(3);
                    vo.setDuration(extractVideoDuration(filePath));
                } else if (FileTypes.resolve(text).category == 4) {
                    vo.setMediaType(1);
                }
                vo.setSize(file.length());
                photos.add(vo);
                if (listener != null) {
                    listener.onProgressCount(photos.size(), 0);
                }
            }
        }
    }

    /**
     * Works on names of the form ijoy_hf_<kind>_<ext>_<millis>. After the prefix is removed, the
     * split must give exactly three parts, else null is returned. For "ijoy_hf_v_mp4_<millis>" the
     * parts are v, mp4 and millis, giving "VID_", then the millis formatted as yyyyMMdd_HHmmss,
     * then ".mp4". Kind i gives "IMG_" and any other kind gives "ERROR_". The third part must
     * parse as a long.
     */
    private String buildDisplayName(String fileName) {
        String[] split = fileName.replace("ijoy_hf_", "").split("_");
        StringBuilder builder = null;
        if (split.length == 3) {
            builder = new StringBuilder();
            if (fileName.startsWith("ijoy_hf_v_")) {
                builder.append("VID_");
            } else if (fileName.startsWith("ijoy_hf_i_")) {
                builder.append("IMG_");
            } else {
                builder.append("ERROR_");
            }
            builder.append(dateFormat.format(Long.valueOf(split[2])));
            builder.append(".");
            builder.append(split[1]);
        }
        return builder == null ? null : builder.toString();
    }

    /**
     * Reads the duration metadata in milliseconds. A missing value counts as 0, and any failure to
     * open or parse the file also yields 0.
     */
    private long extractVideoDuration(String videoPath) {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            String text = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (text == null) {
                text = "0";
            }
            return Long.parseLong(text);

        } catch (Exception e) {
            return 0;
        }
    }


    @Override
    public void execute2(Context context, List imagesList, ProgressListener listener) {
        this.listener = listener;
        this.existingEntities = imagesList;
        // A new format is created on each run; buildDisplayName needs it set before the walk
        // starts.
        this.dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        List<ImageEntity> photos = new ArrayList<>();
        for (String path : FileUtil.getStorageRoots(context)) {
            scanEntry(new File(path), photos);
        }
        if (this.listener != null) {
            this.listener.onResult(photos);
        }
    }


}
