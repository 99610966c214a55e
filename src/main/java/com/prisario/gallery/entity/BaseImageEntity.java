/*
 * Abstract Parcelable base for gallery items, requiring video and group checks, a path accessor
 * pair and an integer type.
 */
package com.prisario.gallery.entity;

import android.os.Parcelable;

public abstract class BaseImageEntity implements Parcelable {

    abstract public boolean isVideo();

    abstract public boolean isGroup();

    abstract public String getPath2();

    abstract public void setPath(String bucketId);

    abstract public int getType();
}
