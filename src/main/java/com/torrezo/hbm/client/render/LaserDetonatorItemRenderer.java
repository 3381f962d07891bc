/*
 * Draws the laser detonator item in layers: a main model, a red-tinted lights model, an animated
 * yellow wavy beam and three random six-digit numbers on its screen. renderByItem pushes one pose,
 * applies a transform chosen by display context, then draws every layer inside it before popping.
 * The beam and text helpers push and pop their own nested poses, so their offsets never leak into
 * each other. Both model locations are registered as additional models so they are baked and can
 * be fetched by location when drawing.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class LaserDetonatorItemRenderer extends BlockEntityWithoutLevelRenderer {
    private static final ModelResourceLocation MAIN = MachineModelRenderer.standalone("weapons/detonator_laser");
    private static final ModelResourceLocation LIGHTS = MachineModelRenderer.standalone("weapons/detonator_laser_lights");

    public LaserDetonatorItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    /**
     * Both locations are registered here because renderByItem fetches them by the same constants.
     */
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(MAIN);
        event.register(LIGHTS);
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        applyLegacyTransform(context, poseStack);
        BlockState state = Blocks.IRON_BLOCK.defaultBlockState();
        BakedModel mainModel = MachineModelRenderer.model(MAIN);
        MachineModelRenderer.renderUnculled(mainModel, poseStack, bufferSource, state, packedLight, packedOverlay);
        BakedModel lightModel = MachineModelRenderer.model(LIGHTS);
        // 0xF000F0 packs block and sky light at 15, so the lights draw full-bright whatever the
        // world light; 0xFFFF0000 is opaque red in ARGB.
        MachineModelRenderer.renderUnculledTinted(lightModel, poseStack, bufferSource, state, 0xF000F0, packedOverlay, 0xFFFF0000);
        renderLaserBeam(poseStack, bufferSource);
        renderScreenText(poseStack, bufferSource);
        poseStack.popPose();
    }

    /**
     * Each case applies its steps in order, so swapping a scale and a rotation changes the result.
     * Contexts not listed reach default and get no transform, drawing the model at its raw size.
     */
    private static void applyLegacyTransform(ItemDisplayContext context, PoseStack poseStack) {
        switch (context) {
            case GUI -> {
                // The negative z scale mirrors depth for the inventory view.
                poseStack.scale(3.5F, 3.5F, -3.5F);
                poseStack.translate(1.5F, 2.75F, 0.0F);
                poseStack.mulPose(Axis.XP.rotationDegrees(180.0F));
                poseStack.mulPose(Axis.YP.rotationDegrees(-90.0F));
                poseStack.mulPose(Axis.XP.rotationDegrees(-45.0F));
            }
            case THIRD_PERSON_RIGHT_HAND, THIRD_PERSON_LEFT_HAND -> {
                poseStack.scale(-0.125F, -0.125F, -0.125F);
                poseStack.mulPose(Axis.YP.rotationDegrees(85.0F));
                poseStack.mulPose(Axis.XP.rotationDegrees(145.0F));
                poseStack.translate(-0.5F, -1.0F, 6.5F);
            }
            case FIRST_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND -> {
                poseStack.scale(0.25F, 0.25F, 0.25F);
                poseStack.mulPose(Axis.YP.rotationDegrees(80.0F));
                poseStack.mulPose(Axis.XP.rotationDegrees(-20.0F));
                poseStack.translate(1.0F, 0.5F, 3.0F);
            }
            case GROUND -> {
                poseStack.mulPose(Axis.YP.rotationDegrees(-90.0F));
                poseStack.scale(0.25F, 0.25F, 0.25F);
            }
            case HEAD, FIXED, NONE -> {
                poseStack.scale(0.125F, 0.125F, 0.125F);
                poseStack.mulPose(Axis.YP.rotationDegrees(-90.0F));
            }
            default -> {
            }
        }
    }

    private static void renderLaserBeam(PoseStack poseStack, MultiBufferSource bufferSource) {
        poseStack.pushPose();
        double standardPixel = 0.0625D;
        // Offsets are in model pixels of 1/16 block: 9 px along x, 18 px up and 14 px back. The
        // extra 0.0001 moves the beam just off the x = 9 px plane.
        poseStack.translate(0.0625D * 9.0D + 0.0001D, standardPixel * 18.0D, -standardPixel * 14.0D);
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.lightning());
        PoseStack.Pose last = poseStack.last();
        int steps = 32;
        double length = standardPixel * 8.0D;
        double step = length / steps;
        // Dividing by a negative number makes time fall by 10 each second, so the sine phase keeps
        // shifting and the wave moves along the beam.
        double time = System.currentTimeMillis() / -100.0D;
        double offset = 0.075D;
        // Animated sine wave made of thin quads along the beam
        for (int i = 0; i < steps; i++) {
            // Traced: the beam is 8 px = 0.5 long, so each of the 32 segments spans 0.015625 in z.
            // The beam's y centre swings by up to 0.075, well beyond its half-width of 0.25 px =
            // 0.015625.
            double width0 = Math.sin(i * 0.5D + time) * offset;
            double width1 = Math.sin((i + 1) * 0.5D + time) * offset;
            double h0 = step * i;
            double h1 = step * (i + 1);
            // These four vertices form one quad in the x = 0 plane, joining edge h1 to edge h0.
            vertex(consumer, last, 0.0F, (float) (-standardPixel * 0.25D + width1), (float) h1);
            vertex(consumer, last, 0.0F, (float) (standardPixel * 0.25D + width1), (float) h1);
            vertex(consumer, last, 0.0F, (float) (standardPixel * 0.25D + width0), (float) h0);
            vertex(consumer, last, 0.0F, (float) (-standardPixel * 0.25D + width0), (float) h0);
        }
        poseStack.popPose();
    }

    /**
     * Every beam vertex is opaque yellow, full-bright and has a +x normal.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z) {
        consumer.addVertex(pose, x, y, z)
                .setColor(255, 255, 0, 255)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(pose, 1.0F, 0.0F, 0.0F);
    }

    private static void renderScreenText(PoseStack poseStack, MultiBufferSource bufferSource) {
        Font font = Minecraft.getInstance().font;
        // Seeding from time/500 keeps the same numbers for each half-second, so they don't change
        // every frame.
        Random random = new Random(System.currentTimeMillis() / 500L);
        poseStack.pushPose();
        poseStack.translate(0.0625D * 9.0D, 0.0625D * 21.0D, 0.0625D * 14.0D);
        // The negative y scale flips the font's downward y axis, and 0.01 shrinks font units to
        // model scale.
        poseStack.scale(0.01F, -0.01F, 0.01F);
        poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
        poseStack.translate(3.0F, -2.0F, 0.2F);
        for (int i = 0; i < 3; i++) {
            // nextInt(900000) gives 0..899999, so adding 100000 always yields six digits, 100000
            // to 999999.
            String text = Integer.toString(random.nextInt(900000) + 100000);
            font.drawInBatch(Component.literal(text), 0.0F, 0.0F, 0xFFFF0000, false, poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            // Moves 12.5 font units along y before the next row; after the y flip this is the next
            // line down.
            poseStack.translate(0.0F, 12.5F, 0.0F);
        }
        poseStack.popPose();
    }
}
