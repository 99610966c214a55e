/*
 * Produces a Glide data stream for an SVG file by parsing the file, drawing it onto a bitmap and
 * re-encoding that bitmap as PNG bytes, so Glide's ordinary image decoders can take it from there.
 * All of the work happens in loadData, which reports through the callback with either the stream
 * or the exception.
 */
package svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import util.DebugConfig;
import com.bumptech.glide.load.DataSource;
import svgparser.Svg;

/* Renders an SVG file into a PNG stream that Glide can decode. */
public class SvgDataFetcher implements DataFetcher<InputStream> {
    private final String sourcePath;

    public SvgDataFetcher(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    @Override // com.bumptech.glide.load.data.DataFetcher
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override // com.bumptech.glide.load.data.DataFetcher
    public void cleanup() {
    }

    @Override // com.bumptech.glide.load.data.DataFetcher
    public void cancel() {
    }

    @Override // com.bumptech.glide.load.data.DataFetcher
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override // com.bumptech.glide.load.data.DataFetcher
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            Svg svg = Svg.load(new FileInputStream(this.sourcePath));
            final Picture picture = svg.toPicture();

            // The bitmap takes the picture's own size, not a size Glide asked for. A zero or
            // negative width or height makes createBitmap throw, which ends in onLoadFailed.
            final Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawPicture(picture);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapData = stream.toByteArray();
            stream.close();

            callback.onDataReady(new ByteArrayInputStream(bitmapData));
        } catch (Exception e) {
            // Any failure while reading, parsing, drawing or encoding is logged and passed to
            // Glide rather than thrown.
            DebugConfig.d("SvgDataFetcher", e);
            callback.onLoadFailed(e);
        }
    }

}
