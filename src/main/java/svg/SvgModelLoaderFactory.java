/*
 * Gives Glide a new SvgModelLoader on each build call. The loader has no fields, so teardown has
 * nothing to release.
 */
package svg;

import java.io.InputStream;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class SvgModelLoaderFactory implements ModelLoaderFactory<Object, InputStream> {
    @Override // com.bumptech.glide.load.model.ModelLoaderFactory
    public ModelLoader<Object, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new SvgModelLoader();
    }

    @Override // com.bumptech.glide.load.model.ModelLoaderFactory
    public void teardown() {
    }
}
