// Stand-in for Minecraft's ModelPart, a renderer: a baked part of an entity model, its boxes in
// pixels and its children. Rendering sends each box's six faces, posed, to the vertex consumer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Every part draws, since it has no visible flag, unlike Minecraft's ModelPart, which skips hidden
 * parts. Its render sends only position, colour, overlay and light for each corner, where
 * Minecraft's ModelPart also sends texture coordinates and a normal.
 */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    private final List<float[]> boxes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<float[]> boxes, Map<String, ModelPart> children) {
        this.boxes = boxes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void setPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        poseStack.pushPose();
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        poseStack.mulPose(Axis.ZP.rotationDegrees((float) Math.toDegrees(zRot)));
        poseStack.mulPose(Axis.YP.rotationDegrees((float) Math.toDegrees(yRot)));
        poseStack.mulPose(Axis.XP.rotationDegrees((float) Math.toDegrees(xRot)));
        for (float[] box : boxes) {
            for (int face = 0; face < 6; face++) {
                int axis = face / 2;
                for (int corner = 0; corner < 4; corner++) {
                    float[] point = new float[3];
                    point[axis] = face % 2 == 0 ? box[axis] : box[axis + 3];
                    point[(axis + 1) % 3] = (corner & 1) == 0 ? box[(axis + 1) % 3] : box[(axis + 1) % 3 + 3];
                    point[(axis + 2) % 3] = (corner & 2) == 0 ? box[(axis + 2) % 3] : box[(axis + 2) % 3 + 3];
                    consumer.addVertex(poseStack.last(), point[0] / 16.0F, point[1] / 16.0F, point[2] / 16.0F)
                            .setColor((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, color >>> 24)
                            .setOverlay(packedOverlay).setLight(packedLight);
                }
            }
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, consumer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }
}
