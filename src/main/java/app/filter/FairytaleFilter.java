/*
 * Names a lookup-table filter Fairytale and points it at the second preset table address in the
 * server configuration; LutFilter does the rest.
 */
package app.filter;

import android.content.Context;

import app.update.ServerConfig;

public class FairytaleFilter extends LutFilter {
    @Override
    public String getLutUrl() {
        return ServerConfig.presetLutUrls[1];
    }

    @Override
    public String getName() {
        return "Fairytale";
    }

    public FairytaleFilter(Context context, int filterValue) {
        super(context, filterValue);
    }
}
