/*
 * Draws the five Dyson machines (launcher, receiver, and the TU, HE and anatmogenesis converters)
 * from OBJ meshes, both as placed blocks and as held or GUI items. render picks a per-machine
 * method from the block entity's runtime class. Each of those methods sets up the facing pose and
 * then draws named mesh groups, animating some of them from the block entity's client state and
 * the level's game time. Meshes and textures are loaded once into static fields that both the
 * block path and the static renderItem path share. getRenderBoundingBox sizes the culling box by
 * block type, so large models stay visible from far away.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.DysonAnatmogenesisBlockEntity;
import com.torrezo.hbm.blockentity.DysonHeConverterBlockEntity;
import com.torrezo.hbm.blockentity.DysonLauncherBlockEntity;
import com.torrezo.hbm.blockentity.DysonReceiverBlockEntity;
import com.torrezo.hbm.blockentity.DysonTuConverterBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.Set;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The type parameter lets one renderer class be registered for several unrelated block entity
 * types. The real machine is only resolved inside render.
 */
public final class DysonBlockEntityRenderer<T extends BlockEntity> implements LongRangeBlockEntityRenderer<T> {
    /**
     * These are the ids renderItem accepts. Any other id is rejected by its second switch after
     * the scale has been chosen.
     */
    public static final Set<String> ITEM_IDS = Set.of(
            "dyson_launcher", "dyson_receiver", "dyson_converter_tu",
            "dyson_converter_he", "dyson_converter_anatmogenesis");
    private static final ResourceLocation LAUNCHER_TEXTURE = texture("dyson_spinlaunch");
    private static final ResourceLocation RECEIVER_TEXTURE = texture("dyson_receiver");
    private static final ResourceLocation TU_TEXTURE = texture("dyson_tu_converter");
    private static final ResourceLocation HE_TEXTURE = texture("dyson_he_converter");
    private static final ResourceLocation ANATMO_TEXTURE = texture("dyson_anatmogenesis");
    /**
     * Loaded during class initialisation, so every block and item render reuses the same parsed
     * meshes.
     */
    private static final LegacyEntityObjMesh LAUNCHER = mesh("dyson_spinlaunch");
    private static final LegacyEntityObjMesh RECEIVER = mesh("dyson_receiver");
    private static final LegacyEntityObjMesh TU = mesh("dyson_tu_converter");
    private static final LegacyEntityObjMesh HE = mesh("dyson_he_converter");
    private static final LegacyEntityObjMesh ANATMO = mesh("dyson_anatmogenesis");
    /**
     * The boxes are in block-local units and centred on x and z 0.5, which is where applyFacing
     * puts the model origin. Because of that, one box fits every horizontal facing. For example,
     * the launcher spans -10 to 11, which is 10.5 either side of 0.5.
     */
    private static final AABB LAUNCHER_BOUNDS = new AABB(-10, 0, -10, 11, 17.1, 11);
    private static final AABB RECEIVER_BOUNDS = new AABB(-8.5, 0, -8.5, 9.5, 18.1, 9.5);
    private static final AABB CONVERTER_BOUNDS = new AABB(-7, 0, -7, 8, 6, 8);

    public DysonBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight, int packedOverlay) {
        // Only the five Dyson types are handled. Any other block entity falls through and nothing
        // is drawn.
        if (blockEntity instanceof DysonLauncherBlockEntity launcher) {
            renderLauncher(launcher, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        } else if (blockEntity instanceof DysonReceiverBlockEntity receiver) {
            renderReceiver(receiver, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        } else if (blockEntity instanceof DysonTuConverterBlockEntity converter) {
            // The TU converter has no animated parts, so only its block state is needed for the
            // facing.
            renderTu(converter.getBlockState(), poseStack, bufferSource, packedLight, packedOverlay);
        } else if (blockEntity instanceof DysonHeConverterBlockEntity heConverter) {
            renderHe(heConverter, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        } else if (blockEntity instanceof DysonAnatmogenesisBlockEntity anatmoConverter) {
            renderAnatmogenesis(anatmoConverter, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        }
    }

    @Override
    public AABB getRenderBoundingBox(T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        // Any state that is neither the launcher nor the receiver gets the converter box. For
        // example, a launcher at (100, 64, 200) gets a world box from (90, 64, 190) to (111, 81.1,
        // 211).
        AABB local = state.is(HbmBlocks.DYSON_LAUNCHER.get()) ? LAUNCHER_BOUNDS
                : state.is(HbmBlocks.DYSON_RECEIVER.get()) ? RECEIVER_BOUNDS : CONVERTER_BOUNDS;
        return local.move(blockEntity.getBlockPos());
    }

    public static void renderItem(String id, ItemDisplayContext context, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        // The HE and TU converters share the default scale of 0.135.
        float baseScale = switch (id) {
            case "dyson_launcher" -> 0.05F;
            case "dyson_receiver" -> 0.06F;
            case "dyson_converter_anatmogenesis" -> 0.10F;
            default -> 0.135F;
        };
        float scale = baseScale;
        // GUI icons are enlarged by a quarter and tilted to give a three-quarter view. For the
        // launcher that is 0.05 * 1.25 = 0.0625. The rotations come before the scale, so they turn
        // the already-scaled model.
        if (context == ItemDisplayContext.GUI) {
            scale *= 1.25F;
            poseStack.mulPose(Axis.YP.rotationDegrees(28.0F));
            poseStack.mulPose(Axis.XP.rotationDegrees(25.0F));
        }
        // The scale is applied before the translations below, so those offsets are in model units
        // rather than blocks.
        poseStack.scale(scale, scale, scale);
        switch (id) {
            case "dyson_launcher" -> {
                // The launcher model is about 17 units tall, so dropping it 8.5 units roughly
                // centres it on the item origin. At the base scale that is 0.425 blocks.
                poseStack.translate(0.0, -8.5, 0.0);
                renderAll(LAUNCHER, LAUNCHER_TEXTURE, poseStack, bufferSource,
                        LightTexture.FULL_BRIGHT, packedOverlay);
            }
            case "dyson_receiver" -> {
                poseStack.translate(0.0, -9.0, 0.0);
                renderAll(RECEIVER, RECEIVER_TEXTURE, poseStack, bufferSource,
                        LightTexture.FULL_BRIGHT, packedOverlay);
            }
            case "dyson_converter_tu" -> {
                poseStack.translate(0.0, -1.5, 2.5);
                renderAll(TU, TU_TEXTURE, poseStack, bufferSource, LightTexture.FULL_BRIGHT, packedOverlay);
            }
            case "dyson_converter_he" -> {
                poseStack.translate(0.0, -1.5, 0.0);
                renderAll(HE, HE_TEXTURE, poseStack, bufferSource, LightTexture.FULL_BRIGHT, packedOverlay);
            }
            case "dyson_converter_anatmogenesis" -> {
                poseStack.translate(0.0, -3.0, 0.0);
                renderAll(ANATMO, ANATMO_TEXTURE, poseStack, bufferSource, LightTexture.FULL_BRIGHT, packedOverlay);
            }
            // This branch throws after pushPose, so callers must pass only ids from ITEM_IDS.
            default -> throw new IllegalArgumentException("Unknown Dyson item renderer id: " + id);
        }
        poseStack.popPose();
    }

    private static void renderLauncher(DysonLauncherBlockEntity launcher, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        // The static frame is drawn first, outside the rotor's pose.
        applyFacing(poseStack, facing(launcher.getBlockState()));
        renderGroup(LAUNCHER, LAUNCHER_TEXTURE, "Launch", poseStack, bufferSource, packedLight, packedOverlay);
        // The rotor spins about a Y axis tilted 45 degrees around X through the pivot at y = 8.5.
        // The sequence is: move to the pivot, tilt, spin by clientRotation, untilt, then move
        // back. Without the untilt the rotor would stay tilted.
        poseStack.pushPose();
        poseStack.translate(0.0F, 8.5F, 0.0F);
        poseStack.mulPose(Axis.XP.rotationDegrees(45.0F));
        poseStack.mulPose(Axis.YP.rotationDegrees(launcher.clientRotation(partialTick)));
        poseStack.mulPose(Axis.XP.rotationDegrees(-45.0F));
        poseStack.translate(0.0F, -8.5F, 0.0F);
        renderGroup(LAUNCHER, LAUNCHER_TEXTURE, "The_Thing_That_Rotates", poseStack, bufferSource,
                packedLight, packedOverlay);
        // A loaded payload rides on the rotor only while the launcher holds a swarm and is not
        // spinning down.
        if (launcher.swarmCount() > 0 && !launcher.spinningDown()) {
            renderGroup(LAUNCHER, LAUNCHER_TEXTURE, "Payload", poseStack, bufferSource, packedLight,
                    packedOverlay);
        }
        poseStack.popPose();
        // While spinning down, the payload is drawn on its own path instead of on the rotor.
        if (launcher.spinningDown()) {
            poseStack.pushPose();
            poseStack.translate(1.0F, 8.5F, 0.0F);
            poseStack.mulPose(Axis.XP.rotationDegrees(45.0F));
            poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            // The payload moves along the tilted, 90-degree-turned launch direction by 0.5 model
            // units per payload tick. For example, 10 ticks puts it 5 units from the start.
            poseStack.translate(launcher.clientPayloadTicks() * 0.5F, 0.0F, 0.0F);
            poseStack.mulPose(Axis.XP.rotationDegrees(-45.0F));
            poseStack.translate(0.0F, -8.5F, 0.0F);
            renderGroup(LAUNCHER, LAUNCHER_TEXTURE, "Payload", poseStack, bufferSource, packedLight,
                    packedOverlay);
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    private static void renderReceiver(DysonReceiverBlockEntity receiver, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        applyFacing(poseStack, facing(receiver.getBlockState()));
        renderGroup(RECEIVER, RECEIVER_TEXTURE, "DysonReceiver", poseStack, bufferSource, packedLight,
                packedOverlay);
        // While receiving, the coils turn one degree per game tick plus the partial tick, so a
        // full turn takes 360 ticks. Otherwise they rest at 0 degrees. The null check guards both
        // the flag path and the time lookup.
        float rotation = receiver.receiving() && receiver.getLevel() != null
                ? receiver.getLevel().getGameTime() + partialTick : 0.0F;
        renderCounterRotatingCoils(RECEIVER, RECEIVER_TEXTURE, rotation, poseStack, bufferSource, packedLight,
                packedOverlay);
        if (receiver.receiving()) {
            // The beam phase uses whole game ticks without partialTick, so its wobble steps once
            // per tick. With no level, time is 0.
            renderBeam(receiver.beamLength(), receiver.getLevel() == null ? 0 : receiver.getLevel().getGameTime(),
                    poseStack, bufferSource);
        }
        poseStack.popPose();
    }

    private static void renderHe(DysonHeConverterBlockEntity converter, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        applyFacing(poseStack, facing(converter.getBlockState()));
        renderGroup(HE, HE_TEXTURE, "HE_Converter", poseStack, bufferSource, packedLight, packedOverlay);
        // This uses the same one-degree-per-tick coil spin as the receiver, gated on converting.
        float rotation = converter.converting() && converter.getLevel() != null
                ? converter.getLevel().getGameTime() + partialTick : 0.0F;
        renderCounterRotatingCoils(HE, HE_TEXTURE, rotation, poseStack, bufferSource, packedLight,
                packedOverlay);
        poseStack.popPose();
    }

    private static void renderTu(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight, int packedOverlay) {
        poseStack.pushPose();
        applyFacing(poseStack, facing(state));
        renderAll(TU, TU_TEXTURE, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();
    }

    private static void renderAnatmogenesis(DysonAnatmogenesisBlockEntity converter, float partialTick,
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        applyFacing(poseStack, facing(converter.getBlockState()));
        renderGroup(ANATMO, ANATMO_TEXTURE, "Anatmogenesis", poseStack, bufferSource, packedLight,
                packedOverlay);
        poseStack.pushPose();
        // The coils bob only while converting. When idle they sit at their modelled height.
        if (converter.converting() && converter.getLevel() != null) {
            float time = converter.getLevel().getGameTime() + partialTick;
            // The bob has an amplitude of 0.025 model units and a period of 2π / 0.1, about 63
            // ticks.
            poseStack.translate(0.0, Math.sin(time * 0.1D) * 0.025D, 0.0);
        }
        renderGroup(ANATMO, ANATMO_TEXTURE, "Coils", poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();
        poseStack.popPose();
    }

    private static void renderCounterRotatingCoils(LegacyEntityObjMesh mesh, ResourceLocation texture,
            float rotation, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
            int packedOverlay) {
        // Coil1 and Coil3 turn positively about Z around a pivot at y = 1.5. Coil2 turns by the
        // same angle negatively, so adjacent coils counter-rotate. The mesh must contain all three
        // group names.
        poseStack.pushPose();
        poseStack.translate(0.0F, 1.5F, 0.0F);
        poseStack.mulPose(Axis.ZP.rotationDegrees(rotation));
        poseStack.translate(0.0F, -1.5F, 0.0F);
        renderGroup(mesh, texture, "Coil1", poseStack, bufferSource, packedLight, packedOverlay);
        renderGroup(mesh, texture, "Coil3", poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();

        poseStack.pushPose();
        poseStack.translate(0.0F, 1.5F, 0.0F);
        poseStack.mulPose(Axis.ZN.rotationDegrees(rotation));
        poseStack.translate(0.0F, -1.5F, 0.0F);
        renderGroup(mesh, texture, "Coil2", poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.popPose();
    }

    private static void renderBeam(int length, long time, PoseStack poseStack,
            MultiBufferSource bufferSource) {
        // A zero or negative length draws no beam at all.
        if (length <= 0) {
            return;
        }
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.lightning());
        // Two half-block segments are drawn per block of length, laid along local +Z from the
        // model origin.
        int segments = Math.max(1, length * 2);
        // Each half-block segment gets a wobbling outer ribbon and a straight inner core.
        for (int segment = 0; segment < segments; segment++) {
            float z0 = segment * 0.5F;
            float z1 = (segment + 1) * 0.5F;
            // The modulo keeps the angle in the range 0 to 2π before the float cast, so precision
            // holds at large game times. Each segment is offset 0.9 radians from the previous one,
            // which makes the ribbon spiral. For example, at time 0, segment 1 starts at phase
            // 0.9, giving x0 ≈ 0.172 and y0 ≈ 1.137.
            float phase = (float) ((time * 0.35D + segment * 0.9D) % (Math.PI * 2.0D));
            float x0 = (float) Math.sin(phase) * 0.22F;
            float y0 = 1.0F + (float) Math.cos(phase) * 0.22F;
            float x1 = (float) Math.sin(phase + 0.7D) * 0.22F;
            float y1 = 1.0F + (float) Math.cos(phase + 0.7D) * 0.22F;
            // The outer ribbon is 0.16 units wide in X. Its far end uses a phase 0.7 radians
            // ahead, so each segment twists. It is orange at alpha 170.
            beamQuad(consumer, poseStack, x0 - 0.08F, y0, z0, x0 + 0.08F, y0, z0, x1 + 0.08F, y1, z1, x1 - 0.08F,
                    y1, z1, 255, 136, 0, 170);
            // The core is a vertical strip from y 0.92 to 1.08 at x = 0, paler and at alpha 120.
            beamQuad(consumer, poseStack, 0.0F, 0.92F, z0, 0.0F, 1.08F, z0, 0.0F, 1.08F, z1, 0.0F, 0.92F, z1,
                    255, 210, 110, 120);
        }
    }

    private static void beamQuad(VertexConsumer consumer, PoseStack poseStack, float ax, float ay, float az,
            float bx, float by, float bz, float cx, float cy, float cz, float dx, float dy, float dz,
            int red, int green, int blue, int alpha) {
        // Only position and colour are written per vertex. Each corner is transformed by the
        // current top pose, and the corners go in a, b, c, d order.
        consumer.addVertex(poseStack.last().pose(), ax, ay, az).setColor(red, green, blue, alpha);
        consumer.addVertex(poseStack.last().pose(), bx, by, bz).setColor(red, green, blue, alpha);
        consumer.addVertex(poseStack.last().pose(), cx, cy, cz).setColor(red, green, blue, alpha);
        consumer.addVertex(poseStack.last().pose(), dx, dy, dz).setColor(red, green, blue, alpha);
    }

    private static void renderAll(LegacyEntityObjMesh mesh, ResourceLocation texture, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Opaque white is passed as the colour argument, and the render type is a cutout type with
        // no back-face culling.
        mesh.renderAll(poseStack, bufferSource.getBuffer(RenderType.entityCutoutNoCull(texture)), packedLight,
                packedOverlay, 0xFFFFFFFF);
    }

    private static void renderGroup(LegacyEntityObjMesh mesh, ResourceLocation texture, String group,
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        mesh.renderGroup(group, poseStack, bufferSource.getBuffer(RenderType.entityCutoutNoCull(texture)),
                packedLight, packedOverlay, 0xFFFFFFFF);
    }

    private static ResourceLocation texture(String name) {
        // For example, "dyson_receiver" resolves to textures/models/machines/dyson_receiver.png in
        // the mod namespace.
        return ReinhardtsHBM.id("textures/models/machines/" + name + ".png");
    }

    private static LegacyEntityObjMesh mesh(String name) {
        return LegacyEntityObjMesh.load(ReinhardtsHBM.id("models/obj/machines/" + name + ".obj"));
    }

    private static Direction facing(BlockState state) {
        // A state without FACING throws instead of drawing with a guessed orientation.
        if (!state.hasProperty(LargeMachineBlock.FACING)) {
            throw new IllegalStateException(
                    "Dyson renderer received a state without the owned FACING property: " + state);
        }
        return state.getValue(LargeMachineBlock.FACING);
    }

    private static void applyFacing(PoseStack poseStack, Direction facing) {
        // The model origin is moved to the block centre and left there, and the rotation pivots
        // about it. NORTH is the unrotated orientation.
        poseStack.translate(0.5F, 0.0F, 0.5F);
        switch (facing) {
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(270.0F));
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            case NORTH -> {
            }
            // Only horizontal facings are valid for these machines.
            case UP, DOWN -> throw new IllegalArgumentException("Dyson machines require horizontal facing");
        }
    }
}
