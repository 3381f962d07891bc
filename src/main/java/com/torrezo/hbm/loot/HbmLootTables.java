/*
 * Maps legacy pool names to loot table keys and uses those tables to pick single stacks or fill
 * containers. When a pool's table is missing, or a roll comes up empty, it falls back to the
 * BACKUP table. fillContainer fills at once when given a ServerLevel. For any other level accessor
 * it records a PendingFill in a shared concurrent queue, and tickPendingFills, called after every
 * server tick, replays those fills once their chunk is loaded. Every roll uses
 * chest loot params with only an origin set, and each roll contributes at most its first non-empty
 * stack.
 */
package com.torrezo.hbm.loot;

import com.torrezo.hbm.ReinhardtsHBM;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ReloadableServerRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "reinhardtshbm")
public final class HbmLootTables {
    /**
     * Pool names whose tables live under chests/safe/ with the pool_ prefix stripped; key() tests
     * membership with the raw upper-case name, before lower-casing.
     */
    private static final Set<String> SAFE_POOLS = Set.of("POOL_VAULT_RUSTY", "POOL_VAULT_STANDARD", "POOL_VAULT_REINFORCED", "POOL_VAULT_UNBREAKABLE");
    private static final ResourceKey<LootTable> BACKUP = key("BACKUP");
    private static final ConcurrentLinkedQueue<PendingFill> PENDING_FILLS = new ConcurrentLinkedQueue<>();
    // Pending fills are dropped after one in-game day.
    private static final long PENDING_FILL_TIMEOUT_TICKS = 24000L;

    private HbmLootTables() {
    }

    public static ResourceKey<LootTable> key(String legacyPool) {
        String lower = legacyPool.toLowerCase(Locale.ROOT);
        // For example POOL_VAULT_RUSTY becomes chests/safe/vault_rusty, while POOL_AMMO becomes
        // chests/pool_ammo with its prefix kept.
        String path = SAFE_POOLS.contains(legacyPool) ? "chests/safe/" + lower.substring("pool_".length()) : "chests/" + lower;
        return ResourceKey.create(Registries.LOOT_TABLE, ReinhardtsHBM.id(path));
    }

    public static List<String> containerPoolNames() {
        return CONTAINER_POOLS;
    }

    /**
     * Returns EMPTY when both the pool's table and BACKUP resolve to the empty table, or when the
     * single roll yields nothing; unlike container fills, an empty roll here is not retried on
     * BACKUP.
     */
    public static ItemStack randomStack(ServerLevel level, Vec3 position, String legacyPool, RandomSource random) {
        LootTable table = table(level, legacyPool);
        if (table == LootTable.EMPTY) {
            return ItemStack.EMPTY;
        }
        return firstStack(table, params(level, position), random);
    }

    /**
     * If the accessor is not itself a ServerLevel, nothing is written now. A block-entity
     * container is queued with its position, bounds, a seed drawn from random and the current game
     * time; any other container is skipped entirely.
     */
    public static void fillContainer(ServerLevelAccessor levelAccessor, Container container, String legacyPool, int min, int max, RandomSource random) {
        ServerLevel level = levelAccessor.getLevel();
        if (!(levelAccessor instanceof ServerLevel)) {
            if (container instanceof BlockEntity blockEntity) {
                // immutable() stops a mutable BlockPos from changing after it has been queued.
                PENDING_FILLS.add(new PendingFill(level.dimension(), blockEntity.getBlockPos().immutable(), legacyPool, min, max, random.nextLong(), level.getGameTime()));
            }
            return;
        }
        fillContainerNow(level, container, legacyPool, min, max, random);
    }

    /**
     * An entry is removed when its dimension is gone, it has waited past the timeout, its block is
     * no longer a container, the container already holds items, or it has just been filled. It
     * stays queued only while its position is unloaded.
     */
    public static void tickPendingFills(MinecraftServer server) {
        if (PENDING_FILLS.isEmpty()) {
            return;
        }

        // Age is measured against the overworld clock, whatever dimension the entry belongs to.
        long now = server.overworld().getGameTime();
        Iterator<PendingFill> iterator = PENDING_FILLS.iterator();
        while (iterator.hasNext()) {
            PendingFill pending = iterator.next();
            ServerLevel level = server.getLevel(pending.dimension());
            if (level == null || now - pending.queuedAt() > PENDING_FILL_TIMEOUT_TICKS) {
                iterator.remove();
                continue;
            }
            if (!level.isLoaded(pending.pos())) {
                continue;
            }

            BlockEntity blockEntity = level.getBlockEntity(pending.pos());
            if (!(blockEntity instanceof Container container)) {
                iterator.remove();
                continue;
            }
            // A container that already has contents is left alone, so a fill never lands on top of
            // existing items.
            if (!isEmpty(container)) {
                iterator.remove();
                continue;
            }
            // A fresh RandomSource from the stored seed gives this delayed fill its own
            // deterministic roll sequence.
            fillContainerNow(level, container, pending.pool(), pending.minStacks(), pending.maxStacks(), RandomSource.create(pending.seed()));
            iterator.remove();
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        tickPendingFills(event.getServer());
    }

    /**
     * Rolls count stacks, where count is min plus nextInt(max - min) when max exceeds min. For
     * example, min 2 and max 5 gives 2 + (0..2), so 2 to 4 stacks, and max itself is never
     * reached. A negative min counts as zero. Filling stops at the first stack that cannot be
     * inserted.
     */
    private static void fillContainerNow(ServerLevel level, Container container, String legacyPool, int min, int max, RandomSource random) {
        LootTable table = table(level, legacyPool);
        if (table == LootTable.EMPTY) {
            return;
        }
        // Containers that are not block entities roll with the world origin as their loot origin.
        Vec3 position = container instanceof BlockEntity blockEntity ? Vec3.atCenterOf(blockEntity.getBlockPos()) : Vec3.ZERO;
        LootParams params = params(level, position);
        LootTable fallback = level.getServer().reloadableRegistries().getLootTable(BACKUP);
        int count = Math.max(0, min);
        if (max > min) {
            count += random.nextInt(max - min);
        }
        for (int i = 0; i < count; i++) {
            ItemStack stack = firstStack(table, params, random);
            // An empty roll is retried once on BACKUP unless the table already is BACKUP.
            if (stack.isEmpty() && table != fallback) {
                stack = firstStack(fallback, params, random);
            }
            // A failed insert means no slot could take the remainder, so the remaining rolls are
            // abandoned.
            if (!stack.isEmpty() && !insert(container, stack)) {
                return;
            }
        }
    }

    private static boolean isEmpty(Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (!container.getItem(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up the key through the server's reloadable registries, so results follow datapack
     * reloads; a missing table comes back as LootTable.EMPTY and is swapped for BACKUP.
     */
    private static LootTable table(ServerLevel level, String legacyPool) {
        ReloadableServerRegistries.Holder registries = level.getServer().reloadableRegistries();
        LootTable table = registries.getLootTable(key(legacyPool));
        return table == LootTable.EMPTY ? registries.getLootTable(BACKUP) : table;
    }

    private static LootParams params(ServerLevel level, Vec3 position) {
        return new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, position)
                .create(LootContextParamSets.CHEST);
    }

    /**
     * Only the first non-empty stack of a roll is kept; any further stacks the same roll produces
     * are dropped.
     */
    private static ItemStack firstStack(LootTable table, LootParams params, RandomSource random) {
        for (ItemStack stack : table.getRandomItems(params, random)) {
            if (!stack.isEmpty()) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Places a copy of stack. The first placeable empty slot takes the whole remainder, while
     * matching partial stacks absorb what fits along the way. For example, a slot at 60 of 64
     * takes 4 of a 10 stack, and 6 carry on. Returns false when slots run out, leaving any partial
     * merges in place.
     */
    private static boolean insert(Container container, ItemStack stack) {
        if (stack.isEmpty()) {
            return true;
        }
        ItemStack remaining = stack.copy();
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (!container.canPlaceItem(i, remaining)) {
                continue;
            }
            ItemStack slot = container.getItem(i);
            if (slot.isEmpty()) {
                container.setItem(i, remaining);
                return true;
            }
            if (ItemStack.isSameItemSameComponents(slot, remaining) && slot.getCount() < slot.getMaxStackSize()) {
                int accepted = Math.min(remaining.getCount(), slot.getMaxStackSize() - slot.getCount());
                // grow changes the stack held in the slot directly, so setChanged is needed to
                // mark the container dirty.
                slot.grow(accepted);
                remaining.shrink(accepted);
                container.setChanged();
                if (remaining.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pool names returned by containerPoolNames; the four vault pools here also appear in
     * SAFE_POOLS and resolve under chests/safe/.
     */
    private static final List<String> CONTAINER_POOLS = List.of(
            "POOL_RED_PEDESTAL", "POOL_BLACK_SLAB", "POOL_BLACK_PART", "POOL_GENERIC", "POOL_MACHINE_PARTS",
            "POOL_FILING_CABINET", "POOL_BLUEPRINTS", "POOL_SUPPLIES", "POOL_AMMO", "POOL_ANTENNA",
            "POOL_EXPENSIVE", "POOL_NUKE_FUEL", "POOL_OFFICE_TRASH", "POOL_SOLID_FUEL", "POOL_VAULT_LAB",
            "POOL_VAULT_LOCKERS", "POOL_OIL_RIG", "POOL_RTG", "POOL_REPAIR_MATERIALS", "POOL_SILO",
            "POOL_VERTIBIRD", "POOL_WEAPONS", "POOL_NUKE_TRASH", "POOL_NUKE_MISC", "POOL_SPACESHIP",
            "POOL_METEOR_SAFE", "POOL_METEORITE_TREASURE", "POOL_VAULT_RUSTY", "POOL_VAULT_STANDARD",
            "POOL_VAULT_REINFORCED", "POOL_VAULT_UNBREAKABLE"
    );

    /**
     * Holds everything needed to redo a fill later: the seed stands in for the caller's
     * RandomSource, and queuedAt drives the timeout check.
     */
    private record PendingFill(ResourceKey<Level> dimension, BlockPos pos, String pool, int minStacks, int maxStacks, long seed, long queuedAt) {
    }
}
