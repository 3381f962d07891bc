/*
 * Draws a scale model of the legacy solar system above an orrery block. It starts with a fixed
 * one-block sun cube at the block centre, then adds a textured cube and a closed coloured orbit
 * loop for each body that LegacySolarSystem.orreryMetrics reports for the current game time. Body
 * positions and radii are in kilometres and are shrunk by one shared scale derived from the sun's
 * radius. The metric's y and z are swapped so that its z becomes vertical. Cubes are drawn through
 * the eyes render type at full brightness and orbits through the lines render type, with a widened
 * render box and view distance.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.OrreryBlockEntity;
import com.torrezo.hbm.worldgen.dimension.LegacySolarSystem;

import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Renders the orrery's projection of the legacy solar system.
 */
public final class OrreryBlockEntityRenderer implements LongRangeBlockEntityRenderer<OrreryBlockEntity> {
    /**
     * Texture of the central sun cube; only its middle UV square from 0.375 to 0.625 is sampled.
     */
    static final ResourceLocation KERBOL = texture("kerbol");

    public OrreryBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(OrreryBlockEntity orrery, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Positions depend on the level's game time, so nothing is drawn before the block entity
        // has a level.
        if (orrery.getLevel() == null) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(0.5D, 0.5D, 0.5D);
        // Drawn before scaling, so the sun is a one-block cube whatever its real radius.
        renderTexturedCube(poseStack, bufferSource, LightTexture.FULL_BRIGHT, packedOverlay,
                KERBOL, 0.375F, 0.625F);
        double sunRadius = LegacySolarSystem.require("kerbol").radiusKm();
        // Kilometres to blocks: a sun radius of 10,000 km gives 1/10,000, so 10,000 km spans one
        // block, and any radius above the 20,000 km cap gives 1/20,000.
        float solarScale = (float)(1.0D / Math.min(sunRadius, ORRERY_MAX_SPHERE_RADIUS));
        poseStack.scale(solarScale, solarScale, solarScale);
        for (LegacySolarSystem.OrreryMetric metric :
                LegacySolarSystem.orreryMetrics(orrery.getLevel().getGameTime(), partialTick)) {
            renderBody(metric, poseStack, bufferSource, packedOverlay);
        }
        poseStack.popPose();
    }

    /**
     * Draws the body inside its own push/pop, then the orbit in the solar-scaled frame left by
     * render, so the path is not moved or scaled with the body.
     */
    private static void renderBody(LegacySolarSystem.OrreryMetric metric, PoseStack poseStack,
                                   MultiBufferSource bufferSource, int packedOverlay) {
        poseStack.pushPose();
        poseStack.translate(metric.x(), metric.z(), metric.y());
        double radius = metric.body().radiusKm();
        // Enlarge small bodies
        if (radius < 2000.0D) {
            // Example: 630 km becomes 10 * 10 + 1000 = 1100, while 2000 km would give about 2008,
            // so the jump at the threshold is small and no enlarged body drops below 1000.
            radius = (radius / 63.0D) * (radius / 63.0D) + 1000.0D;
        }
        // The cube is one unit wide, so its drawn edge equals radius and it reaches radius / 2 on
        // each side of the body's position.
        poseStack.scale((float)radius, (float)radius, (float)radius);
        renderTexturedCube(poseStack, bufferSource, LightTexture.FULL_BRIGHT, packedOverlay,
                texture(metric.body().name()), 0F, 1F);
        poseStack.popPose();

        float[] colour = metric.body().color();
        VertexConsumer lines = bufferSource.getBuffer(RenderType.lines());
        List<LegacySolarSystem.OrreryVector> path = metric.orbitalPath();
        // Joins each point to the next, and the check below closes the loop from last to first; a
        // one-point path yields a single zero-length segment, and an empty path draws nothing.
        for (int index = 1; index < path.size(); index++) {
            line(lines, poseStack.last(), path.get(index - 1), path.get(index), colour);
        }
        if (!path.isEmpty()) {
            line(lines, poseStack.last(), path.get(path.size() - 1), path.get(0), colour);
        }
    }

    private static void line(VertexConsumer consumer, PoseStack.Pose pose,
                             LegacySolarSystem.OrreryVector from, LegacySolarSystem.OrreryVector to,
                             float[] colour) {
        // Components are taken as 0 to 1 from the first three array entries, so 0.5 becomes 128.
        int red = Math.round(colour[0] * 255F);
        int green = Math.round(colour[1] * 255F);
        int blue = Math.round(colour[2] * 255F);
        // The normal follows the segment in the same swapped axes as the vertices.
        float normalX = (float)(to.x() - from.x());
        float normalY = (float)(to.z() - from.z());
        float normalZ = (float)(to.y() - from.y());
        // Unit normal along the segment; a zero-length segment would divide by zero, so it falls
        // back to straight up.
        float length = (float)Math.sqrt(normalX * normalX + normalY * normalY + normalZ * normalZ);
        if (length > 0F) {
            normalX /= length;
            normalY /= length;
            normalZ /= length;
        } else {
            normalX = 0F;
            normalY = 1F;
            normalZ = 0F;
        }
        lineVertex(consumer, pose, from.x(), from.z(), from.y(), red, green, blue, normalX, normalY, normalZ);
        lineVertex(consumer, pose, to.x(), to.z(), to.y(), red, green, blue, normalX, normalY, normalZ);
    }

    private static void lineVertex(VertexConsumer consumer, PoseStack.Pose pose,
                                   double x, double y, double z, int red, int green, int blue,
                                   float normalX, float normalY, float normalZ) {
        // Both position and normal go through the current pose, and alpha is fully opaque.
        consumer.addVertex(pose, (float)x, (float)y, (float)z)
                .setColor(red, green, blue, 255)
                .setNormal(pose, normalX, normalY, normalZ);
    }

    /**
     * Unit cube centred on the origin, with faces in order -Z, -X, +Z, +X, -Y, +Y, each with its
     * axis-aligned outward normal; every face samples the same UV square from minFace to maxFace.
     */
    static void renderTexturedCube(PoseStack poseStack, MultiBufferSource bufferSource,
                                   int packedLight, int packedOverlay, ResourceLocation texture,
                                   float minFace, float maxFace) {
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.eyes(texture));
        PoseStack.Pose pose = poseStack.last();
        float min = -0.5F;
        float max = 0.5F;
        face(consumer, pose, packedLight, packedOverlay, min, max, min, max, max, min, max, min, min,
                min, min, min, minFace, maxFace, 0F, 0F, -1F);
        face(consumer, pose, packedLight, packedOverlay, min, max, max, min, max, min, min, min, min,
                min, min, max, minFace, maxFace, -1F, 0F, 0F);
        face(consumer, pose, packedLight, packedOverlay, max, max, max, min, max, max, min, min, max,
                max, min, max, minFace, maxFace, 0F, 0F, 1F);
        face(consumer, pose, packedLight, packedOverlay, max, max, min, max, max, max, max, min, max,
                max, min, min, minFace, maxFace, 1F, 0F, 0F);
        face(consumer, pose, packedLight, packedOverlay, min, min, min, max, min, min, max, min, max,
                min, min, max, minFace, maxFace, 0F, -1F, 0F);
        face(consumer, pose, packedLight, packedOverlay, max, max, min, min, max, min, min, max, max,
                max, max, max, minFace, maxFace, 0F, 1F, 0F);
    }

    private static void face(VertexConsumer consumer, PoseStack.Pose pose, int packedLight, int packedOverlay,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             float minimum, float maximum, float normalX, float normalY, float normalZ) {
        // Corners a, b, c, d take UVs (max,max), (min,max), (min,min), (max,min), so the UV square
        // maps once onto each quad.
        vertex(consumer, pose, packedLight, packedOverlay, ax, ay, az, maximum, maximum, normalX, normalY, normalZ);
        vertex(consumer, pose, packedLight, packedOverlay, bx, by, bz, minimum, maximum, normalX, normalY, normalZ);
        vertex(consumer, pose, packedLight, packedOverlay, cx, cy, cz, minimum, minimum, normalX, normalY, normalZ);
        vertex(consumer, pose, packedLight, packedOverlay, dx, dy, dz, maximum, minimum, normalX, normalY, normalZ);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int packedLight, int packedOverlay,
                               float x, float y, float z, float u, float v,
                               float normalX, float normalY, float normalZ) {
        Matrix4f matrix = pose.pose();
        // White vertex colour leaves the texture colours unchanged.
        consumer.addVertex(matrix, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(pose, normalX, normalY, normalZ);
    }

    static ResourceLocation texture(String body) {
        // Body names become file names, so each name from LegacySolarSystem needs a matching
        // texture under textures/misc/space in the mod namespace.
        return ReinhardtsHBM.id("textures/misc/space/" + body + ".png");
    }

    @Override
    public AABB getRenderBoundingBox(OrreryBlockEntity orrery) {
        // 99 by 39 by 99 blocks, from 49 below to 50 above on X and Z and 19 below to 20 above on
        // Y, counted from the block's corner.
        return new AABB(orrery.getBlockPos().getX() - 49D, orrery.getBlockPos().getY() - 19D,
                orrery.getBlockPos().getZ() - 49D, orrery.getBlockPos().getX() + 50D,
                orrery.getBlockPos().getY() + 20D, orrery.getBlockPos().getZ() + 50D);
    }

    @Override
    public int getViewDistance() {
        // Distance in blocks up to which this renderer asks to be drawn.
        return 256;
    }

    /**
     * Upper bound on the divisor in render's solar scale, so the scale never drops below 1/20,000.
     */
    private static final double ORRERY_MAX_SPHERE_RADIUS = 20_000D;
}
