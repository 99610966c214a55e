/*
 * Names a lookup-table filter Process and points it at the ninth preset table address in the
 * server configuration; LutFilter does the rest.
 */
package app.filter;

import android.content.Context;

import app.update.ServerConfig;

public class ProcessFilter extends LutFilter {

    @Override
    public String getLutUrl() {
        return ServerConfig.presetLutUrls[8];
    }

    @Override
    public String getName() {
        return "Process";
    }

    public ProcessFilter(Context context, int filterValue) {
        super(context, filterValue);
    }
}
