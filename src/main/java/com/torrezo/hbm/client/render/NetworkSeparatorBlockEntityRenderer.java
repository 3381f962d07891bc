/*
 * Renders the network separator block entity and its item form from one cached OBJ mesh, and
 * supplies a render bounding box for each facing. render turns the mesh about the block centre
 * according to FACING. renderItem draws the same mesh unrotated and scaled down. Both share MESH
 * and the STATIC_MESHES cache. The bounds are precomputed at class load with the same centre
 * translate and rotation that render uses, so the culling box follows the drawn model.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.NetworkSeparatorBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.AABB;

public final class NetworkSeparatorBlockEntityRenderer implements LongRangeBlockEntityRenderer<NetworkSeparatorBlockEntity> {
    private static final ResourceLocation MODEL = ReinhardtsHBM.id("models/obj/network/network_separator.obj");
    private static final ResourceLocation TEXTURE = ReinhardtsHBM.id("textures/models/network/network_separator.png");

    private static final EntityObjMesh MESH = EntityObjMesh.load(MODEL);
    private static final StaticMachineVboCache STATIC_MESHES = new StaticMachineVboCache();

    private static final AABB[] LOCAL_BOUNDS = buildBounds();

    /**
     * The context is not kept, and the renderer holds no per-instance state.
     */
    public NetworkSeparatorBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(NetworkSeparatorBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Direction facing = blockEntity.getBlockState().getValue(LargeMachineBlock.FACING);
        poseStack.pushPose();
        // Shifting to the block centre first makes the later rotation pivot there rather than at
        // the block corner.
        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation(facing)));
        // Draws through the static cache with NO_OVERLAY; the passed buffer and packedOverlay are
        // not used.
        MESH.renderCachedAll(STATIC_MESHES, TEXTURE, poseStack, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        poseStack.popPose();
    }

    public static void renderItem(ItemDisplayContext context, PoseStack pose, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        pose.pushPose();
        // Display context and buffer are ignored, so every item view gets the same placement at
        // 0.3125 scale.
        pose.translate(0.5D, -0.1875D, 0.5D);
        pose.scale(0.3125F, 0.3125F, 0.3125F);
        MESH.renderCachedAll(STATIC_MESHES, TEXTURE, pose, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        pose.popPose();
    }

    /**
     * EAST maps to 0°, so it shows the mesh in its unrotated orientation. UP and DOWN also map to
     * 0° and sit in the switch only to make it exhaustive.
     */
    private static float rotation(Direction facing) {
        return switch (facing) {
            case NORTH -> 90.0F;
            case WEST -> 180.0F;
            case SOUTH -> 270.0F;
            case EAST -> 0.0F;
            case UP, DOWN -> 0.0F;
        };
    }

    private static AABB[] buildBounds() {
        // The array is indexed by Direction ordinal, but only the four horizontal facings are
        // filled.
        AABB[] result = new AABB[Direction.values().length];
        for (Direction facing : new Direction[]{Direction.NORTH, Direction.WEST, Direction.SOUTH, Direction.EAST}) {
            PoseStack pose = new PoseStack();
            pose.translate(0.5D, 0.0D, 0.5D);
            pose.mulPose(Axis.YP.rotationDegrees(rotation(facing)));
            // The local box spans 1 block in x, 2 in height and 3 in z around the centre. For
            // NORTH, the 90° turn moves that 3-block span onto the x axis.
            result[facing.ordinal()] = RenderBounds.transformedBox(BlockPos.ZERO, pose, -0.5F, 0.0F, -1.5F, 0.5F, 2.0F, 1.5F);
        }
        return result;
    }

    @Override
    public AABB getRenderBoundingBox(NetworkSeparatorBlockEntity blockEntity) {
        Direction facing = blockEntity.getBlockState().getValue(LargeMachineBlock.FACING);
        // The boxes were built at the origin, so moving by the block position lets one array serve
        // every placed separator.
        return LOCAL_BOUNDS[facing.ordinal()].move(blockEntity.getBlockPos());
    }
}
