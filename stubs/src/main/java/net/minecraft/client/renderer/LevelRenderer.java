// Stand-in for Minecraft's LevelRenderer: the packed light at a position.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    /** Puts the twelve edges of the box into the consumer as lines, two vertices an edge, in the colour. */
    public static void renderLineBox(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer consumer,
                                     net.minecraft.world.phys.AABB box, float red, float green, float blue, float alpha) {
        double[] xs = {box.minX, box.maxX};
        double[] ys = {box.minY, box.maxY};
        double[] zs = {box.minZ, box.maxZ};
        for (int a = 0; a < 2; a++) {
            for (int b = 0; b < 2; b++) {
                line(poseStack, consumer, xs[0], ys[a], zs[b], xs[1], ys[a], zs[b], red, green, blue, alpha);
                line(poseStack, consumer, xs[a], ys[0], zs[b], xs[a], ys[1], zs[b], red, green, blue, alpha);
                line(poseStack, consumer, xs[a], ys[b], zs[0], xs[a], ys[b], zs[1], red, green, blue, alpha);
            }
        }
    }

    private static void line(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer consumer,
                             double x1, double y1, double z1, double x2, double y2, double z2,
                             float red, float green, float blue, float alpha) {
        consumer.addVertex(poseStack.last(), (float) x1, (float) y1, (float) z1).setColor(red, green, blue, alpha);
        consumer.addVertex(poseStack.last(), (float) x2, (float) y2, (float) z2).setColor(red, green, blue, alpha);
    }

    /** The stand-in level keeps no light, so every position has full sky and block light: 15 << 20 | 15 << 4. */
    public static int getLightColor(Level level, BlockPos pos) {
        return 15 << 20 | 15 << 4;
    }
}
