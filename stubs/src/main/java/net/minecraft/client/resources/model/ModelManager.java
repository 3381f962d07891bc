// Stand-in for Minecraft's ModelManager: loads the standalone models registered with
// ModelEvent.RegisterAdditional from the mod's assets; any other, or one without a file, is missing.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

public class ModelManager {
    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();

    public void load(ModelResourceLocation location) {
        String file = "assets/" + location.id().getNamespace() + "/models/" + location.id().getPath() + ".json";
        models.put(location, new BakedModel(location, ModelManager.class.getClassLoader().getResource(file) == null));
    }

    public BakedModel getModel(ModelResourceLocation location) {
        return models.getOrDefault(location, new BakedModel(location, true));
    }
}
