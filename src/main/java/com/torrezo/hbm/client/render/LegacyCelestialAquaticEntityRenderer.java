/*
 * Renders five aquatic mob types from one class, each Kind bundling an OBJ mesh and a culling
 * radius derived from that mesh. render sets a shared base pose (body yaw, axis flip, vertical
 * offsets) and picks a cutout buffer textured per entity class and variant. It then dispatches on
 * the kind to a per-creature routine that draws named mesh groups, animating fins, legs, tails and
 * tentacles with phase-shifted sine waves driven by the walk-animation position. Every routine
 * brackets its transforms in push/pop pairs, so the stack is back at render's own push before
 * popPose runs. Culling uses bounds built from the kind's radius around the entity position rather
 * than its hitbox.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.entity.LegacyDepthSquidEntity;
import com.torrezo.hbm.entity.LegacyScrapFishEntity;
import com.torrezo.hbm.entity.LegacyScutterfishEntity;
import com.torrezo.hbm.entity.LegacyScuttlecrabEntity;
import com.torrezo.hbm.entity.LegacySifterEelEntity;

import java.util.Locale;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * The kind is fixed at construction; render dispatches on it and part() always draws groups from
 * that kind's mesh.
 */
public final class LegacyCelestialAquaticEntityRenderer<T extends LivingEntity> extends EntityRenderer<T> {
    private final Kind kind;

    /**
     * Enum constants are built when Kind is initialized, so the first use of Kind loads all five
     * meshes at once.
     */
    public enum Kind {
        SCUTTERFISH("scutterfish", 3.0078125D),
        /**
         * The crab adds 2·sqrt(0.4296875), about 1.311, on top of the scutterfish value.
         */
        SCUTTLECRAB("scuttlecrab", 3.0078125D + 2.0D * Math.sqrt(0.4296875D)),
        DEPTH_SQUID("depthsquid", 4.3078125D),
        SCRAPFISH("scrapfish", 3.6328125D),
        SIFTER_EEL("siftereel", 4.0078125D);

        private final LegacyEntityObjMesh mesh;
        /**
         * Frustum-culling radius in blocks around the entity position, never below the mesh's
         * farthest face radius plus the pivot allowance.
         */
        private final double visualRadius;

        Kind(String meshName, double maximumPivotTranslation) {
            mesh = LegacyEntityObjMesh.load(ReinhardtsHBM.id("models/obj/entity/" + meshName + ".obj"));
            // 2^-24 is the unit roundoff of IEEE single precision, the float arithmetic PoseStack
            // matrices use.
            double unitRoundoff = 1.0 / (1 << 24);
            // Mesh radius plus maximum pivot motion, widened by a relative rounding-error bound
            // and rounded upward.
            double gamma128 = 128.0 * unitRoundoff / (1.0 - 128.0 * unitRoundoff);
            visualRadius = Math.nextUp((mesh.maximumFaceRadius(0.0D, 0.0D, 0.0D) + maximumPivotTranslation)
                    * (1.0 + gamma128));
        }
    }

    public LegacyCelestialAquaticEntityRenderer(EntityRendererProvider.Context context, Kind kind) {
        super(context);
        this.kind = kind;
        // Only the scutterfish casts the smaller shadow; every other kind uses 0.5.
        shadowRadius = kind == Kind.SCUTTERFISH ? 0.3F : 0.5F;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Everything pushed for the model is popped before super.render, so the name tag drawn by
        // the base renderer is not mirrored or offset.
        poseStack.pushPose();
        float bodyYaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        // Together with scale(-1,-1,1) this turns the model to face the body direction with its X
        // and Y axes mirrored.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyYaw));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0D, -1.5078125D, 0.0D);
        // Culling is disabled for this render type, so back faces of thin fins and tails still
        // show.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(texture(entity)));
        // The squid keeps the mirrored axes and moves up 1; every other kind spins 180 degrees
        // about Z, which maps (x,y) to (-x,-y) and so cancels the earlier X and Y mirror before
        // the -1.5 shift.
        if (kind == Kind.DEPTH_SQUID) {
            poseStack.translate(0.0D, 1.0D, 0.0D);
        } else {
            poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
            poseStack.translate(0.0D, -1.5D, 0.0D);
        }

        float limbSwing = entity.walkAnimation.position(partialTick);
        // Head yaw is taken relative to the body and wrapped, e.g. head 350 and body 10 gives 340,
        // wrapped to -20, so the head turns 20 degrees the short way.
        float headYaw = Mth.wrapDegrees(Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - bodyYaw);
        float pitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        switch (kind) {
            case SCUTTERFISH -> renderScutter(limbSwing, headYaw, pitch, poseStack, consumer, packedLight);
            case SCUTTLECRAB -> renderCrab(limbSwing, headYaw, pitch, poseStack, consumer, packedLight);
            // The squid reads its own tentacle and body-pitch fields, so it gets the entity and
            // partialTick instead of headYaw and pitch.
            case DEPTH_SQUID -> renderDepthSquid((LegacyDepthSquidEntity) (Object) entity, limbSwing, partialTick, poseStack, consumer, packedLight);
            case SCRAPFISH -> renderScrapFish(limbSwing, headYaw, pitch, poseStack, consumer, packedLight);
            case SIFTER_EEL -> renderSifterEel(limbSwing, headYaw, pitch, poseStack, consumer, packedLight);
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public boolean shouldRender(T entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        return EntityRenderBounds.shouldRender(entity, visualBounds(entity), frustum, cameraX, cameraY, cameraZ);
    }

    private AABB visualBounds(T entity) {
        return EntityRenderBounds.radius(entity.getX(), entity.getY(), entity.getZ(), kind.visualRadius);
    }

    /**
     * Fin pairs swing in opposite directions, each pair lagging 0.2π behind the one before, so the
     * motion travels back along the body; the two tail pieces share one push so tailthin inherits
     * tailmeat's rotations and adds its own.
     */
    private void renderScutter(float swing, float headYaw, float pitch, PoseStack pose, VertexConsumer consumer, int light) {
        double cy0 = wave(swing, 0.0D);
        double cy1 = wave(swing, 0.2D);
        double cy2 = wave(swing, 0.4D);
        double cy3 = wave(swing, 0.6D);
        part("body", pose, consumer, light);

        pose.pushPose();
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        pose.mulPose(Axis.YP.rotationDegrees(headYaw));
        part("head", pose, consumer, light);
        pose.popPose();

        rotatePart("leftfin1", Axis.ZP,  cy0 * 20.0D, pose, consumer, light);
        rotatePart("rightfin1", Axis.ZP, -cy0 * 20.0D, pose, consumer, light);
        rotatePart("leftfin2", Axis.ZP,  cy1 * 20.0D, pose, consumer, light);
        rotatePart("rightfin2", Axis.ZP, -cy1 * 20.0D, pose, consumer, light);
        rotatePart("leftfin3", Axis.ZP,  cy2 * 20.0D, pose, consumer, light);
        rotatePart("rightfin3", Axis.ZP, -cy2 * 20.0D, pose, consumer, light);

        pose.pushPose();
        pose.mulPose(Axis.ZP.rotationDegrees((float) (cy1 * 10.0D)));
        pose.mulPose(Axis.XP.rotationDegrees((float) (-cy2 * 5.0D)));
        part("tailmeat", pose, consumer, light);
        pose.mulPose(Axis.XP.rotationDegrees((float) (-cy3 * 5.0D)));
        part("tailthin", pose, consumer, light);
        pose.popPose();
    }

    /**
     * Head and jaw pivot about z=-0.5 by translating there, rotating and translating back; body
     * segments share one push, so each yaw adds to all earlier ones, e.g. with every wave value
     * taken as 1 the Tail sits at 10-2-2-6-4-6-5 = -15 degrees.
     */
    private void renderSifterEel(float swing, float headYaw, float pitch, PoseStack pose, VertexConsumer consumer, int light) {
        double cy0 = wave(swing, 0.0D);
        double cy1 = wave(swing, 0.2D);
        double cy2 = wave(swing, 0.4D);
        double cy3 = wave(swing, 0.6D);
        double cy4 = wave(swing, 0.9D);
        double cy5 = wave(swing, 1.2D);
        double cy6 = wave(swing, 1.5D);
        double cy7 = wave(swing, 1.9D);

        pose.pushPose();
        pose.translate(0.0D, 0.0D, -0.5D);
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        pose.mulPose(Axis.YP.rotationDegrees(headYaw));
        pose.translate(0.0D, 0.0D, 0.5D);
        part("Head", pose, consumer, light);
        part("Jaw", pose, consumer, light);
        pose.popPose();

        rotatePart("FinL", Axis.XP, cy0 * 20.0D, pose, consumer, light);
        rotatePart("FinR", Axis.XP, -cy0 * 20.0D, pose, consumer, light);

        pose.pushPose();
        part("Body1", pose, consumer, light);
        pose.mulPose(Axis.YP.rotationDegrees((float) (cy1 * 10.0D)));
        pose.mulPose(Axis.YP.rotationDegrees((float) (-cy2 * 2.0D)));
        part("Dorsal1", pose, consumer, light);
        part("Body2", pose, consumer, light);
        pose.mulPose(Axis.YP.rotationDegrees((float) (-cy3 * 2.0D)));
        part("Dorsal2", pose, consumer, light);
        part("Dorsal3", pose, consumer, light);
        pose.mulPose(Axis.YP.rotationDegrees((float) (-cy4 * 6.0D)));
        part("Body3", pose, consumer, light);
        part("Ventral1", pose, consumer, light);
        part("Ventral2", pose, consumer, light);
        part("Ventral3", pose, consumer, light);
        pose.mulPose(Axis.YP.rotationDegrees((float) (-cy5 * 4.0D)));
        part("Dorsal4", pose, consumer, light);
        part("Ventral4", pose, consumer, light);
        part("Body4", pose, consumer, light);
        pose.mulPose(Axis.YP.rotationDegrees((float) (-cy6 * 6.0D)));
        part("Body5", pose, consumer, light);
        part("Body6", pose, consumer, light);
        pose.mulPose(Axis.YP.rotationDegrees((float) (-cy7 * 5.0D)));
        part("Tail", pose, consumer, light);
        pose.popPose();
    }

    /**
     * The head pivots about z=-0.3125; Dorsal, Tail and TailFin accumulate yaw, e.g. at swing 0
     * Dorsal gets 10·sin(-0.6π) ≈ -9.51, Tail adds 6·sin(-0.8π) ≈ -3.53 for -13.04, and TailFin
     * adds about 0.
     */
    private void renderScrapFish(float swing, float headYaw, float pitch, PoseStack pose, VertexConsumer consumer, int light) {
        double cy0 = wave(swing, 0.0D);
        double cy1 = wave(swing, 0.2D);
        double cy2 = wave(swing, 0.4D);
        double cy3 = wave(swing, 0.6D);
        double cy4 = wave(swing, 0.8D);
        double cy5 = wave(swing, 1.0D);
        part("Body", pose, consumer, light);

        pose.pushPose();
        pose.translate(0.0D, 0.0D, -0.3125D);
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        pose.mulPose(Axis.YP.rotationDegrees(headYaw));
        pose.translate(0.0D, 0.0D, 0.3125D);
        part("Head", pose, consumer, light);
        pose.popPose();

        rotatePart("FinL", Axis.XP, cy0 * 20.0D, pose, consumer, light);
        rotatePart("FinR", Axis.XP, -cy0 * 20.0D, pose, consumer, light);
        rotatePart("VentralFL", Axis.XP, cy1 * 20.0D, pose, consumer, light);
        rotatePart("VentralFR", Axis.XP, -cy1 * 20.0D, pose, consumer, light);
        rotatePart("VentralBL", Axis.XP, cy2 * 20.0D, pose, consumer, light);
        rotatePart("VentralBR", Axis.XP, -cy2 * 20.0D, pose, consumer, light);

        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees((float) (cy3 * 10.0D)));
        part("Dorsal", pose, consumer, light);
        pose.mulPose(Axis.YP.rotationDegrees((float) (cy4 * 6.0D)));
        part("Tail", pose, consumer, light);
        pose.mulPose(Axis.YP.rotationDegrees((float) (cy5 * 4.0D)));
        part("TailFin", pose, consumer, light);
        pose.popPose();
    }

    /**
     * Legs run at six times the swing rate; the right side is negated and shifted one 0.4π step
     * later than the left, so the two sides are not mirror images, while body and claws stay
     * still.
     */
    private void renderCrab(float swing, float headYaw, float pitch, PoseStack pose, VertexConsumer consumer, int light) {
        double cy0 = wave(swing * 6.0F, 0.0D);
        double cy1 = wave(swing * 6.0F, 0.4D);
        double cy2 = wave(swing * 6.0F, 0.8D);
        double cy3 = wave(swing * 6.0F, 1.2D);
        double cy4 = wave(swing * 6.0F, 1.6D);
        part("Body", pose, consumer, light);

        eye("EyeL", -0.125D, headYaw, pitch, pose, consumer, light);
        eye("EyeR", 0.125D, headYaw, pitch, pose, consumer, light);

        part("ClawL", pose, consumer, light);
        part("ClawR", pose, consumer, light);

        rotatePart("LegL1", Axis.ZP, cy0 * 8.0D, pose, consumer, light);
        rotatePart("LegL2", Axis.ZP, cy1 * 8.0D, pose, consumer, light);
        rotatePart("LegL3", Axis.ZP, cy2 * 8.0D, pose, consumer, light);
        rotatePart("LegL4", Axis.ZP, cy3 * 8.0D, pose, consumer, light);
        rotatePart("LegR1", Axis.ZP, -cy1 * 8.0D, pose, consumer, light);
        rotatePart("LegR2", Axis.ZP, -cy2 * 8.0D, pose, consumer, light);
        rotatePart("LegR3", Axis.ZP, -cy3 * 8.0D, pose, consumer, light);
        rotatePart("LegR4", Axis.ZP, -cy4 * 8.0D, pose, consumer, light);
    }

    /**
     * Body pitch wraps everything below; both fins share the X flap and take opposite Y turns.
     */
    private void renderDepthSquid(LegacyDepthSquidEntity squid, float swing, float partialTick, PoseStack pose, VertexConsumer consumer, int light) {
        double cy0 = wave(swing, 0.0D);
        double cy1 = wave(swing, 0.4D);
        float tentacleAngle = Mth.lerp(partialTick, squid.oldTentacleAngle, squid.tentacleAngle);
        float squidPitch = Mth.lerp(partialTick, squid.xBodyRotO, squid.xBodyRot);

        pose.pushPose();
        pose.mulPose(Axis.XP.rotationDegrees(squidPitch));
        part("Body", pose, consumer, light);

        pose.pushPose();
        pose.mulPose(Axis.XP.rotationDegrees((float) (cy1 * 20.0D)));
        pose.mulPose(Axis.YP.rotationDegrees((float) (cy0 * 10.0D)));
        part("FinL", pose, consumer, light);
        pose.popPose();

        pose.pushPose();
        pose.mulPose(Axis.XP.rotationDegrees((float) (cy1 * 20.0D)));
        pose.mulPose(Axis.YP.rotationDegrees((float) (-cy0 * 10.0D)));
        part("FinR", pose, consumer, light);
        pose.popPose();

        // The single T0 group is drawn eight times, turned -45 degrees further each pass to close
        // the circle, about a pivot at y=-0.9; tentacleAngle is in radians and 57.295776 (180/π)
        // converts it to degrees.
        for (int index = 0; index < 8; index++) {
            pose.pushPose();
            pose.translate(0.0D, -0.9D, 0.0D);
            pose.mulPose(Axis.YP.rotationDegrees(index * -45.0F));
            pose.mulPose(Axis.XP.rotationDegrees(tentacleAngle * 57.295776F));
            pose.translate(0.0D, 0.9D, 0.0D);
            part("T0", pose, consumer, light);
            pose.popPose();
        }
        pose.popPose();
    }

    /**
     * Translating out and back makes the rotation happen about (x, 0.5625, -0.3125) instead of the
     * model origin; x is ±0.125 so each eye turns about its own pivot.
     */
    private void eye(String name, double x, float headYaw, float pitch, PoseStack pose, VertexConsumer consumer, int light) {
        pose.pushPose();
        pose.translate(x, 0.5625D, -0.3125D);
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        pose.mulPose(Axis.YP.rotationDegrees(headYaw));
        pose.translate(-x, -0.5625D, 0.3125D);
        part(name, pose, consumer, light);
        pose.popPose();
    }

    /**
     * Rotates about the current origin with no pivot translation; the push/pop keeps the angle
     * from leaking into the next part.
     */
    private void rotatePart(String name, Axis axis, double degrees, PoseStack pose, VertexConsumer consumer, int light) {
        pose.pushPose();
        pose.mulPose(axis.rotationDegrees((float) degrees));
        part(name, pose, consumer, light);
        pose.popPose();
    }

    private void part(String name, PoseStack pose, VertexConsumer consumer, int light) {
        // The all-ones color leaves the texture untinted at full alpha, and NO_OVERLAY means no
        // hurt tint.
        kind.mesh.renderGroup(name, pose, consumer, light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
    }

    /**
     * phasePi counts multiples of π, e.g. swing 1.0 with phase 0.4 gives sin(1.0 - 1.2566) ≈
     * -0.254; swing is reduced modulo 2π first, and a negative swing leaves a negative remainder,
     * which sine handles the same.
     */
    private static double wave(float swing, double phasePi) {
        return Math.sin((swing % (Math.PI * 2.0D)) - Math.PI * phasePi);
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return texture(entity);
    }

    /**
     * Chosen by runtime class: the scutterfish has one texture, the other four append their
     * variant name lowercased with Locale.ROOT so the path does not depend on the system locale;
     * any other entity throws, which fails render and getTextureLocation.
     */
    private static ResourceLocation texture(LivingEntity entity) {
        if (entity instanceof LegacyScutterfishEntity) {
            return ReinhardtsHBM.id("textures/entity/scutterfish.png");
        }
        if (entity instanceof LegacyScuttlecrabEntity crab) {
            return ReinhardtsHBM.id("textures/entity/scuttlecrab_"
                    + crab.getVariant().name().toLowerCase(Locale.ROOT) + ".png");
        }
        if ((Object) entity instanceof LegacyDepthSquidEntity squid) {
            return ReinhardtsHBM.id("textures/entity/depthsquid_"
                    + squid.getVariant().name().toLowerCase(Locale.ROOT) + ".png");
        }
        if (entity instanceof LegacyScrapFishEntity fish) {
            return ReinhardtsHBM.id("textures/entity/scrapfish_"
                    + fish.getVariant().name().toLowerCase(Locale.ROOT) + ".png");
        }
        if (entity instanceof LegacySifterEelEntity eel) {
            return ReinhardtsHBM.id("textures/entity/siftereel_"
                    + eel.getVariant().name().toLowerCase(Locale.ROOT) + ".png");
        }
        throw new IllegalArgumentException("Unexpected celestial aquatic entity: " + entity.getType());
    }
}
