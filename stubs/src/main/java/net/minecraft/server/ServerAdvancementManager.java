// Stand-in for Minecraft's ServerAdvancementManager: the advancements loaded from
// data/<namespace>/advancement/<path>.json, each with the names of its "criteria".
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    void load(ResourceManager resources) {
        advancements.clear();
        resources.listResources("advancement", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring("advancement/".length(), path.length() - ".json".length()));
            try (Reader reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Only the criteria names are kept; parent, display, rewards and requirements are
                // not read, unlike Minecraft.
                advancements.put(id, new AdvancementHolder(id, new Advancement(Set.copyOf(json.getAsJsonObject("criteria").keySet()))));
            } catch (Exception exception) {
                // A bad file fails the whole load here; Minecraft logs it and skips that
                // advancement.
                throw new IllegalStateException("Couldn't parse advancement " + file, exception);
            }
        });
    }
}
