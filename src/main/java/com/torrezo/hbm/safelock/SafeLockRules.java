/*
 * Holds safe-lock difficulty rules keyed by resource location. A mutable map starts as a copy of
 * the built-in rules, and lookups fall back to a default rule when an id is missing. The reload
 * listener, added on each reload-listener event, parses datapack JSON on the background executor
 * and waits at the preparation barrier. It then resets the map to the built-ins and overlays the
 * parsed entries on the game executor, so a datapack file replaces a built-in rule with the same
 * id.
 */
package com.torrezo.hbm.safelock;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.ReinhardtsHBM;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

/**
 * 难度规则定义.
 *
 * <p>内建规则通过代码注册, datapack 可通过
 * data/&lt;namespace&gt;/safe_lock/&lt;id&gt;.json 覆盖或新增.
 */
public record SafeLockRules(
        int size,
        int minPalette,
        int maxPalette,
        int lockedPieces,
        int shapeTier,
        String lootPool
) {

    /**
     * Only size is required, and it must lie in 5 to 9; the other fields take their defaults when
     * absent. A value outside its range fails the parse, and load logs that file and skips it.
     */
    public static final Codec<SafeLockRules> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(5, 9).fieldOf("size").forGetter(SafeLockRules::size),
            Codec.intRange(2, 20).optionalFieldOf("min_palette", 4).forGetter(SafeLockRules::minPalette),
            Codec.intRange(2, 20).optionalFieldOf("max_palette", 6).forGetter(SafeLockRules::maxPalette),
            Codec.intRange(0, 6).optionalFieldOf("locked_pieces", 2).forGetter(SafeLockRules::lockedPieces),
            Codec.intRange(1, 3).optionalFieldOf("shape_tier", 2).forGetter(SafeLockRules::shapeTier),
            Codec.STRING.optionalFieldOf("loot_pool", "POOL_VAULT_STANDARD").forGetter(SafeLockRules::lootPool)
    ).apply(instance, SafeLockRules::new));

    /** 未知难度时使用的兜底规则. */
    private static final SafeLockRules DEFAULT = new SafeLockRules(6, 4, 6, 2, 2, "POOL_VAULT_STANDARD");

    /**
     * Keys go through id(), so "hard" becomes the mod namespace with path "safe_lock/hard", the
     * same id load builds from data/<namespace>/safe_lock/hard.json.
     */
    private static final Map<ResourceLocation, SafeLockRules> BUILTIN = Map.of(
            id("easy"), new SafeLockRules(5, 3, 4, 0, 1, "POOL_VAULT_RUSTY"),
            id("normal"), new SafeLockRules(6, 5, 6, 2, 2, "POOL_VAULT_STANDARD"),
            id("hard"), new SafeLockRules(7, 7, 8, 3, 3, "POOL_VAULT_REINFORCED"),
            id("impossible"), new SafeLockRules(8, 9, 10, 4, 3, "POOL_VAULT_UNBREAKABLE")
    );

    /**
     * Seeded from BUILTIN so that get works before any reload has run; the reload listener
     * replaces its contents on the game executor.
     */
    private static final Map<ResourceLocation, SafeLockRules> RULES = new HashMap<>(BUILTIN);

    /**
     * Never returns null: an unknown id yields DEFAULT rather than a built-in rule.
     */
    public static SafeLockRules get(ResourceLocation id) {
        SafeLockRules rules = RULES.get(id);
        return rules != null ? rules : DEFAULT;
    }

    /** 根据战利品池返回锁修正系数 (0‒1). */
    public static double lockModForLootPool(String lootPool) {
        // Any pool not listed, such as "POOL_VAULT_STANDARD", gets 0.1; a null argument throws
        // NullPointerException from the string switch.
        return switch (lootPool) {
            case "POOL_VAULT_RUSTY" -> 1.0;
            case "POOL_VAULT_REINFORCED" -> 0.02;
            case "POOL_VAULT_UNBREAKABLE" -> 0.0;
            default -> 0.1;
        };
    }

    public static void onAddReloadListener(AddReloadListenerEvent event) {
        event.addListener(new ReloadListener());
    }

    private static ResourceLocation id(String path) {
        return ReinhardtsHBM.id("safe_lock/" + path);
    }

    /** data/&lt;namespace&gt;/safe_lock/&lt;id&gt;.json → 注册为同名规则, 覆盖同名内建规则. */
    private static final class ReloadListener implements PreparableReloadListener {
        @Override
        public CompletableFuture<Void> reload(PreparationBarrier stage,
                                              ResourceManager resources,
                                              ProfilerFiller preparations,
                                              ProfilerFiller reloadProfiler,
                                              Executor backgroundExecutor,
                                              Executor gameExecutor) {
            // Parsing happens off the game thread, and stage::wait holds the result until every
            // listener has finished preparing, so the map only changes during the apply phase.
            return CompletableFuture.supplyAsync(() -> load(resources), backgroundExecutor)
                    .thenCompose(stage::wait)
                    .thenAcceptAsync(loaded -> {
                        // Clearing first and then re-adding BUILTIN means rules from a removed
                        // datapack file disappear, while a loaded entry put last wins over a
                        // built-in with the same id.
                        RULES.clear();
                        RULES.putAll(BUILTIN);
                        RULES.putAll(loaded);
                    }, gameExecutor);
        }

        private Map<ResourceLocation, SafeLockRules> load(ResourceManager resources) {
            Map<ResourceLocation, SafeLockRules> loaded = new HashMap<>();
            Map<ResourceLocation, Resource> files = resources.listResources(
                    "safe_lock", loc -> loc.getPath().endsWith(".json"));
            for (var entry : files.entrySet()) {
                ResourceLocation file = entry.getKey();
                String path = file.getPath();
                // Strips the folder prefix and the extension, so "safe_lock/hard.json" gives
                // "hard" and "safe_lock/a/b.json" gives "a/b"; the id keeps the file's own
                // namespace.
                String name = path.substring("safe_lock/".length(),
                        path.length() - ".json".length());
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                        file.getNamespace(), "safe_lock/" + name);
                // A bad file is caught here, logged, and left out, while the other files still
                // load; getOrThrow turns a codec error into an exception.
                try (Reader reader = entry.getValue().openAsReader()) {
                    SafeLockRules rules = CODEC.parse(JsonOps.INSTANCE,
                            JsonParser.parseReader(reader)).getOrThrow();
                    loaded.put(id, rules);
                } catch (Exception exception) {
                    ReinhardtsHBM.LOGGER.error("Failed to load safe lock rules {}", file, exception);
                }
            }
            return loaded;
        }
    }
}
