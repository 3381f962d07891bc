/*
 * Draws the combat drop pod entity from one shared OBJ mesh, with a texture picked from the
 * entity's color code. While the pod has not landed, the whole mesh is drawn with no extra
 * transform. Once landed, it is shifted, tilted by the entity's jitter angles, and its two hatch
 * groups are drawn with offsets and rotations taken from the hatch angles. The culling check
 * enlarges a sphere-like bound by that shift and by the hatch displacement.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.entity.LegacyCombatDropPodEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

public final class LegacyCombatDropPodEntityRenderer extends EntityRenderer<LegacyCombatDropPodEntity> {
    private static final LegacyEntityObjMesh MODEL =
            LegacyEntityObjMesh.load(ReinhardtsHBM.id("models/obj/entity/combat_drop_pod.obj"));
    /**
     * Computed once from the loaded mesh, measured from the mesh origin, and reused by every
     * culling check.
     */
    private static final double MODEL_RADIUS = MODEL.maximumFaceRadius(0.0, 0.0, 0.0);

    public LegacyCombatDropPodEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A zero shadow radius means the base renderer draws no ground shadow for the pod.
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(
            LegacyCombatDropPodEntity entity,
            float yaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight
    ) {
        // Paired with the pop at the end, so none of the pod transforms leak into the base render
        // call or into other entities.
        poseStack.pushPose();
        ResourceLocation texture = this.getTextureLocation(entity);
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(texture));
        if (!entity.landed()) {
            MODEL.renderAll(poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY, -1);
        } else {
            // The shift comes before the rotations, so the jitter tilts the pod about the shifted
            // point rather than the entity origin.
            poseStack.translate(0.5, 0.0, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(entity.yawJitter()));
            poseStack.mulPose(Axis.XP.rotationDegrees(entity.pitchJitter()));
            poseStack.mulPose(Axis.ZP.rotationDegrees(entity.rollJitter()));
            MODEL.renderGroup("bomb", poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY, -1);

            float hatchOne = entity.hatchOne();
            float hatchTwo = entity.hatchTwo();
            // Each hatch gets its own push and pop, so both start from the tilted pod pose and one
            // hatch's offset never stacks onto the other.
            poseStack.pushPose();
            // For example, an angle of 90 moves the hatch up 1.17 and along Z by 0.9, then turns
            // it 90 degrees about X.
            poseStack.translate(0.0, hatchOne * 0.013, hatchOne * 0.01);
            poseStack.mulPose(Axis.XP.rotationDegrees(hatchOne));
            MODEL.renderGroup("hatch1", poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY, -1);
            poseStack.popPose();

            poseStack.pushPose();
            poseStack.translate(0.0, -hatchTwo * 0.013, -hatchOne * 0.01);
            poseStack.mulPose(Axis.XP.rotationDegrees(hatchTwo));
            MODEL.renderGroup("hatch2", poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY, -1);
            poseStack.popPose();
        }
        poseStack.popPose();
        super.render(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public boolean shouldRender(LegacyCombatDropPodEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        double hatchOne = Math.abs(entity.hatchOne());
        double hatchTwo = Math.abs(entity.hatchTwo());
        double hatchOneOffset = Math.hypot(hatchOne * 0.013, hatchOne * 0.01);
        double hatchTwoOffset = Math.hypot(hatchTwo * 0.013, hatchOne * 0.01);
        double hatchOffset = Math.max(hatchOneOffset, hatchTwoOffset);
        // The square root of 0.5, about 0.707, matches the length of the half-unit shift on X and
        // Z. At a hatch angle of 90, the hatch term is hypot(1.17, 0.9), about 1.476.
        double renderRadius = MODEL_RADIUS + Math.sqrt(0.5) + hatchOffset;
        AABB bounds = EntityRenderBounds.radius(entity.getX(), entity.getY(), entity.getZ(), renderRadius);
        return EntityRenderBounds.shouldRender(entity, bounds, frustum, cameraX, cameraY, cameraZ);
    }

    @Override
    public ResourceLocation getTextureLocation(LegacyCombatDropPodEntity entity) {
        String color = switch (entity.color()) {
            case 1 -> "red";
            case 2 -> "yellow";
            // Any color code other than 1 or 2 falls back to the white texture.
            default -> "white";
        };
        return ReinhardtsHBM.id("textures/models/bombs/combat_drop_pod." + color + ".png");
    }
}
