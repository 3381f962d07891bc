/*
 * Checks the bedrock ore renderer against a deposit placed in the server level and configured with
 * an orange tint. Rendering goes through the block entity dispatcher's renderer, and the vertices
 * written to the shared render buffers are counted. A standard deposit draws six tinted faces,
 * while a coltan deposit draws none.
 */
package com.torrezo.hbm.client.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.blockentity.BedrockOreBlockEntity;
import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** A placed bedrock ore deposit is drawn with its tinted overlay; coltan deposits without. */
class BedrockOreBlockEntityRendererTest {
    /**
     * The overworld of the started server, where the deposits are placed.
     */
    private final ServerLevel level = HostLauncher.start().overworld();

    private List<RenderBuffers.Vertex> render(Block block, BlockPos pos) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        BedrockOreBlockEntity ore = (BedrockOreBlockEntity) level.getBlockEntity(pos);
        // Empty item and fluid; 0xFF8000 is the tint, which later appears as red 1.0, green
        // 128/255 and blue 0.
        ore.configure(ItemStack.EMPTY, HbmFluidStack.EMPTY, 0xFF8000, 2, -3);
        BlockEntityRenderer<BedrockOreBlockEntity> renderer = assertInstanceOf(BedrockOreBlockEntityRenderer.class,
                Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(ore));
        // Flush what other renderers left in this buffer, then count only this deposit's vertices.
        Minecraft.getInstance().renderBuffers().bufferSource().endBatch(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
        Minecraft.getInstance().renderBuffers().drawn().clear();
        // Full brightness with no overlay, at a partial tick of 0.
        renderer.render(ore, 0.0F, new PoseStack(), Minecraft.getInstance().renderBuffers().bufferSource(), LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY);
        // Ending the same batch again flushes only this deposit's vertices into drawn.
        Minecraft.getInstance().renderBuffers().bufferSource().endBatch(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
        // Copied because drawn is cleared on the next call.
        return List.copyOf(Minecraft.getInstance().renderBuffers().drawn());
    }

    @Test
    void drawsAPlacedDepositsSixTintedFacesAndNothingForColtan() {
        List<RenderBuffers.Vertex> drawn = render(HbmBlocks.ORE_BEDROCK_BLOCK.get(), new BlockPos(12100, 0, 0));
        // Six faces of four vertices each.
        assertEquals(24, drawn.size());
        assertArrayEquals(new float[] {1.0F, 128 / 255.0F, 0.0F, 1.0F}, drawn.getFirst().color(), 1.0E-6F);
        // A coltan deposit with the same settings writes no vertices.
        assertEquals(0, render(HbmBlocks.ORE_BEDROCK_COLTAN.get(), new BlockPos(12101, 0, 0)).size());
    }
}
