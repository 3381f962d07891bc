// Stand-in for Minecraft's MinecraftServer: the overworld and a level for each dimension in its data
// packs (dimension/*.json, with its dimension_type and the worldgen/biome files its biome source
// names, changed once by the neoforge/biome_modifier files), and those of other dimensions once
// loaded, each announced by LevelEvent.Load; their ticks, logins and respawns, the biome registry and tags of
// its data packs, and the data reload that runs every listener collected by AddReloadListenerEvent
// over the data packs.
package net.minecraft.server;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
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
    /** The stand-in world's seed, the same on every run. */
    public static final long WORLD_SEED = 0L;
    private final ServerLevel overworld = new ServerLevel(this);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>(Map.of(Level.OVERWORLD, overworld));
    private final RegistryAccess registryAccess;
    private int tickCount;
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final net.minecraft.server.players.PlayerList playerList = new net.minecraft.server.players.PlayerList(this);
    private ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder(Map.of());

    public MinecraftServer(List<Path> dataPacks) {
        this.dataPacks = dataPacks;
        ResourceManager resources = new ResourceManager(dataPacks);
        Registry<Biome> biomes = loadBiomes(resources);
        this.registryAccess = new RegistryAccess.ImmutableRegistryAccess(Map.of(Registries.BIOME, biomes));
        loadDimensions(resources, biomes);
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.LevelEvent.Load(level));
        }
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The world's seed, which every level shares: the same on every run. */
    public long getWorldSeed() {
        return WORLD_SEED;
    }

    /**
     * Creates a level for each dimension file whose generator reads, binds the biomes its biome
     * source names to the registry's biomes, and runs the biome modifiers over every biome once.
     */
    private void loadDimensions(ResourceManager resources, Registry<Biome> biomes) {
        Map<ResourceLocation, DimensionType> types = new HashMap<>();
        readAll(resources, "dimension_type", DimensionType.DIRECT_CODEC, types::put);
        List<BiomeModifier> modifiers = new ArrayList<>();
        readAll(resources, "neoforge/biome_modifier", BiomeModifier.DIRECT_CODEC, (id, modifier) -> modifiers.add(modifier));
        Map<ResourceLocation, Holder.Reference<Biome>> references = new HashMap<>();
        resources.listResources("dimension", file -> file.getPath().endsWith(".json")).forEach((file, resource) -> {
            ResourceLocation id = idOf(file, "dimension");
            try (Reader reader = resource.openAsReader()) {
                Object json = JsonOps.INSTANCE.toJava(JsonParser.parseReader(reader));
                if (!(json instanceof Map<?, ?> map) || !(map.get("type") instanceof String typeId) || types.get(ResourceLocation.parse(typeId)) == null) {
                    throw new IllegalStateException("No known dimension type in " + file);
                }
                ChunkGenerator generator = ChunkGenerator.CODEC.read(map.get("generator")).getOrThrow();
                for (Holder<Biome> holder : generator.getBiomeSource().possibleBiomes()) {
                    if (holder instanceof Holder.Reference<Biome> reference) {
                        ResourceLocation biomeId = reference.key().location();
                        Biome biome = biomes.get(biomeId);
                        if (biome == null) {
                            throw new IllegalStateException("Unknown biome " + biomeId + " in " + file);
                        }
                        reference.bindValue(biome);
                        references.putIfAbsent(biomeId, reference);
                    }
                }
                ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
                levels.put(key, new ServerLevel(this, key, types.get(ResourceLocation.parse(typeId)), generator));
            } catch (Exception exception) {
                LOGGER.error("Couldn't load dimension {}", file, exception);
            }
        });
        for (ResourceLocation id : biomes.keySet()) {
            Holder.Reference<Biome> reference = references.computeIfAbsent(id, key ->
                    biomes.getHolderOrThrow(ResourceKey.create(Registries.BIOME, key)));
            reference.value().modifiableBiomeInfo().applyBiomeModifiers(reference, modifiers);
        }
    }

    /** Reads every file under the folder with the codec; one that fails is logged and left out. */
    private static <T> void readAll(ResourceManager resources, String folder, Codec<T> codec,
                                    java.util.function.BiConsumer<ResourceLocation, T> into) {
        resources.listResources(folder, file -> file.getPath().endsWith(".json")).forEach((file, resource) -> {
            try (Reader reader = resource.openAsReader()) {
                into.accept(idOf(file, folder), codec.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).getOrThrow());
            } catch (Exception exception) {
                LOGGER.error("Couldn't read {}", file, exception);
            }
        });
    }

    private static ResourceLocation idOf(ResourceLocation file, String folder) {
        String path = file.getPath();
        return ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring(folder.length() + 1, path.length() - ".json".length()));
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** A player joins: the login is posted on the game bus. */
    public void placeNewPlayer(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A dead player comes back whole at the overworld's spawn (0, 0), and the respawn is posted. */
    public void respawn(ServerPlayer player) {
        player.setHealth(player.getMaxHealth());
        player.teleportTo(overworld, 0.5D, overworld.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5D, 0.0F, 0.0F);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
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
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Prepares every listener in the background; each applies once all have prepared. */
    public void reloadResources() {
        List<PreparableReloadListener> listeners = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners();
        ResourceManager resources = new ResourceManager(dataPacks);
        reloadableRegistries = new ReloadableServerRegistries.Holder(loadLootTables(resources));
        recipeManager.load(resources);
        loadTags(resources);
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

    /**
     * Tags from tags/<registry path>/<name>.json, each a list of ids under "values", bound to the
     * registry whose path the file's path starts with.
     */
    private void loadTags(ResourceManager resources) {
        resources.listResources("tags", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath().substring("tags/".length(), file.getPath().length() - ".json".length());
            try (Reader reader = resource.openAsReader()) {
                java.util.List<ResourceLocation> values = new ArrayList<>();
                JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")
                        .forEach(value -> values.add(ResourceLocation.parse(value.getAsString())));
                registryAccess.bindTags(path, file.getNamespace(), values);
            } catch (Exception exception) {
                LOGGER.error("Couldn't parse tag {}", file, exception);
            }
        });
    }

    /** Biomes from worldgen/biome/<path>.json: whether they rain, or snow when cold. */
    private static Registry<Biome> loadBiomes(ResourceManager resources) {
        Registry<Biome> biomes = new Registry<>(Registries.BIOME);
        readAll(resources, "worldgen/biome", Biome.DIRECT_CODEC, (id, biome) -> Registry.register(biomes, id, biome));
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
