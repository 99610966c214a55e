package svg;

import java.io.InputStream;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

public class SvgModelLoaderFactory implements ModelLoaderFactory<Object, InputStream> {
    @Override // model.ModelLoaderFactory
    public ModelLoader<Object, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new SvgModelLoader();
    }

    @Override // model.ModelLoaderFactory
    public void teardown() {
    }
}
