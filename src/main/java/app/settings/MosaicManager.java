/*
 * Builds the mosaic tool's single style group once, when the class loads, and hands the same list
 * to every caller of getMosaicGroups.
 */
package app.settings;

import com.prisario.photoeditor.entity.MosaicGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The mosaic styles of the mosaic tool: one group with the block mosaic and the blurred block
 * mosaic (both made from the photo) and the texture mosaics bundled in the assets ("mosaic/").
 */
public class MosaicManager {

    private static final MosaicManager INSTANCE = new MosaicManager();

    private final List<MosaicGroup> groups = new ArrayList<>();

    private MosaicManager() {
        List<MosaicGroup.MosaicEntity> mosaics = new ArrayList<>();
        // The shader is given as a bare asset path and the thumbnail with StoragePaths.assetPrefix
        // in front. The first two shaders are WebP, the rest PNG.
        mosaics.add(new MosaicGroup.MosaicEntity("mosaic/0_shader.webp", StoragePaths.assetPrefix + "mosaic/0_thumb.png"));
        mosaics.add(new MosaicGroup.MosaicEntity("mosaic/1_shader.webp", StoragePaths.assetPrefix + "mosaic/1_thumb.png"));
        // Adds styles 2 to 5, giving six styles in all.
        for (int i = 2; i <= 5; i++) {
            mosaics.add(new MosaicGroup.MosaicEntity("mosaic/" + i + "_shader.png",
                    StoragePaths.assetPrefix + "mosaic/" + i + "_thumb.png"));
        }
        groups.add(new MosaicGroup("Mosaic", mosaics));
    }

    public static MosaicManager getInstance() {
        return INSTANCE;
    }

    public List<MosaicGroup> getMosaicGroups() {
        return groups;
    }
}
