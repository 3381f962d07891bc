// Stand-in for Minecraft's MinecraftServer: the overworld and a level for each dimension in its data
// packs (dimension/*.json, with its dimension_type and the worldgen/biome files its biome source
// names, changed once by the neoforge/biome_modifier files), their ticks, logins and respawns, and
// the data reload that runs every listener collected by AddReloadListenerEvent over the data packs.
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
    private final Map<ResourceKey<Level>, ServerLevel> levels = new java.util.LinkedHashMap<>();
    private int tickCount;
    private final RecipeManager recipeManager = new RecipeManager();
    private ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder(Map.of());

    public MinecraftServer(List<Path> dataPacks) {
        this.dataPacks = dataPacks;
        levels.put(Level.OVERWORLD, overworld);
        loadDimensions(new ResourceManager(dataPacks));
    }

    /**
     * Creates a level for each dimension file whose generator reads, binds the biomes its biome
     * source names to the biome files, and runs the biome modifiers over every biome once.
     */
    private void loadDimensions(ResourceManager resources) {
        Map<ResourceLocation, Biome> biomes = new HashMap<>();
        readAll(resources, "worldgen/biome", Biome.DIRECT_CODEC, biomes::put);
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
                ResourceKey<Level> key = ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION, id);
                levels.put(key, new ServerLevel(this, key, types.get(ResourceLocation.parse(typeId)), generator, WORLD_SEED));
            } catch (Exception exception) {
                LOGGER.error("Couldn't load dimension {}", file, exception);
            }
        });
        biomes.forEach((id, biome) -> biome.modifiableBiomeInfo().applyBiomeModifiers(references.computeIfAbsent(id, key -> {
            Holder.Reference<Biome> reference = Holder.Reference.createStandAlone(
                    ResourceKey.create(net.minecraft.core.registries.Registries.BIOME, key));
            reference.bindValue(biome);
            return reference;
        }), modifiers));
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

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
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
