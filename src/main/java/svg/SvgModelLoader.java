/*
 * Routes String models that look like SVG paths to SvgDataFetcher, keyed by a MediaSignature built
 * from the path. Glide calls handles to decide whether this loader takes a model, then
 * buildLoadData.
 */
package svg;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;

import signature.MediaSignature;

public class SvgModelLoader implements ModelLoader<Object, InputStream> {
    @Override // com.bumptech.glide.load.model.ModelLoader
    public ModelLoader.LoadData<InputStream> buildLoadData(Object o, int i, int i2, Options options) {
        // The unchecked cast relies on handles having accepted the model. Width, height and
        // options are passed on but ignored.
        return buildLoadDataForPath((String) o, i, i2, options);
    }

    @Override // com.bumptech.glide.load.model.ModelLoader
    public boolean handles(Object o) {
        return o instanceof String && isSvgPath((String) o);
    }

    public ModelLoader.LoadData<InputStream> buildLoadDataForPath(String sourcePath, int width, int height, Options options) {
        return new ModelLoader.LoadData<>(new MediaSignature(sourcePath), new SvgDataFetcher(sourcePath));
    }

    public boolean isSvgPath(String sourcePath) {
        // For example, "Icon.SVG" matches after lowercasing, while "_I_SVG_" would not, because
        // contains is case-sensitive.
        return sourcePath.toLowerCase().endsWith(".svg") || sourcePath.contains("_i_svg_");
    }

}
