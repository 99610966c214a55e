/*
 * Groups the mosaic tool's styles under a name. Each style pairs the shader asset its brush paints
 * with and a thumbnail. Both classes are immutable after construction, and styles are matched by
 * shader path alone, so the same shader shown with another thumbnail counts as the same style.
 */
package com.prisario.photoeditor.entity;

import java.util.List;

/**
 * A group of mosaic styles of the mosaic tool.
 */
public class MosaicGroup {

    private final String name;
    private final List<MosaicEntity> mosaicList;

    public MosaicGroup(String name, List<MosaicEntity> mosaicList) {
        this.name = name;
        // The list is stored as it is given; later changes to it by the caller show up here.
        this.mosaicList = mosaicList;
    }

    public String getName() {
        return name;
    }

    public List<MosaicEntity> getMosaicList() {
        return mosaicList;
    }

    /**
     * One mosaic style: the asset its brush paints with (the first two, "mosaic/0_shader.webp" and
     * "mosaic/1_shader.webp", are made from the photo itself: blocks and blurred blocks) and the
     * thumbnail shown in the list. Two entries are the same style when their shader paths are equal.
     */
    public static class MosaicEntity {
        private final String shaderPath;
        private final String thumbPath;

        public MosaicEntity(String shaderPath, String thumbPath) {
            this.shaderPath = shaderPath;
            this.thumbPath = thumbPath;
        }

        public String getShaderPath() {
            return shaderPath;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        @Override
        public boolean equals(Object o) {
            // instanceof is false for null, so equals(null) returns false; the thumbnail plays no
            // part.
            return o instanceof MosaicEntity && shaderPath.equals(((MosaicEntity) o).shaderPath);
        }

        @Override
        public int hashCode() {
            // Hashes the shader path alone, matching equals.
            return shaderPath.hashCode();
        }
    }
}
