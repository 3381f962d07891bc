/*
 * Draws a tankbot entity from named groups of an OBJ mesh: a body, four legs swung by sine waves
 * of the walk animation's position, and a turret whose yaw follows head yaw minus the entity's
 * turret yaw. Culling uses a fixed sphere around the entity, with a radius worked out once when
 * the class loads. That radius must cover every leg pose, so it is derived from the same pivots
 * the legs rotate about.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.entity.LegacyTankbotEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public final class LegacyTankbotEntityRenderer extends EntityRenderer<LegacyTankbotEntity> {
    private static final ResourceLocation TEXTURE =
            ReinhardtsHBM.id("textures/entity/robtex.png");
    private static final LegacyEntityObjMesh MESH =
            LegacyEntityObjMesh.load(ReinhardtsHBM.id("models/obj/entity/tankbot.obj"));
    /**
     * Depends on MESH already being set, so that field must stay declared above this one.
     */
    private static final double MAXIMUM_LOCAL_RADIUS = maximumAnimatedRadius();

    public LegacyTankbotEntityRenderer(final EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(final LegacyTankbotEntity entity, final float entityYaw, final float partialTick,
            final PoseStack pose, final MultiBufferSource bufferSource, final int packedLight) {
        pose.pushPose();
        final float bodyYaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - bodyYaw));
        // Traced on a vertex v, the steps from here to the scale by two give (-2x, 2y + 0.0078125,
        // -2z): doubled, X and Z mirrored, and raised by 1/128.
        pose.scale(-1.0F, -1.0F, 1.0F);
        pose.translate(0.0D, -1.5078125D, 0.0D);
        pose.mulPose(Axis.XP.rotationDegrees(180.0F));
        pose.translate(0.0D, -1.5D, 0.0D);
        pose.scale(2.0F, 2.0F, 2.0F);

        final VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        final float walkProgress = entity.walkAnimation.position(partialTick);
        // The modulo keeps the sine argument small. At walkProgress 0 this gives sin(-π) ≈ 0 and
        // the next line gives sin(-0.75π) ≈ -0.707, so front2's first angle is 10 + 7.07 = 17.07
        // degrees.
        final double front2XAxis = Math.sin(walkProgress % (Math.PI * 2.0D) - Math.PI);
        final double front2YAxis = Math.sin(walkProgress % (Math.PI * 2.0D) - Math.PI * 0.75D);

        part("body", pose, consumer, packedLight);
        renderLeg("front2", 0.25D, 0.625D, 0.0625D, 10.0D - front2YAxis * 10.0D, Axis.YP,
                front2XAxis * -2.0D, Axis.ZP, pose, consumer, packedLight);
        renderLeg("front1", 0.25D, 0.625D, 0.4375D, front2YAxis - front2XAxis * 10.0D, Axis.YP,
                front2XAxis - front2YAxis * -2.0D, Axis.ZP, pose, consumer, packedLight);
        renderLeg("back1", 0.25D, 0.625D, 0.9375D, front2YAxis - front2XAxis * 10.0D, Axis.YP,
                front2XAxis - front2YAxis * -2.0D, Axis.ZP, pose, consumer, packedLight);
        // Shares back1's pivot but swings its second rotation about X instead of Z.
        renderLeg("back2", 0.25D, 0.625D, 0.9375D, front2XAxis - front2YAxis * 5.0D, Axis.YP,
                front2XAxis * 2.0D, Axis.XP, pose, consumer, packedLight);

        pose.pushPose();
        final float headYaw = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        // A fixed quarter turn is applied after the turret yaw, and the push/pop keeps both turns
        // off the body and legs.
        pose.mulPose(Axis.YP.rotationDegrees(-entity.turretYaw(partialTick) + headYaw));
        pose.mulPose(Axis.YP.rotationDegrees(-90.0F));
        part("head", pose, consumer, packedLight);
        part("barrelbottom", pose, consumer, packedLight);
        part("barreltop", pose, consumer, packedLight);
        pose.popPose();

        pose.popPose();
        // Called after the outer pop, so the base renderer sees the untransformed pose.
        super.render(entity, entityYaw, partialTick, pose, bufferSource, packedLight);
    }

    @Override
    public boolean shouldRender(final LegacyTankbotEntity entity, final Frustum frustum,
            final double cameraX, final double cameraY, final double cameraZ) {
        return EntityRenderBounds.shouldRender(entity, visualBounds(entity), frustum, cameraX, cameraY, cameraZ);
    }

    private static AABB visualBounds(final LegacyTankbotEntity entity) {
        // Centered on the entity position because turning about Y preserves each point's distance
        // from the vertical axis, and the 1/128 lift is purely vertical.
        return EntityRenderBounds.radius(
                entity.getX(),
                entity.getY(),
                entity.getZ(),
                MAXIMUM_LOCAL_RADIUS);
    }

    private static double maximumAnimatedRadius() {
        // The static mesh and each leg pivot's rotated extent bound every local pose.
        double maximum = MESH.maximumFaceRadius(0.0D, 0.0D, 0.0D);
        maximum = Math.max(maximum, rotatedLegRadius(0.25D, 0.625D, 0.0625D));
        maximum = Math.max(maximum, rotatedLegRadius(0.25D, 0.625D, 0.4375D));
        maximum = Math.max(maximum, rotatedLegRadius(0.25D, 0.625D, 0.9375D));

        // Pad the radius by a bound on accumulated float rounding error.
        final double unitRoundoff = Math.scalb(1.0D, -24);
        // A standard bound on accumulated relative error for 96 operations at float unit roundoff
        // 2^-24, about 5.72e-6.
        final double gamma96 = 96.0D * unitRoundoff / (1.0D - 96.0D * unitRoundoff);
        // The radius is doubled for the scale of two and widened by the 1/128 lift, then nextUp
        // rounds it one ulp outward.
        return Math.nextUp((2.0D * maximum + 0.0078125D) * (1.0D + gamma96));
    }

    private static double rotatedLegRadius(final double pivotX, final double pivotY, final double pivotZ) {
        return Math.sqrt(pivotX * pivotX + pivotY * pivotY + pivotZ * pivotZ)
                + MESH.maximumFaceRadius(pivotX, pivotY, pivotZ);
    }

    private static void renderLeg(final String name, final double pivotX, final double pivotY,
            final double pivotZ, final double firstDegrees, final Axis firstAxis,
            final double secondDegrees, final Axis secondAxis, final PoseStack pose,
            final VertexConsumer consumer, final int packedLight) {
        // Pushing and popping around each leg keeps its rotations from leaking into the next leg.
        // Translating to the pivot, rotating, then translating back turns the leg about its pivot
        // rather than about the model origin.
        pose.pushPose();
        pose.translate(pivotX, pivotY, pivotZ);
        pose.mulPose(firstAxis.rotationDegrees((float) firstDegrees));
        pose.mulPose(secondAxis.rotationDegrees((float) secondDegrees));
        pose.translate(-pivotX, -pivotY, -pivotZ);
        // Each leg is made of three groups named by the leg prefix plus foot, leg and knee.
        part(name + "foot", pose, consumer, packedLight);
        part(name + "leg", pose, consumer, packedLight);
        part(name + "knee", pose, consumer, packedLight);
        pose.popPose();
    }

    private static void part(final String name, final PoseStack pose, final VertexConsumer consumer,
            final int packedLight) {
        // A white tint together with NO_OVERLAY draws the texture unchanged, with no hurt flash.
        MESH.renderGroup(name, pose, consumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
    }

    @Override
    public ResourceLocation getTextureLocation(final LegacyTankbotEntity entity) {
        return TEXTURE;
    }
}
