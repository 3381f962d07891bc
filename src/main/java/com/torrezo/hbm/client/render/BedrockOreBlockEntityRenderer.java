/*
 * Draws a tinted overlay texture on all six faces of a bedrock ore block, pushed just outside the
 * block surface, and draws nothing for the coltan variant. render picks one of ten sprites from
 * the block atlas using the block entity's shape value and splits its packed RGB color into float
 * channels. It then calls renderFace once per direction, which maps the sprite's UV bounds onto a
 * unit-cube quad. vertex writes each of the four corners with the shared color, light, overlay and
 * face normal.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.blockentity.BedrockOreBlockEntity;
import com.torrezo.hbm.registry.HbmBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BedrockOreBlockEntityRenderer implements BlockEntityRenderer<BedrockOreBlockEntity> {
    /**
     * Distance each quad is moved outward from the unit cube, so the overlay sits in front of the
     * block's own faces instead of at the same depth, where the two would flicker against each
     * other; at 0.0005 of a block the gap is not visible.
     */
    private static final float SURFACE_OFFSET = 0.0005F;

    /**
     * Nothing from the context is kept, since the renderer holds no state between calls.
     */
    public BedrockOreBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * floorMod keeps the sprite suffix in 1..10 even for negative or large shapes: shape 23 gives
     * 3, so ore_random_4, and shape -3 gives 7, so ore_random_8.
     */
    @Override
    public void render(BedrockOreBlockEntity ore, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight, int packedOverlay) {
        BlockState state = ore.getBlockState();
        // Coltan ore gets no overlay at all, and the check runs before any atlas lookup or buffer
        // request.
        if (state.is((Block) HbmBlocks.ORE_BEDROCK_COLTAN.get())) {
            return;
        }
        // One of ten overlay shapes, picked by the ore's shape value
        TextureAtlasSprite sprite = Minecraft.getInstance()
                .getTextureAtlas(TextureAtlas.LOCATION_BLOCKS)
                .apply(ReinhardtsHBM.id("block/ore_random_" + (Math.floorMod(ore.shape(), 10) + 1)));
        // Cutout discards transparent texels so only the ore pattern shows over the block, and
        // no-cull keeps each quad visible whichever way its corners wind.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
        PoseStack.Pose pose = poseStack.last();
        int color = ore.color();
        // Unpacks 8-bit channels from the packed int and ignores the top byte: 0xFF8000 gives red
        // 1.0, green 128/255 ≈ 0.502, blue 0.0. Alpha is fixed at 1 in vertex.
        float red = ((color >>> 16) & 0xFF) / 255.0F;
        float green = ((color >>> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;

        // All six faces are drawn every frame, with no check for neighbouring blocks that would
        // hide a face.
        for (Direction face : Direction.values()) {
            renderFace(consumer, pose, sprite, face, red, green, blue, packedLight, packedOverlay);
        }
    }

    /**
     * Each case emits four corners in block-local 0..1 space. The face's own axis is set to
     * -offset or 1 + offset, and the sprite's full U/V range is stretched across the quad. On the
     * four side faces the bottom corners take v1 and the top corners take v0. An unmatched
     * direction would emit nothing, but the switch covers all six.
     */
    private static void renderFace(VertexConsumer consumer, PoseStack.Pose pose, TextureAtlasSprite sprite, Direction face,
            float red, float green, float blue, int packedLight, int packedOverlay) {
        float u0 = sprite.getU0();
        float u1 = sprite.getU1();
        float v0 = sprite.getV0();
        float v1 = sprite.getV1();
        float offset = SURFACE_OFFSET;
        switch (face) {
            case NORTH -> {
                vertex(consumer, pose, 0.0F, 0.0F, -offset, u0, v1, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 1.0F, 0.0F, -offset, u1, v1, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 1.0F, 1.0F, -offset, u1, v0, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 0.0F, 1.0F, -offset, u0, v0, red, green, blue, face, packedLight, packedOverlay);
            }
            case SOUTH -> {
                vertex(consumer, pose, 1.0F, 0.0F, 1.0F + offset, u0, v1, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 0.0F, 0.0F, 1.0F + offset, u1, v1, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 0.0F, 1.0F, 1.0F + offset, u1, v0, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 1.0F, 1.0F, 1.0F + offset, u0, v0, red, green, blue, face, packedLight, packedOverlay);
            }
            case WEST -> {
                vertex(consumer, pose, -offset, 0.0F, 1.0F, u0, v1, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, -offset, 0.0F, 0.0F, u1, v1, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, -offset, 1.0F, 0.0F, u1, v0, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, -offset, 1.0F, 1.0F, u0, v0, red, green, blue, face, packedLight, packedOverlay);
            }
            case EAST -> {
                vertex(consumer, pose, 1.0F + offset, 0.0F, 0.0F, u0, v1, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 1.0F + offset, 0.0F, 1.0F, u1, v1, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 1.0F + offset, 1.0F, 1.0F, u1, v0, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 1.0F + offset, 1.0F, 0.0F, u0, v0, red, green, blue, face, packedLight, packedOverlay);
            }
            case DOWN -> {
                vertex(consumer, pose, 0.0F, -offset, 0.0F, u0, v0, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 1.0F, -offset, 0.0F, u1, v0, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 1.0F, -offset, 1.0F, u1, v1, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 0.0F, -offset, 1.0F, u0, v1, red, green, blue, face, packedLight, packedOverlay);
            }
            case UP -> {
                vertex(consumer, pose, 0.0F, 1.0F + offset, 1.0F, u0, v1, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 1.0F, 1.0F + offset, 1.0F, u1, v1, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 1.0F, 1.0F + offset, 0.0F, u1, v0, red, green, blue, face, packedLight, packedOverlay);
                vertex(consumer, pose, 0.0F, 1.0F + offset, 0.0F, u0, v0, red, green, blue, face, packedLight, packedOverlay);
            }
        }
    }

    /**
     * The normal is the face's unit step, for example UP gives (0, 1, 0) and WEST gives (-1, 0,
     * 0). It is passed with the pose so it goes through the same transform as the position.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, float u, float v,
            float red, float green, float blue, Direction face, int packedLight, int packedOverlay) {
        consumer.addVertex(pose, x, y, z)
                .setColor(red, green, blue, 1.0F)
                .setUv(u, v)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(pose, face.getStepX(), face.getStepY(), face.getStepZ());
    }
}
