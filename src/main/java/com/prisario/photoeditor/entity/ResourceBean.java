/*
 * Holds the parsed material list: three lists of groups, each group holding its own item list.
 * Gson fills the fields by their names, so each field name must match its JSON key; this is why
 * the names keep the underscores of group_name and upload_time. A key missing from the JSON leaves
 * its list or string null and its number zero. Apart from setGroup_name, the values are only read
 * after parsing.
 */
package com.prisario.photoeditor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The editor's downloadable materials as the material server lists them (JSON, read with Gson):
 * groups of backgrounds, decorations and stickers, each group with its cover images and its items.
 * A group travels to the group's details screen inside an intent, so it is Serializable.
 */
public class ResourceBean {

    /**
     * Null, not empty, when the JSON has no such key.
     */
    private List<GroupBean> backgrounds;
    private List<GroupBean> decorates;
    private List<GroupBean> stickers;

    public List<GroupBean> getBackgrounds() {
        return backgrounds;
    }

    public List<GroupBean> getDecorates() {
        return decorates;
    }

    public List<GroupBean> getStickers() {
        return stickers;
    }

    /**
     * One material group: its name (also its folder name), covers, upload time and items; for its
     * details screen also the large cover, the width-to-height ratio of its item previews (0: the
     * previews are square), whether its items are light (shown on a dark backing) and the total
     * size of its files in bytes.
     */
    public static class GroupBean implements Serializable {

        private String group_name;
        private String group_bg_url;
        private String preview_bg_url;
        private String preview_d_bg_url;
        /**
         * Width over height, e.g. 0.75 for previews 3 wide by 4 high.
         */
        private float previewRatio;
        /**
         * Only 1 means light; any other value, including 0 from a missing key, means not.
         */
        private int light;
        /**
         * Text, not a number, so it must be parsed before any arithmetic.
         */
        private String totalSize;
        /**
         * The JSON key is upload_time; the getter's other name doesn't matter, because Gson reads
         * fields.
         */
        private long upload_time;
        /**
         * Every object reachable from a serialized group must be Serializable, which is why
         * DataListBean implements it too; otherwise putting the group into an intent throws
         * NotSerializableException.
         */
        private List<DataListBean> dataList;

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String groupName) {
            this.group_name = groupName;
        }

        /** The group's icon, relative to the server's address. */
        public String getGroup_bg_url() {
            return group_bg_url;
        }

        /** The group's preview picture, relative to the server's address. */
        public String getPreview_bg_url() {
            return preview_bg_url;
        }

        /** The large cover of the details screen, relative to the server's address, or null. */
        public String getPreview_d_bg_url() {
            return preview_d_bg_url;
        }

        public float getPreviewRatio() {
            return previewRatio;
        }

        /** 1 when the items are light artwork. */
        public int getLight() {
            return light;
        }

        /** The size of all the group's files, in bytes (digits). */
        public String getTotalSize() {
            return totalSize;
        }

        /** When the group was put on the server, in milliseconds. */
        public long getUploadTime() {
            return upload_time;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        /** One item of a group: its file, relative to the server's address. */
        public static class DataListBean implements Serializable {

            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
