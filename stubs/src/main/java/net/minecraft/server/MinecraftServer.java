// Stand-in for Minecraft's MinecraftServer: its levels (the overworld, and those of other
// dimensions once loaded, each announced by LevelEvent.Load), their ticks, the biomes of its data
// packs, and the data reload that runs every listener collected by AddReloadListenerEvent over the
// server's data packs.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import java.util.LinkedHashMap;
import com.mojang.serialization.JsonOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Reader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    private final List<Path> dataPacks;
    private final ServerLevel overworld = new ServerLevel(this);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>(Map.of(Level.OVERWORLD, overworld));
    private final RegistryAccess registryAccess;
    private int tickCount;
    /** The world's seed, drawn at random as for a new world. */
    private final long worldSeed = new java.util.Random().nextLong();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final net.minecraft.server.players.PlayerList playerList = new net.minecraft.server.players.PlayerList(this);
    private ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder(Map.of());

    public MinecraftServer(List<Path> dataPacks) {
        this.dataPacks = dataPacks;
        this.registryAccess = new RegistryAccess.ImmutableRegistryAccess(
                Map.of(Registries.BIOME, loadBiomes(new ResourceManager(dataPacks))));
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.LevelEvent.Load(overworld));
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public long getWorldSeed() {
        return worldSeed;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** The level of the dimension, or null when the server holds none. */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /**
     * Loads the level of another dimension (the real server loads those of its data as it
     * starts); from then on it is held and ticked. One already held is handed back.
     */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> {
            ServerLevel level = new ServerLevel(this, key);
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.LevelEvent.Load(level));
            return level;
        });
    }

    public java.util.Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public net.minecraft.server.players.PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void tick() {
        tickCount++;
        for (ServerLevel level : List.copyOf(levels.values())) {
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Prepares every listener in the background; each applies once all have prepared. */
    public void reloadResources() {
        List<PreparableReloadListener> listeners = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners();
        ResourceManager resources = new ResourceManager(dataPacks);
        reloadableRegistries = new ReloadableServerRegistries.Holder(loadLootTables(resources));
        recipeManager.load(resources);
        advancements.load(resources);
        CompletableFuture<Void> allPrepared = new CompletableFuture<>();
        AtomicInteger waiting = new AtomicInteger(listeners.size());
        PreparableReloadListener.PreparationBarrier barrier = new PreparableReloadListener.PreparationBarrier() {
            @Override
            public <T> CompletableFuture<T> wait(T value) {
                if (waiting.decrementAndGet() == 0) {
                    allPrepared.complete(null);
                }
                return allPrepared.thenApply(ignored -> value);
            }
        };
        Executor gameExecutor = Runnable::run;
        List<CompletableFuture<Void>> reloads = new ArrayList<>();
        for (PreparableReloadListener listener : listeners) {
            reloads.add(listener.reload(barrier, resources, ProfilerFiller.INACTIVE, ProfilerFiller.INACTIVE,
                    ForkJoinPool.commonPool(), gameExecutor));
        }
        CompletableFuture.allOf(reloads.toArray(CompletableFuture[]::new)).join();
    }

    /** Biomes from worldgen/biome/<path>.json: whether they rain, or snow when cold. */
    private static Registry<Biome> loadBiomes(ResourceManager resources) {
        Registry<Biome> biomes = new Registry<>(Registries.BIOME);
        resources.listResources("worldgen/biome", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring("worldgen/biome/".length(), path.length() - ".json".length()));
            try (Reader reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                Biome.Precipitation precipitation = !json.get("has_precipitation").getAsBoolean() ? Biome.Precipitation.NONE
                        : json.get("temperature").getAsFloat() < 0.15F ? Biome.Precipitation.SNOW : Biome.Precipitation.RAIN;
                Registry.register(biomes, id, new Biome(precipitation));
            } catch (Exception exception) {
                LOGGER.error("Couldn't parse biome {}", file, exception);
            }
        });
        return biomes;
    }

    /** Tables from loot_table/<path>.json; one that fails to parse is logged and left out. */
    private static Map<ResourceLocation, LootTable> loadLootTables(ResourceManager resources) {
        Map<ResourceLocation, LootTable> tables = new HashMap<>();
        resources.listResources("loot_table", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring("loot_table/".length(), path.length() - ".json".length()));
            try (Reader reader = resource.openAsReader()) {
                tables.put(id, LootTable.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).getOrThrow());
            } catch (Exception exception) {
                LOGGER.error("Couldn't parse loot table {}", file, exception);
            }
        });
        return tables;
    }
}
