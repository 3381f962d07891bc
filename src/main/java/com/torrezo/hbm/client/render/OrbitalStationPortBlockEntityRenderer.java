/*
 * Draws the orbital station port as a fixed body and four hinged arms, using its own models and
 * texture and the port's interpolated arm angle. The whole model is turned to the block's
 * horizontal facing. Meshes are drawn through a static VBO cache shared by all ports. render needs
 * registerAdditionalModels to have run at model loading so both standalone models exist. The
 * culling box extends two blocks beyond the block cell on each side.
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
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class OrbitalStationPortBlockEntityRenderer implements LongRangeBlockEntityRenderer<OrbitalStationPortBlockEntity> {
    /**
     * One cache per renderer class, shared across every port in the world.
     */
    private static final StaticMachineVboCache STATIC_MESHES = new StaticMachineVboCache();
    private static final ModelResourceLocation PORT_MODEL = MachineModelRenderer
        .standalone("block/orbital_station_port_static");
    private static final ModelResourceLocation ARM_MODEL = MachineModelRenderer
        .standalone("block/orbital_station_port_arm");
    private static final ResourceLocation TEXTURE = ReinhardtsHBM
        .id("textures/models/machines/docking_port.png");

    public OrbitalStationPortBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Call from the additional-model registration event; render depends on both models being
     * loaded by then.
     */
    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(PORT_MODEL);
        event.register(ARM_MODEL);
    }

    @Override
    public void render(
            OrbitalStationPortBlockEntity port,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        BlockState state = port.getBlockState();
        poseStack.pushPose();
        // Puts the pivot at the block's horizontal centre and one block up; the facing turn and
        // all arm transforms are relative to this point.
        poseStack.translate(0.5F, 1.0F, 0.5F);
        applyLegacyRotation(poseStack, state.getValue(LargeMachineBlock.FACING));
        STATIC_MESHES.renderStandaloneTexture(PORT_MODEL, TEXTURE, poseStack, state, packedLight, packedOverlay);
        // Each pass draws one arm and then adds a 90 degree Y turn that lasts past the arm's pop.
        // The four arms therefore sit at 0, 90, 180 and 270 degrees around the body.
        for (int arm = 0; arm < 4; arm++) {
            poseStack.pushPose();
            // Shifts to the hinge at (0, -1.75, -2), applies the negated arm angle about X, and
            // shifts back, so only the arm swings about that hinge.
            poseStack.translate(0.0F, -1.75F, -2.0F);
            poseStack.mulPose(Axis.XP.rotationDegrees(-port.armRotation(partialTick)));
            poseStack.translate(0.0F, 1.75F, 2.0F);
            STATIC_MESHES.renderStandaloneTexture(ARM_MODEL, TEXTURE, poseStack, state, packedLight, packedOverlay);
            poseStack.popPose();
            poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
        }
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(OrbitalStationPortBlockEntity port) {
        int x = port.getBlockPos().getX();
        int y = port.getBlockPos().getY();
        int z = port.getBlockPos().getZ();
        // From x-2 to x+3 on each axis: a 5x5x5 box centred on the block's cell.
        return new AABB(x - 2.0D, y - 2.0D, z - 2.0D, x + 3.0D, y + 3.0D, z + 3.0D);
    }

    /**
     * Gives quarter turns about Y for WEST, SOUTH and EAST, leaves NORTH unturned, and throws on
     * UP or DOWN.
     */
    private static void applyLegacyRotation(PoseStack poseStack, Direction facing) {
        switch (facing) {
            case NORTH -> {
            }
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(270.0F));
            case UP, DOWN -> throw new IllegalStateException("Orbital station port has vertical facing");
            default -> {
            }
        }
    }
}
