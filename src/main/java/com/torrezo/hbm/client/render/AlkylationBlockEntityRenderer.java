/*
 * Renders the alkylation unit as one static model, drawn through a shared VBO cache and turned
 * around the core block's center to match the block's horizontal FACING. The culling box for each
 * facing is computed once, when the class loads, relative to the origin, and is then moved to the
 * block's position on every query. Both the drawing and the bounds use the same
 * translate-then-rotate pose, so the culling box follows the rotated mesh.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.AlkylationBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class AlkylationBlockEntityRenderer implements LongRangeBlockEntityRenderer<AlkylationBlockEntity> {
    private static final ModelResourceLocation MODEL = MachineModelRenderer.standalone("block/machine_alkylation");
    private static final StaticMachineVboCache STATIC_MESHES = new StaticMachineVboCache();
    /**
     * Indexed by Direction ordinal. Only the four horizontal slots are filled; the UP and DOWN
     * entries stay null.
     */
    private static final AABB[] LOCAL_BOUNDS = buildBounds();

    public AlkylationBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(MODEL);
    }

    @Override
    public void render(AlkylationBlockEntity machine, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = machine.getBlockState();
        Direction facing = state.getValue(LargeMachineBlock.FACING);
        poseStack.pushPose();
        // Moving to the block's horizontal center makes the rotation turn the model about the core
        // block's middle, not its corner.
        poseStack.translate(0.5F, 0.0F, 0.5F);
        // These angles must match the switch in buildBounds, otherwise the culling box would point
        // a different way from the model.
        poseStack.mulPose(switch (facing) {
            case NORTH -> Axis.YP.rotationDegrees(0.0F);
            case EAST -> Axis.YP.rotationDegrees(270.0F);
            case SOUTH -> Axis.YP.rotationDegrees(180.0F);
            case WEST -> Axis.YP.rotationDegrees(90.0F);
            case UP, DOWN -> throw new IllegalStateException("Alkylation unit facing must be horizontal");
        });
        STATIC_MESHES.render(MODEL, poseStack, state, packedLight, packedOverlay);
        poseStack.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(AlkylationBlockEntity machine) {
        Direction facing = machine.getBlockState().getValue(LargeMachineBlock.FACING);
        // The stored box is relative to the origin, so it is shifted by the core position.
        return LOCAL_BOUNDS[facing.ordinal()].move(machine.getBlockPos());
    }

    private static AABB[] buildBounds() {
        AABB[] bounds = new AABB[Direction.values().length];
        for (Direction facing : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            PoseStack poseStack = new PoseStack();
            poseStack.translate(0.5F, 0.0F, 0.5F);
            poseStack.mulPose(switch (facing) {
                case NORTH -> Axis.YP.rotationDegrees(0.0F);
                case EAST -> Axis.YP.rotationDegrees(270.0F);
                case SOUTH -> Axis.YP.rotationDegrees(180.0F);
                case WEST -> Axis.YP.rotationDegrees(90.0F);
                case UP, DOWN -> throw new IllegalStateException("Alkylation unit facing must be horizontal");
            });
            // The corners are in the model's local space: a footprint of 3 by 5 blocks, 4 blocks
            // tall, centered on the core. The extra 0.0001 on each horizontal side gives a
            // hairline margin. They are passed through the same pose as the mesh.
            bounds[facing.ordinal()] = RenderBounds.transformedBox(
                BlockPos.ZERO,
                poseStack,
                -1.5001F,
                0.0F,
                -2.5001F,
                1.5001F,
                4.0F,
                2.5001F
            );
        }
        return bounds;
    }
}
