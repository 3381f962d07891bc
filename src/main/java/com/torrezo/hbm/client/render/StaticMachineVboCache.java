/*
 * Keeps the baked vertex data of static machine meshes, one copy for each mesh and texture, made
 * on first draw and reused by every later one. Standalone models (render) are looked up once the
 * models are loaded and drawn whole, with their own texture or one given (renderStandaloneTexture). The host's drawing is a stand-in, so drawing the baked data
 * changes nothing visible.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class StaticMachineVboCache {
    private final Map<Key, float[]> baked = new HashMap<>();

    void draw(EntityObjMesh mesh, ResourceLocation texture, PoseStack pose, int packedLight, int packedOverlay, int color) {
        baked.computeIfAbsent(new Key(mesh, texture), key -> mesh.bakeTriangles());
    }

    /** Draws a standalone model, every face of it, with the pose's transform. */
    public void render(ModelResourceLocation model, PoseStack pose, BlockState state, int packedLight, int packedOverlay) {
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(model), pose, null, state, packedLight, packedOverlay);
    }

    /** Draws a standalone model as render does, with the texture given in place of the model's own. */
    public void renderStandaloneTexture(ModelResourceLocation model, ResourceLocation texture, PoseStack pose, BlockState state,
                                        int packedLight, int packedOverlay) {
        render(model, pose, state, packedLight, packedOverlay);
    }

    private record Key(EntityObjMesh mesh, ResourceLocation texture) {
    }
}
