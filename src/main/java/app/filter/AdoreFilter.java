/*
 * A named lookup-table filter whose table URL is the first entry of ServerConfig.presetLutUrls;
 * LutFilter turns that URL into the bitmap.
 */
package app.filter;

import android.content.Context;

import app.update.ServerConfig;

public class AdoreFilter extends LutFilter
{
    public AdoreFilter(Context context, int resId)
    {
        super(context, resId);
    }

    @Override
    public String getLutUrl()
    {
        return ServerConfig.presetLutUrls[0];
    }

    @Override
    public String getName()
    {
        return "Adore";
    }
}
