/*
 * Represents one sticker group as Gson reads it from the assets JSON. If the JSON has no
 * stickerList, the list stays null.
 */
package com.prisario.photoeditor.entity;

import java.util.List;

/**
 * One group of the bundled sticker list (JSON in the assets, read with Gson): its name and its
 * stickers.
 */
public class LocalStickerGroup {

    private String groupName;
    private List<LocalSticker> stickerList;

    public String getGroupName() {
        return groupName;
    }

    public List<LocalSticker> getStickerList() {
        return stickerList;
    }
}
