package com.prisario.photoeditor.entity;

import java.util.List;

/**
 * The editor's downloadable materials as the material server lists them (JSON, read with Gson):
 * groups of backgrounds, decorations and stickers, each group with its cover images and its items.
 */
public class ResourceBean {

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

    /** One material group: its name (also its folder name), covers, upload time and items. */
    public static class GroupBean {

        private String group_name;
        private String group_bg_url;
        private String preview_bg_url;
        private long upload_time;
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

        /** When the group was put on the server, in milliseconds. */
        public long getUploadTime() {
            return upload_time;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        /** One item of a group: its file, relative to the server's address. */
        public static class DataListBean {

            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
