/*
 * Draws the siege craft on the client. The body is an OBJ mesh with a texture chosen by tier, and
 * its coils are tinted from green to red as health falls. While the beam is active, a translucent
 * beam runs from the craft to its lock position. render pushes an outer pose lifted half a block
 * and an inner pose for the spin and death tumble. The inner pose is popped before the beam is
 * drawn, so the beam is never rotated with the body. shouldRender widens the culling box to cover
 * the beam's reach.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.entity.LegacySiegeCraftEntity;
import com.torrezo.hbm.entity.SiegeTier;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side renderer for {@link LegacySiegeCraftEntity}.
 */
public final class LegacySiegeCraftEntityRenderer extends EntityRenderer<LegacySiegeCraftEntity> {

    /**
     * Coil glow uses position-colour triangles with the lightning shader and colour-only writes,
     * so it blends over the body without writing depth.
     */
    private static final RenderType GLOW = RenderType.create(
            "reinhardtshbm_siege_craft_glow",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.TRIANGLES,
            4096,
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

    /**
     * Same state as GLOW but in quad mode, so every four vertices sent by quad form one face.
     */
    private static final RenderType BEAM = RenderType.create(
            "reinhardtshbm_siege_craft_beam",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS,
            4096,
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

    private static final LegacyEntityObjMesh MODEL = LegacyEntityObjMesh
            .load(ReinhardtsHBM.id("models/obj/entity/siege_ufo.obj"));
    /**
     * Farthest face distance from the model origin plus a half-block margin, used as the culling
     * radius around the lifted centre.
     */
    private static final double MODEL_RADIUS = MODEL.maximumFaceRadius(0.0D, 0.0D, 0.0D) + 0.5D;

    public LegacySiegeCraftEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(LegacySiegeCraftEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        poseStack.translate(0.0D, 0.5D, 0.0D);
        poseStack.pushPose();
        // Spins 5 degrees per tick, so one full turn takes 72 ticks.
        poseStack.mulPose(Axis.YP.rotationDegrees((entity.tickCount + partialTicks) * 5.0F));
        if (entity.isDeadOrDying()) {
            // While dying, the craft also tumbles about X and Z by the same growing angle, on top
            // of the spin.
            float deathSpin = (entity.deathTime + partialTicks) * 3.5355F;
            poseStack.mulPose(Axis.XP.rotationDegrees(deathSpin));
            poseStack.mulPose(Axis.ZP.rotationDegrees(deathSpin));
        }

        ResourceLocation texture = this.getTextureLocation(entity);
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(texture));
        MODEL.renderGroup("UFO", poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        // Health fraction drives the tint: full health gives green 255 and red 0, while half
        // health gives 127 and 127 after the int casts truncate.
        float health = entity.getHealth() / entity.getMaxHealth();
        int red = (int) (0xFF * (1.0F - health));
        int green = (int) (0xFF * health);
        MODEL.renderGroupPositionColorTriangles("Coils", poseStack,
                bufferSource.getBuffer(GLOW), 0xFF000000 | red << 16 | green << 8);

        // Drops the spin and tumble so the beam stays aligned to the world, while keeping the
        // half-block lift.
        poseStack.popPose();
        if (entity.beamActive()) {
            Vec3 delta = entity.lockPosition().subtract(entity.position());
            renderBeam(poseStack, bufferSource.getBuffer(BEAM), delta, (entity.tickCount + partialTicks) * 0.15F);
        }

        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    private static void renderBeam(PoseStack poseStack, VertexConsumer consumer, Vec3 delta, float timeAlive) {
        // A lock point on the craft itself leaves no direction to build the beam from.
        if (delta.lengthSqr() < 1.0E-6D) {
            return;
        }
        Vec3 direction = delta.normalize();
        // Side vector perpendicular to the beam; a vertical beam makes the cross with Y zero, so X
        // is used instead.
        Vec3 right = direction.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (right.lengthSqr() < 1.0E-6D) {
            right = direction.cross(new Vec3(1.0D, 0.0D, 0.0D));
        }
        // Beam half-width pulses between 0.065 and 0.095 as timeAlive advances.
        right = right.normalize().scale(0.08D + Math.sin(timeAlive) * 0.015D);
        // A second perpendicular of equal length, so a, b, c and d are the corners of a square
        // cross-section centred on the beam axis.
        Vec3 up = direction.cross(right).normalize().scale(right.length());

        Vec3 a = right.add(up);
        Vec3 b = right.subtract(up);
        Vec3 c = a.scale(-1.0D);
        Vec3 d = b.scale(-1.0D);

        float red = 0.25F + 0.15F * (float) Math.sin(timeAlive);
        float green = 0.45F + 0.15F * (float) Math.cos(timeAlive);
        // Two strips along the square's diagonals cross in an X, so the beam has width from any
        // viewing side.
        quad(consumer, poseStack, Vec3.ZERO, a, delta, c, red, green, 1.0F);
        quad(consumer, poseStack, Vec3.ZERO, b, delta, d, red, green, 1.0F);
    }

    /**
     * Emits two four-vertex faces, p1, p2, p2+p3, p3 and then p1, p3, p3+p4, p4. With p1 at zero,
     * p2=a, p3=delta and p4=-a, these span one full strip from -a to +a along the beam length.
     */
    private static void quad(VertexConsumer consumer, PoseStack poseStack, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4,
                             float red, float green, float blue) {
        vertex(consumer, poseStack, p1, red, green, blue);
        vertex(consumer, poseStack, p2, red, green, blue);
        vertex(consumer, poseStack, p3.add(p2), red, green, blue);
        vertex(consumer, poseStack, p3, red, green, blue);
        vertex(consumer, poseStack, p1, red, green, blue);
        vertex(consumer, poseStack, p3, red, green, blue);
        vertex(consumer, poseStack, p3.add(p4), red, green, blue);
        vertex(consumer, poseStack, p4, red, green, blue);
    }

    private static void vertex(VertexConsumer consumer, PoseStack poseStack, Vec3 point,
                               float red, float green, float blue) {
        // Alpha is fixed at 0.85 for every beam vertex.
        consumer.addVertex(poseStack.last(), (float) point.x, (float) point.y, (float) point.z)
                .setColor(red, green, blue, 0.85F);
    }

    @Override
    public boolean shouldRender(LegacySiegeCraftEntity livingEntity, Frustum camera,
                                double camX, double camY, double camZ) {
        // Uses the same half-block lift as render, so the box is centred where the body is drawn.
        double centerY = livingEntity.getY() + 0.5D;
        AABB bodyBox = EntityRenderBounds.radius(livingEntity.getX(), centerY, livingEntity.getZ(), MODEL_RADIUS);
        AABB renderBox = bodyBox;
        if (livingEntity.beamActive()) {
            Vec3 delta = livingEntity.lockPosition().subtract(livingEntity.position());
            // A cube whose radius is the beam length plus 0.12, more than the widest half-width of
            // 0.095, encloses the lock point in any direction.
            AABB beamBox = EntityRenderBounds.radius(livingEntity.getX(), centerY,
                    livingEntity.getZ(), delta.length() + 0.12D);
            // The union keeps both the body and the whole beam inside the culling box.
            renderBox = bodyBox.minmax(beamBox);
        }
        return EntityRenderBounds.shouldRender(livingEntity, renderBox, bodyBox, camera, camX, camY, camZ);
    }

    @Override
    public ResourceLocation getTextureLocation(LegacySiegeCraftEntity entity) {
        SiegeTier tier = entity.tier();
        // Each tier maps to its own texture through its texture key.
        return ReinhardtsHBM.id("textures/entity/siege_craft_" + tier.textureKey() + ".png");
    }
}
