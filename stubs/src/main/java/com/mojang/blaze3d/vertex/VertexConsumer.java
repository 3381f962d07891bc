// Stand-in for Minecraft's VertexConsumer, a renderer: vertices go nowhere.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer NONE = new VertexConsumer() {
    };

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }

    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return this;
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }
}
