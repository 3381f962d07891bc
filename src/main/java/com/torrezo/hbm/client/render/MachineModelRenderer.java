/*
 * Draws standalone machine models. standalone names a model under assets/reinhardtshbm/models,
 * which a renderer registers with ModelEvent.RegisterAdditional; model looks it up once the models
 * are loaded. The host's drawing is a stand-in, so the render calls change nothing visible.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class MachineModelRenderer {
    private MachineModelRenderer() {
    }

    public static ModelResourceLocation standalone(String path) {
        return ModelResourceLocation.standalone(ReinhardtsHBM.id(path));
    }

    public static BakedModel model(ModelResourceLocation location) {
        return Minecraft.getInstance().getModelManager().getModel(location);
    }

    /** Draws every face of the model, without culling against neighbours. */
    public static void renderUnculled(BakedModel model, PoseStack poseStack, MultiBufferSource bufferSource, BlockState state,
                                      int packedLight, int packedOverlay) {
        renderUnculledTinted(model, poseStack, bufferSource, state, packedLight, packedOverlay, 0xFFFFFFFF);
    }

    public static void renderUnculledTinted(BakedModel model, PoseStack poseStack, MultiBufferSource bufferSource, BlockState state,
                                            int packedLight, int packedOverlay, int color) {
    }
}
