package app.photo.save;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * 输出流接口
 */
public interface StreamSink {

    /**
     * 打开输出流
     */
    OutputStream open() throws FileNotFoundException;

    /**
     * 关闭输出流
     */
    void finish(OutputStream out, boolean success);
}
