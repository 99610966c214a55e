/*
 * A named lookup-table filter whose table URL is entry 9 of ServerConfig.presetLutUrls; LutFilter
 * loads it.
 */
package app.filter;

import android.content.Context;

import app.update.ServerConfig;

public class PunchFilter extends LutFilter
{
    public PunchFilter(Context context, int resId)
    {
        super(context, resId);
    }

    @Override
    public String getLutUrl()
    {
        return ServerConfig.presetLutUrls[9];
    }

    @Override
    public String getName()
    {
        return "Punch";
    }
}
