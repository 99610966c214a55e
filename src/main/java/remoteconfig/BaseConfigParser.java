package remoteconfig;

import java.io.InputStream;

/**
 * Turns the body of an online config (as downloaded, or as bundled) into the app's config table.
 */
public abstract class BaseConfigParser {

    /**
     * The config read from the stream, or null when the stream holds none.
     */
    protected abstract Object parse(InputStream inputStream) throws Exception;
}
