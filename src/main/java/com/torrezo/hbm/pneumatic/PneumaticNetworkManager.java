/*
 * Groups connected pneumatic blocks into components using a flood fill. Each component is cached
 * per server level and keyed by packed block position. Every query calls component(), which
 * returns the cached component or rebuilds it. storages() then lists the loaded storage nodes that
 * are reachable from the accessor, nearest first, and snapshot, insert, extract and available work
 * over those nodes. A global counter stamps revisions: a component gets a fresh one when it is
 * built, when insert or extract actually moves items, and when markContentsChanged is called.
 * invalidate drops cached components at a position and its neighbours, so the next query rebuilds
 * them.
 */
package com.torrezo.hbm.pneumatic;

import com.torrezo.hbm.block.PipeAnchorBlock;
import com.torrezo.hbm.block.PneumaticStorageBlock;
import com.torrezo.hbm.block.PneumaticTubeBlock;
import com.torrezo.hbm.blockentity.PipeAnchorBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Server-only aggregate view of a connected pneumatic tube network.
 */
public final class PneumaticNetworkManager {
    /**
     * Weak keys let the cache for an unloaded level be collected. Access goes through state(),
     * which synchronizes on this map.
     */
    private static final Map<ServerLevel, LevelState> STATES = new WeakHashMap<>();
    /**
     * Shared by all levels and components and only ever incremented, so every newly stamped
     * revision differs from all earlier ones.
     */
    private static long nextRevision = 1L;

    private PneumaticNetworkManager() {
    }

    public record Entry(ItemStack stack, long amount) {
        /**
         * Normalizes each entry: the stack keeps only item and components (its count becomes 1),
         * and a negative amount becomes 0.
         */
        public Entry {
            stack = stack.copyWithCount(1);
            amount = Math.max(0L, amount);
        }
    }

    public record Snapshot(long revision, List<Entry> entries) {
    }

    /**
     * Merges slot amounts across all reachable storages into one entry per item and components
     * pair. It finds the existing entry by a linear scan of the list built so far.
     */
    public static Snapshot snapshot(ServerLevel level, BlockPos accessor) {
        Component component = component(level, accessor);
        List<Entry> entries = new ArrayList<>();
        for (PneumaticStorageNode storage : storages(level, component, accessor)) {
            for (int slot = 0; slot < storage.pneumaticSlotCount(); slot++) {
                ItemStack prototype = storage.pneumaticPrototype(slot);
                long amount = storage.pneumaticAmount(slot);
                if (prototype.isEmpty() || amount <= 0L) {
                    continue;
                }
                Entry existing = null;
                for (Entry entry : entries) {
                    if (ItemStack.isSameItemSameComponents(entry.stack(), prototype)) {
                        existing = entry;
                        break;
                    }
                }
                if (existing == null) {
                    entries.add(new Entry(prototype, amount));
                } else {
                    int index = entries.indexOf(existing);
                    // Entry is immutable, so the merged total replaces the old entry at its index.
                    // saturatedAdd caps the sum at Long.MAX_VALUE.
                    entries.set(index, new Entry(existing.stack(), saturatedAdd(existing.amount(), amount)));
                }
            }
        }
        // Sorts by amount descending, then by registry id string; for example, 64 of one item
        // comes before 10 of another. Entries with the same id but different components compare
        // equal, and List.sort is stable, so they keep the order in which they were found.
        entries.sort(Comparator.comparingLong(Entry::amount).reversed()
                .thenComparing(entry -> BuiltInRegistries.ITEM.getKey(entry.stack().getItem()).toString()));
        // The revision lets callers tell whether a snapshot still matches the component. The list
        // is an immutable copy.
        return new Snapshot(component.revision, List.copyOf(entries));
    }

    /**
     * Returns the amount that could not be inserted. An empty stack or a non-positive amount
     * inserts nothing and returns the amount clamped at zero, so -5 returns 0 and an empty stack
     * with 10 returns 10.
     */
    public static long insert(ServerLevel level, BlockPos accessor, ItemStack stack,
                              long amount, boolean simulate) {
        if (stack.isEmpty() || amount <= 0L) {
            return Math.max(0L, amount);
        }
        Component component = component(level, accessor);
        long remaining = amount;
        List<PneumaticStorageNode> storages = storages(level, component, accessor);
        // Slots already holding a matching item are filled first, all other
        // slots afterwards; storages are visited from nearest to farthest.
        for (int pass = 0; pass < 2 && remaining > 0L; pass++) {
            for (PneumaticStorageNode storage : storages) {
                for (int slot = 0; slot < storage.pneumaticSlotCount() && remaining > 0L; slot++) {
                    ItemStack prototype = storage.pneumaticPrototype(slot);
                    boolean occupiedMatch = !prototype.isEmpty()
                            && ItemStack.isSameItemSameComponents(prototype, stack);
                    // Pass 0 takes matching occupied slots, pass 1 every other slot.
                    if ((pass == 0) == occupiedMatch) {
                        // pneumaticInsert returns the new remainder, which is passed to the next
                        // slot.
                        remaining = storage.pneumaticInsert(slot, stack, remaining, simulate);
                    }
                }
            }
        }
        // A simulated call, or one that moved nothing, leaves the revision unchanged.
        if (!simulate && remaining != amount) {
            component.revision = nextRevision++;
        }
        return remaining;
    }

    /**
     * Returns the amount actually extracted, taking from storages nearest first and from slots in
     * index order. Asking for 100 when the nearest storage gives 60 and the next gives 70 takes 60
     * and then 40, and returns 100.
     */
    public static long extract(ServerLevel level, BlockPos accessor, ItemStack stack,
                               long amount, boolean simulate) {
        if (stack.isEmpty() || amount <= 0L) {
            return 0L;
        }
        Component component = component(level, accessor);
        long remaining = amount;
        for (PneumaticStorageNode storage : storages(level, component, accessor)) {
            int slot = 0;
            while (slot < storage.pneumaticSlotCount() && remaining > 0L) {
                // pneumaticExtract returns the amount it took, which is subtracted from what is
                // still owed.
                remaining -= storage.pneumaticExtract(slot, stack, remaining, simulate);
                slot++;
            }
            // Once the request is met, farther storages are not visited.
            if (remaining <= 0L) {
                break;
            }
        }
        long extracted = amount - remaining;
        if (!simulate && extracted > 0L) {
            component.revision = nextRevision++;
        }
        return extracted;
    }

    /**
     * Sums the amounts in every slot whose prototype matches the stack's item and components,
     * saturating at Long.MAX_VALUE.
     */
    public static long available(ServerLevel level, BlockPos accessor, ItemStack stack) {
        if (stack.isEmpty()) {
            return 0L;
        }
        long amount = 0L;
        Component component = component(level, accessor);
        for (PneumaticStorageNode storage : storages(level, component, accessor)) {
            for (int slot = 0; slot < storage.pneumaticSlotCount(); slot++) {
                ItemStack prototype = storage.pneumaticPrototype(slot);
                if (!prototype.isEmpty() && ItemStack.isSameItemSameComponents(prototype, stack)) {
                    amount = saturatedAdd(amount, storage.pneumaticAmount(slot));
                }
            }
        }
        return amount;
    }

    /**
     * Stamps a new revision on the cached component that contains pos. On a client level, or when
     * no component is cached for pos, nothing happens.
     */
    public static void markContentsChanged(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        LevelState state = state(serverLevel);
        Component component = state.byPosition.get(pos.asLong());
        if (component != null) {
            component.revision = nextRevision++;
        }
    }

    /**
     * Removes from the cache the components at pos and at its six neighbours. The identity set
     * keeps each component once even when several of those positions share it. Neighbours are
     * included because a block placed or removed here can join or split their networks.
     */
    public static void invalidate(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        LevelState state = state(serverLevel);
        Set<Component> affected = Collections.newSetFromMap(new IdentityHashMap<>());
        Component own = state.byPosition.get(pos.asLong());
        if (own != null) {
            affected.add(own);
        }
        for (Direction direction : Direction.values()) {
            Component adjacent = state.byPosition.get(pos.relative(direction).asLong());
            if (adjacent != null) {
                affected.add(adjacent);
            }
        }
        for (Component component : affected) {
            for (long member : component.members) {
                // A member is removed only while the map still points to this same component, so
                // entries belonging to a different component are left alone.
                if (state.byPosition.get(member) == component) {
                    state.byPosition.remove(member);
                }
            }
        }
    }

    /**
     * Breadth-first search over pneumatic blocks, starting at origin. If origin is not pneumatic,
     * the result has no members and nothing is cached, so every such call runs the search again
     * and finds no storages.
     */
    private static Component component(ServerLevel level, BlockPos origin) {
        LevelState state = state(level);
        Component cached = state.byPosition.get(origin.asLong());
        if (cached != null) {
            return cached;
        }

        Set<Long> members = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin.immutable());
        while (!queue.isEmpty()) {
            BlockPos current = queue.removeFirst();
            long packed = current.asLong();
            if (members.contains(packed) || !level.hasChunkAt(current)
                    || !isPneumatic(level.getBlockState(current))) {
                continue;
            }
            members.add(packed);
            for (Direction direction : Direction.values()) {
                BlockPos adjacent = current.relative(direction);
                // Neighbours in unloaded chunks are skipped, so the cached component covers only
                // the loaded part of a network until it is invalidated.
                if (members.contains(adjacent.asLong()) || !level.hasChunkAt(adjacent)) {
                    continue;
                }
                // The step requires both the current block and the neighbour to accept the
                // connection on their facing sides.
                if (canTraverse(level, current, direction)) {
                    queue.addLast(adjacent.immutable());
                }
            }
            // Anchor links join positions that are not adjacent. A link is followed only if the
            // remote anchor is also pneumatic and lists current among its own links.
            if (level.getBlockEntity(current) instanceof PipeAnchorBlockEntity anchor
                    && anchor.kind() == PipeAnchorBlock.Kind.PNEUMATIC) {
                for (BlockPos link : anchor.networkLinks()) {
                    if (!members.contains(link.asLong()) && level.hasChunkAt(link)
                            && level.getBlockEntity(link) instanceof PipeAnchorBlockEntity remote
                            && remote.kind() == PipeAnchorBlock.Kind.PNEUMATIC
                            && remote.networkLinks().contains(current)) {
                        queue.addLast(link.immutable());
                    }
                }
            }
        }

        // All members map to this one object, which lets invalidate compare entries by identity.
        Component created = new Component(members, nextRevision++);
        for (long member : members) {
            state.byPosition.put(member, created);
        }
        return created;
    }

    /**
     * Keeps only members in loaded chunks whose block entity is a PneumaticStorageNode that
     * reports being available from accessor. It sorts them by squared distance from each node's
     * pneumatic position to accessor.
     */
    private static List<PneumaticStorageNode> storages(ServerLevel level, Component component, BlockPos accessor) {
        List<PneumaticStorageNode> result = new ArrayList<>();
        for (long packedPosition : component.members) {
            BlockPos pos = BlockPos.of(packedPosition);
            if (!level.hasChunkAt(pos)) {
                continue;
            }
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof PneumaticStorageNode storage
                    && storage.pneumaticAvailableFrom(accessor)) {
                result.add(storage);
            }
        }
        result.sort(Comparator.comparingDouble(storage -> storage.pneumaticPosition().distSqr(accessor)));
        return result;
    }

    private static boolean isPneumatic(BlockState state) {
        return state.getBlock() instanceof PneumaticTubeBlock
                || state.getBlock() instanceof PneumaticStorageBlock
                || state.getBlock() instanceof PipeAnchorBlock anchor
                    && anchor.kind() == PipeAnchorBlock.Kind.PNEUMATIC;
    }

    private static boolean canTraverse(ServerLevel level, BlockPos origin, Direction direction) {
        BlockPos target = origin.relative(direction);
        return acceptsConnection(level.getBlockState(origin), direction)
                && acceptsConnection(level.getBlockState(target), direction.getOpposite());
    }

    /**
     * An anchor accepts a connection only on the side opposite its FACING: with FACING north, only
     * the south side connects. Every other pneumatic block accepts any side.
     */
    private static boolean acceptsConnection(BlockState state, Direction side) {
        if (state.getBlock() instanceof PipeAnchorBlock anchor) {
            return anchor.kind() == PipeAnchorBlock.Kind.PNEUMATIC
                    && ((Direction) state.getValue((Property) PipeAnchorBlock.FACING)).getOpposite() == side;
        }
        return isPneumatic(state);
    }

    private static LevelState state(ServerLevel level) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(level, ignored -> new LevelState());
        }
    }

    /**
     * Caps overflow: Long.MAX_VALUE - 5 plus 10 returns Long.MAX_VALUE. The check applies only
     * when right is positive.
     */
    private static long saturatedAdd(long left, long right) {
        if (right > 0L && left > Long.MAX_VALUE - right) {
            return Long.MAX_VALUE;
        }
        return left + right;
    }

    private static final class LevelState {
        /**
         * Maps a packed BlockPos long to the cached component containing that position.
         */
        private final Map<Long, Component> byPosition = new HashMap<>();
    }

    private static final class Component {
        private final Set<Long> members;
        private long revision;

        private Component(Set<Long> members, long revision) {
            // Stores an immutable copy of the member set, while revision stays mutable for later
            // stamps.
            this.members = Set.copyOf(members);
            this.revision = revision;
        }
    }
}
