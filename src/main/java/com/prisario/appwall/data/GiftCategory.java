/*
 * Pairs a gift list version with its gifts, both fixed when the category is constructed.
 */
package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;

import java.util.List;

/**
 * The gifts of one version of the server's gift list, in the server's order (getIndex() is the
 * position in the list).
 */
public class GiftCategory {
    private final String version;
    private final List<GiftEntity> gifts;

    public GiftCategory(String version, List<GiftEntity> gifts) {
        this.version = version;
        // The list is stored as passed and getGifts returns that same list, so changes made by
        // whoever holds it show here too.
        this.gifts = gifts;
    }

    public String getVersion() {
        return version;
    }

    public List<GiftEntity> getGifts() {
        return gifts;
    }
}
