/*
 * Renders the orbital station port: a static port mesh, then four arms placed a quarter turn
 * apart, each hinged by the block entity's arm angle for the current partial tick. A single pose
 * frame is set up at the block centre and rotated to the horizontal facing. The arm loop pushes
 * and pops around each hinge swing but keeps the quarter turns, so all arms share that frame.
 * Meshes come from one static cache with the docking port texture.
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
     * Static, so one cache serves every port this renderer class draws.
     */
    private static final StaticMachineVboCache STATIC_MESHES = new StaticMachineVboCache();
    private static final ModelResourceLocation PORT_MODEL = MachineModelRenderer.standalone("block/orbital_station_port_static");
    private static final ModelResourceLocation ARM_MODEL = MachineModelRenderer.standalone("block/orbital_station_port_arm");
    private static final ResourceLocation TEXTURE = ReinhardtsHBM.id("textures/models/machines/docking_port.png");

    public OrbitalStationPortBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Both models have to be registered with this event to be loaded as standalone models that the
     * cache can draw.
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
        // Origin goes to the block's horizontal centre, raised one block, so the facing rotation
        // turns the model about that point.
        poseStack.translate(0.5F, 1.0F, 0.5F);
        applyLegacyRotation(poseStack, state.getValue(LargeMachineBlock.FACING));
        STATIC_MESHES.renderStandaloneTexture(PORT_MODEL, TEXTURE, poseStack, state, packedLight, packedOverlay);

        // Four arms spaced 90 degrees apart, each swung around its hinge
        for (int arm = 0; arm < 4; arm++) {
            poseStack.pushPose();
            // Pivot pattern: moving to (0, -1.75, -2), rotating about X, then moving back swings
            // the arm around its hinge line instead of the origin. The angle is negated before
            // use.
            poseStack.translate(0.0F, -1.75F, -2.0F);
            poseStack.mulPose(Axis.XP.rotationDegrees(-port.armRotation(partialTick)));
            poseStack.translate(0.0F, 1.75F, 2.0F);
            STATIC_MESHES.renderStandaloneTexture(ARM_MODEL, TEXTURE, poseStack, state, packedLight, packedOverlay);
            // Only the hinge swing is undone here. The 90 degree Y turn that follows accumulates,
            // giving arms at 0, 90, 180 and 270 degrees; the last turn is dropped by the outer
            // popPose.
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
        // A 5 block cube from two blocks below each coordinate to three above; for example, a port
        // at (0, 70, -5) gives (-2, 68, -7) to (3, 73, -2).
        return new AABB(x - 2.0D, y - 2.0D, z - 2.0D, x + 3.0D, y + 3.0D, z + 3.0D);
    }

    /**
     * NORTH is the model's unrotated facing; WEST, SOUTH and EAST add 90, 180 and 270 degrees
     * about Y. A vertical facing throws IllegalStateException.
     */
    private static void applyLegacyRotation(PoseStack poseStack, Direction facing) {
        switch (facing) {
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(270.0F));
            case UP, DOWN -> throw new IllegalStateException("Orbital station port has vertical facing");
            case NORTH -> {
            }
        }
    }
}
