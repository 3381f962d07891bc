/*
 * Draws the orbital station docking port as a static body plus four arms that swing together by
 * the block entity's arm angle. Both parts are standalone models that registerAdditionalModels
 * hands to the model registration event. render places the origin at the top centre of the block
 * and turns it to the block's horizontal facing. It then draws the body, followed by one arm per
 * quarter turn about the vertical axis. All parts use the docking port texture and the light and
 * overlay the caller passes in.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.OrbitalStationPortBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class OrbitalStationPortBlockEntityRenderer
        implements LongRangeBlockEntityRenderer<OrbitalStationPortBlockEntity> {
    private static final ModelResourceLocation PORT_MODEL =
            MachineModelRenderer.standalone("block/orbital_station_port_static");
    private static final ModelResourceLocation ARM_MODEL =
            MachineModelRenderer.standalone("block/orbital_station_port_arm");
    private static final ResourceLocation TEXTURE = ReinhardtsHBM.id("textures/models/machines/docking_port.png");

    public OrbitalStationPortBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Registers both standalone models that render later fetches by these keys through
     * MachineModelRenderer.model; it is meant to be called from the ModelEvent.RegisterAdditional
     * event.
     */
    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(PORT_MODEL);
        event.register(ARM_MODEL);
    }

    @Override
    public void render(OrbitalStationPortBlockEntity port, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = port.getBlockState();
        poseStack.pushPose();
        poseStack.translate(0.5F, 1.0F, 0.5F);
        applyLegacyRotation(poseStack, (Direction) state.getValue((Property) LargeMachineBlock.FACING));
        MachineModelRenderer.renderUnculledUv(MachineModelRenderer.model(PORT_MODEL), poseStack, bufferSource,
                state, packedLight, packedOverlay, TEXTURE, 0F, 0F);
        for (int arm = 0; arm < 4; arm++) {
            poseStack.pushPose();
            // Translate, rotate, translate back: each arm swings about the X-axis line through (0,
            // -1.75, -2) in the turned frame rather than about the origin, by the negated arm
            // angle interpolated with partialTick.
            poseStack.translate(0F, -1.75F, -2.0F);
            poseStack.mulPose(Axis.XP.rotationDegrees(-port.armRotation(partialTick)));
            poseStack.translate(0F, 1.75F, 2.0F);
            MachineModelRenderer.renderUnculledUv(MachineModelRenderer.model(ARM_MODEL), poseStack,
                    bufferSource, state, packedLight, packedOverlay, TEXTURE, 0F, 0F);
            poseStack.popPose();
            // Applied outside the arm's push/pop so the turns add up: the arms land at 0, 90, 180
            // and 270 degrees, and the outer popPose discards the final 360.
            poseStack.mulPose(Axis.YP.rotationDegrees(90F));
        }
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(OrbitalStationPortBlockEntity port) {
        int x = port.getBlockPos().getX();
        int y = port.getBlockPos().getY();
        int z = port.getBlockPos().getZ();
        // A 5 by 5 by 5 block cube from two blocks below each coordinate of the port's block to
        // three above, covering parts drawn outside the block itself.
        return new AABB(x - 2, y - 2, z - 2, x + 3, y + 3, z + 3);
    }

    /**
     * NORTH keeps the model's own orientation and the other horizontal facings turn about Y, while
     * a vertical facing is rejected with an exception.
     */
    private static void applyLegacyRotation(PoseStack poseStack, Direction facing) {
        switch (facing) {
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180F));
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90F));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(270F));
            case UP, DOWN -> throw new IllegalStateException("Orbital station port has vertical facing");
            default -> {
            }
        }
    }
}
