// Stand-in for Minecraft's CubeListBuilder: the boxes of a model part, in pixels.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public final class CubeListBuilder {
    final List<float[]> boxes = new ArrayList<>();

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    /** Where the next box's texture starts; the stand-in draws no textures. */
    public CubeListBuilder texOffs(int u, int v) {
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        boxes.add(new float[]{x, y, z, x + width, y + height, z + depth});
        return this;
    }
}
