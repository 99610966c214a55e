/*
 * Base for filters whose lookup-table bitmap is fetched from a URL that each subclass supplies
 * through getLutUrl.
 */
package app.filter;

import android.content.Context;

import app.update.UpdateChecker;

import material.DownloadableMaterial;

public abstract class LutFilter extends DownloadableMaterial
{
    public LutFilter(Context context, int resId)
    {
        // An empty string is passed as the first DownloadableMaterial argument, and the resource
        // id is stored afterwards.
        super("", context);
        this.resourceId = resId;
    }

    @Override
    public Object createLutBitmap()
    {
        return UpdateChecker.loadBitmap(getLutUrl());
    }
}
