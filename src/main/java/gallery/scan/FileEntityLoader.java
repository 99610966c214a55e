/*
 * Builds ImageEntity records by scanning two app directories for extension-less files whose names
 * begin with "ijoy_hf_" or "ijoy_tf_". Each name is parsed back into a path of the form original
 * directory, VID_/IMG_ prefix, formatted time and extension. The encrypt or trash time, the size,
 * a media type and a video duration are also filled in. Files whose names do not split into
 * exactly three parts after the prefix are skipped.
 */
package gallery.scan;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import storage.AppDirs;

public class FileEntityLoader {
    private final Context context;
    /**
     * Formats the timestamp from the file name into the restored file name.
     */
    private final SimpleDateFormat dateFormat;

    public FileEntityLoader(Context context) {
        this.context = context;
        this.dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    }

    public List<ImageEntity> loadHiddenEntities() {
        // Entities come back in directory-listing order, first from the primary directory and then
        // from the secondary one.
        List<ImageEntity> entityList = new ArrayList<>();
        List<String> pathList = new ArrayList<>();
        pathList.add(AppDirs.getPrimaryDir(context));
        pathList.add(AppDirs.getSecondaryDir(context));
        for (String path : pathList) {
            File dir = new File(path);
            File[] list = dir.listFiles();
            // listFiles returns null for a missing or unreadable directory, and that directory is
            // skipped.
            if (list != null) {
                String relativePath = AppDirs.getOriginalDir(context, path);
                // Derived from the lowercased original directory, so the hidden and trash loaders
                // give the same bucket id for the same directory.
                int bucketID = relativePath.toLowerCase().hashCode();
                for (File file : list) {
                    String name = file.getName();
                    if (!name.contains(".")) {
                        // A "ijoy_tf_" name keeps its prefix in parseHiddenEntity. For example,
                        // "ijoy_tf_v_mp4_1000" splits into five parts there and returns null, so
                        // it is not added.
                        if (name.startsWith("ijoy_hf_") || name.startsWith("ijoy_tf_")) {
                            ImageEntity entity = new ImageEntity();
                            String absolutePath = file.getAbsolutePath();
                            entity.setData(absolutePath);
                            entity.setDateTaken(file.lastModified());
                            entity.setBucketId(bucketID);
                            entity.setBucketName(BaseGalleryActivity.isBucketNameHidden() ? null : "Default folder");
                            entity.setTempPrivacyAlbum(entity.getBucketName());
                            // Also sets the entity's encrypt time as a side effect. A null result
                            // drops the file.
                            String originalData = parseHiddenEntity(entity, path, name);
                            if (!TextUtils.isEmpty(originalData)) {
                                entity.setOriginalData(originalData);
                                if (name.startsWith("ijoy_hf_v_")) {
                                    // video
                                    entity.setMediaType(3);
                                    // Duration in milliseconds from the media metadata, or 0 if it
                                    // cannot be read.
                                    entity.setDuration(readVideoDuration(absolutePath));
                                } else if (name.contains("ijoy_hf_i_")) {
                                    // image
                                    entity.setMediaType(1);
                                }
                                // Size is the length of the stored file on disk.
                                entity.setSize(file.length());
                                entityList.add(entity);
                            }
                        }
                    }
                }
            }
        }
        return entityList;
    }

    public List<ImageEntity> loadTrashEntities() {
        List<ImageEntity> entityList = new ArrayList<>();
        List<String> pathList = new ArrayList<>();
        pathList.add(AppDirs.getPrimaryDir(context));
        pathList.add(AppDirs.getSecondaryDir(context));
        for (String path : pathList) {
            File dir = new File(path);
            File[] list = dir.listFiles();
            if (list != null) {
                // Uses the same bucket derivation as loadHiddenEntities.
                String relativePath = AppDirs.getOriginalDir(context, path);
                int bucketID = relativePath.toLowerCase().hashCode();
                for (File file : list) {
                    String name = file.getName();
                    if (!name.contains(".")) {
                        if (name.startsWith("ijoy_tf_")) {
                            ImageEntity entity = new ImageEntity();
                            String absolutePath = file.getAbsolutePath();
                            entity.setData(absolutePath);
                            entity.setDateTaken(file.lastModified());
                            entity.setBucketId(bucketID);
                            entity.setBucketName(BaseGalleryActivity.isBucketNameHidden() ? null : "Default folder");
                            entity.setTempPrivacyAlbum(entity.getBucketName());
                            // Sets the trash time as a side effect. Only names that parse are
                            // added.
                            String originalData = parseTrashEntity(entity, path, name);
                            if (!TextUtils.isEmpty(originalData)) {
                                entity.setOriginalData(originalData);
                                if (name.startsWith("ijoy_tf_v_")) {
                                    // video
                                    entity.setMediaType(3);
                                    entity.setDuration(readVideoDuration(absolutePath));
                                } else if (name.contains("ijoy_tf_i_")) {
                                    // image
                                    entity.setMediaType(1);
                                }
                                entity.setSize(file.length());
                                entityList.add(entity);
                            }
                        }
                    }
                }
            }
        }
        return entityList;
    }

    // Name after the prefix is <type>_<extension>_<time>
    private String parseHiddenEntity(ImageEntity entity, String path, String name) {
        // Example: "ijoy_hf_v_mp4_1000" becomes "v_mp4_1000", which splits into
        // ["v","mp4","1000"], giving "<original dir>/VID_<formatted 1000 ms>.mp4".
        String[] split = name.replace("ijoy_hf_", "").split("_");
        if (split.length == 3) {
            StringBuilder builder = new StringBuilder();
            builder.append(AppDirs.getOriginalDir(context, path)).append(File.separator);
            if (name.startsWith("ijoy_hf_v_")) {
                builder.append("VID_");
            } else if (name.startsWith("ijoy_hf_i_")) {
                builder.append("IMG_");
            } else {
                builder.append("ERROR_");
            }
            // A non-numeric third part makes parseLong throw NumberFormatException, which is not
            // caught here.
            long time = Long.parseLong(split[2]);
            entity.setEncryptTime(time);
            builder.append(dateFormat.format(new Date(time)));
            builder.append(".").append(split[1]);
            return builder.toString();
        }
        return null;
    }

    // Name after the prefix is <type>_<extension>_<time>
    private String parseTrashEntity(ImageEntity entity, String path, String name) {
        // Same layout as parseHiddenEntity. Example: "ijoy_tf_i_jpg_1000" gives
        // ["i","jpg","1000"], which becomes "<original dir>/IMG_<formatted time>.jpg".
        String[] split = name.replace("ijoy_tf_", "").split("_");
        if (split.length == 3) {
            StringBuilder builder = new StringBuilder();
            builder.append(AppDirs.getOriginalDir(context, path)).append(File.separator);
            if (name.startsWith("ijoy_tf_v_")) {
                builder.append("VID_");
            } else if (name.startsWith("ijoy_tf_i_")) {
                builder.append("IMG_");
            } else {
                builder.append("ERROR_");
            }
            long time = Long.parseLong(split[2]);
            entity.setTrashTime(time);
            builder.append(dateFormat.format(new Date(time)));
            builder.append(".").append(split[1]);
            return builder.toString();
        }
        return null;
    }

    /**
     * Returns 0 when the metadata key is absent or when any exception occurs while reading.
     */
    private long readVideoDuration(String path) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(duration == null ? "0" : duration);
        } catch (Exception ignore) {
        }
        return 0;
    }
}
