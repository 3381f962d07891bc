/*
 * Draws a brief burst of light for the antimatter flash entity: 100 thin three-sided spikes fan
 * out from the entity's origin. Over the first 10 ticks the burst grows to full size while its
 * alpha drops from 255 to zero, and after that nothing is drawn. A fixed random seed makes the
 * spike layout the same on every frame. The culling box is sized to the longest possible spike.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.torrezo.hbm.entity.AntimatterFlashEntity;

import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AntimatterFlashEntityRenderer extends EntityRenderer<AntimatterFlashEntity> {
    /**
     * Untextured position-and-color triangles using the lightning shader and blending. They are
     * depth-tested but write only color, so the spikes never hide each other or the scene behind
     * them.
     */
    private static final RenderType FLASH = RenderType.create(
        "reinhardtshbm_antimatter_flash",
        DefaultVertexFormat.POSITION_COLOR,
        VertexFormat.Mode.TRIANGLES,
        32768,
        false,
        true,
        RenderType.CompositeState.builder()
            .setShaderState(RenderStateShard.RENDERTYPE_LIGHTNING_SHADER)
            .setTextureState(RenderStateShard.NO_TEXTURE)
            .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
            .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
            .setWriteMaskState(RenderStateShard.COLOR_WRITE)
            .setOutputState(RenderStateShard.MAIN_TARGET)
            .createCompositeState(false)
    );

    public AntimatterFlashEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(AntimatterFlashEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Linear 0 to 1 ramp over 10 ticks. Example: tick 5 with partialTick 0 gives intensity 0.5
        // and alpha round(127.5) = 128. From tick 10 onward, alpha is 0 and the method returns
        // early.
        double intensity = Mth.clamp((entity.tickCount + partialTick) / 10.0F, 0.0, 1.0);
        int alpha = Mth.clamp((int) Math.round((1.0 - intensity) * 255.0), 0, 255);
        if (alpha <= 0) return;

        // A constant seed rebuilds the same spikes every frame. A varying seed would make the
        // burst flicker.
        Random random = new Random(432L);
        VertexConsumer consumer = buffers.getBuffer(FLASH);
        PoseStack.Pose pose = poseStack.last();
        // Spike size grows with intensity, so the burst expands while it fades.
        double scale = 0.1 * entity.scale() * intensity;
        for (int index = 0; index < 100; index++) {
            Vec3 direction = randomUnit(random);
            // The helper axis is switched when the direction is nearly vertical, so the cross
            // product never collapses toward zero length.
            Vec3 reference = Math.abs(direction.y) < 0.95 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0);
            Vec3 u = direction.cross(reference).normalize();
            Vec3 v = direction.cross(u).normalize();
            // Before scaling, spikes are 15 to 35 long and 3 to 5 wide.
            double length = (random.nextFloat() * 20.0F + 15.0F) * scale;
            double width = (random.nextFloat() * 2.0F + 3.0F) * scale;
            Vec3 tip = direction.scale(length);
            // a, b and c lie at distance `width` from the tip, 120 degrees apart, in the plane
            // perpendicular to the spike. The factors 0.866 and 0.5 are cos 30 and sin 30 degrees.
            Vec3 a = tip.add(u.scale(-0.866D * width)).add(v.scale(-0.5D * width));
            Vec3 b = tip.add(u.scale(0.866D * width)).add(v.scale(-0.5D * width));
            Vec3 c = tip.add(v.scale(width));
            // The three triangles each join the origin to one side of the tip triangle, forming an
            // open three-sided spike.
            triangle(consumer, pose, a, b, alpha);
            triangle(consumer, pose, b, c, alpha);
            triangle(consumer, pose, c, a, alpha);
        }

        super.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    private static Vec3 randomUnit(Random random) {
        // A uniform height in [-1, 1] combined with a uniform angle gives directions spread evenly
        // over the unit sphere.
        double y = random.nextDouble() * 2.0D - 1.0D;
        double angle = random.nextDouble() * Math.PI * 2.0D;
        double horizontal = Math.sqrt(1.0D - y * y);
        return new Vec3(Math.cos(angle) * horizontal, y, Math.sin(angle) * horizontal);
    }

    private static void triangle(VertexConsumer consumer, PoseStack.Pose pose, Vec3 a, Vec3 b, int alpha) {
        // Only the origin vertex carries alpha; the outer vertices are fully transparent, so each
        // face fades toward its tip.
        consumer.addVertex(pose, 0.0F, 0.0F, 0.0F).setColor(255, 255, 255, alpha);
        consumer.addVertex(pose, (float) a.x, (float) a.y, (float) a.z).setColor(255, 255, 255, 0);
        consumer.addVertex(pose, (float) b.x, (float) b.y, (float) b.z).setColor(255, 255, 255, 0);
    }

    @Override
    public boolean shouldRender(
        AntimatterFlashEntity entity,
        Frustum frustum,
        double cameraX,
        double cameraY,
        double cameraZ
    ) {
        // 3.5 times the scale is the longest spike, 35 × 0.1 × scale at full intensity.
        // Math.nextUp widens it by one ulp.
        double extent = Math.nextUp(3.5D * Math.abs(entity.scale()));
        AABB bounds = new AABB(
            entity.getX() - extent,
            entity.getY() - extent,
            entity.getZ() - extent,
            entity.getX() + extent,
            entity.getY() + extent,
            entity.getZ() + extent
        );
        return EntityRenderBounds.shouldRender(entity, bounds, frustum, cameraX, cameraY, cameraZ);
    }

    @Override
    public ResourceLocation getTextureLocation(AntimatterFlashEntity entity) {
        // Returned only because EntityRenderer requires a texture; FLASH uses NO_TEXTURE, so
        // nothing is sampled from it.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
