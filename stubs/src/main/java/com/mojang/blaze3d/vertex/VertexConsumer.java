// Stand-in for Minecraft's VertexConsumer, a renderer: vertices go nowhere.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Every call ends in a default that ignores its data and returns this, whereas Minecraft's
 * consumers write each vertex into a buffer.
 */
public interface VertexConsumer {
    VertexConsumer NONE = new VertexConsumer() {
    };

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        return addVertex(new PoseStack.Pose(pose), x, y, z);
    }

    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return this;
    }

    /** Channels from 0 to 255. */
    default VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return setColor(red / 255.0F, green / 255.0F, blue / 255.0F, alpha / 255.0F);
    }

    default VertexConsumer setUv(float u, float v) {
        return this;
    }

    default VertexConsumer setOverlay(int overlay) {
        return this;
    }

    default VertexConsumer setLight(int light) {
        return this;
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }
}
