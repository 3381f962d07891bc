/*
 * Draws the small siege UFO as a single textured mesh, with the texture chosen by the entity's
 * tier. render() lifts the model 0.25, spins it about Y, then adds either a death tumble or a hurt
 * wobble. It draws every face and pops its pose before the base renderer runs. shouldRender()
 * culls against a cube centred on the entity position, sized by the mesh's widest face radius plus
 * the same 0.25 margin.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.entity.LegacySiegeUfoEntity;
import com.torrezo.hbm.entity.SiegeTier;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

/**
 * Client-side renderer for {@link LegacySiegeUfoEntity}.
 */
public final class LegacySiegeUfoEntityRenderer extends EntityRenderer<LegacySiegeUfoEntity> {

    private static final LegacyEntityObjMesh MODEL = LegacyEntityObjMesh
            .load(ReinhardtsHBM.id("models/obj/entity/mini_ufo.obj"));
    /**
     * The 0.25 margin matches the 0.25 upward translate applied in render().
     */
    private static final double VISUAL_RADIUS = MODEL.maximumFaceRadius(0.0D, 0.0D, 0.0D) + 0.25D;

    public LegacySiegeUfoEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A shadow radius of zero means no ground shadow is drawn under the craft.
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(LegacySiegeUfoEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        poseStack.translate(0.0D, 0.25D, 0.0D);
        // After 36 ticks the craft has turned 180 degrees.
        poseStack.mulPose(Axis.YP.rotationDegrees((entity.tickCount + partialTicks) * 5.0F));

        if (entity.isDeadOrDying()) {
            // Both axes get the same angle, so after 20 ticks of dying the tilt is 70.71 degrees
            // on X and on Z.
            float deathSpin = (entity.deathTime + partialTicks) * 3.5355F;
            poseStack.mulPose(Axis.XP.rotationDegrees(deathSpin));
            poseStack.mulPose(Axis.ZP.rotationDegrees(deathSpin));
        } else if (entity.hurtTime > 0) {
            // The wobble amplitude in degrees is hurtTime minus partialTicks, so at hurtTime 10 it
            // swings up to 10 degrees and fades as hurtTime counts down; a dying craft takes the
            // tumble branch instead.
            float wobble = (float) Math.sin((entity.tickCount + partialTicks) * 0.5D)
                    * (entity.hurtTime - partialTicks);
            poseStack.mulPose(Axis.XP.rotationDegrees(wobble));
        }

        ResourceLocation texture = this.getTextureLocation(entity);
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(texture));
        // Unlike the large craft, the whole mesh is drawn with the tier texture and there is no
        // glow pass.
        MODEL.renderAll(poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        // Popping first leaves the base renderer's own drawing unrotated and unlifted.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    @Override
    public boolean shouldRender(LegacySiegeUfoEntity livingEntity, Frustum camera,
                                double camX, double camY, double camZ) {
        // The box is centred on getY() without the 0.25 lift; the margin folded into VISUAL_RADIUS
        // covers it.
        AABB box = EntityRenderBounds.radius(livingEntity.getX(), livingEntity.getY(), livingEntity.getZ(),
                VISUAL_RADIUS);
        return EntityRenderBounds.shouldRender(livingEntity, box, camera, camX, camY, camZ);
    }

    @Override
    public ResourceLocation getTextureLocation(LegacySiegeUfoEntity entity) {
        SiegeTier tier = entity.tier();
        // The texture path prefix differs from the large craft's, "ufo_siege_" instead of
        // "siege_craft_".
        return ReinhardtsHBM.id("textures/entity/ufo_siege_" + tier.textureKey() + ".png");
    }
}
