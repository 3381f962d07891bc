// Stand-in for Minecraft's BakedModel: a loaded model, known here by its source and whether it was found.
package net.minecraft.client.resources.model;

public record BakedModel(ModelResourceLocation location, boolean missing) {
}
