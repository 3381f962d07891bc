// Stand-in for Minecraft's LevelRenderer: the packed light at a position.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    /** Draws the twelve edges of the box; the stand-in's buffers draw nothing. */
    public static void renderLineBox(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer consumer,
                                     net.minecraft.world.phys.AABB box, float red, float green, float blue, float alpha) {
    }

    /** The stand-in level keeps no light, so every position has full sky and block light: 15 << 20 | 15 << 4. */
    public static int getLightColor(Level level, BlockPos pos) {
        return 15 << 20 | 15 << 4;
    }
}
