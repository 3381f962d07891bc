// Stand-in for AE2's GridHelper: creates managed grid nodes and finds in-world ones by position. A
// created node forms a grid of its own (the plain grid draws no cables between nodes); destroying
// it leaves that grid. The node's listener hears the power and grid changes.
package appeng.api.networking;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class GridHelper {
    private static final Map<Location, ManagedNode<?>> IN_WORLD = new HashMap<>();

    private GridHelper() {
    }

    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<? super T> listener) {
        return new ManagedNode<>(owner, listener);
    }

    /** The host of the created in-world node at the position, or null when there is none. */
    @Nullable
    public static IInWorldGridNodeHost getNodeHost(Level level, BlockPos pos) {
        // Looks up only nodes that create registered as in-world, whereas AE2 asks the block
        // entity at the position.
        ManagedNode<?> node = IN_WORLD.get(new Location(level, pos.immutable()));
        return node == null ? null : side -> side == null || node.exposedSides.contains(side) ? node : null;
    }

    private record Location(Level level, BlockPos pos) {
    }

    private static final class Grid implements IGrid {
        private final Set<IGridNode> nodes = new LinkedHashSet<>();

        @Override
        public Iterable<IGridNode> getNodes() {
            return nodes;
        }
    }

    private static final class ManagedNode<T> implements IManagedGridNode, IGridNode {
        private final T owner;
        private final IGridNodeListener<? super T> listener;
        private final Map<Class<?>, Object> services = new LinkedHashMap<>();
        private final Set<GridFlags> flags = EnumSet.noneOf(GridFlags.class);
        private Set<Direction> exposedSides = EnumSet.noneOf(Direction.class);
        private boolean inWorld;
        private ItemLike visual;
        private String tagName = "gn";
        private Grid grid;
        private Location location;

        private ManagedNode(T owner, IGridNodeListener<? super T> listener) {
            this.owner = owner;
            this.listener = listener;
        }

        @Override
        public IManagedGridNode setFlags(GridFlags... newFlags) {
            flags.clear();
            flags.addAll(List.of(newFlags));
            return this;
        }

        @Override
        public IManagedGridNode setInWorldNode(boolean inWorld) {
            this.inWorld = inWorld;
            return this;
        }

        @Override
        public IManagedGridNode setExposedOnSides(Set<Direction> sides) {
            exposedSides = sides.isEmpty() ? EnumSet.noneOf(Direction.class) : EnumSet.copyOf(sides);
            return this;
        }

        @Override
        public IManagedGridNode setVisualRepresentation(ItemLike visual) {
            this.visual = visual;
            return this;
        }

        @Override
        public IManagedGridNode setTagName(String tagName) {
            this.tagName = tagName;
            return this;
        }

        @Override
        public <S> IManagedGridNode addService(Class<S> serviceClass, S service) {
            services.put(serviceClass, service);
            return this;
        }

        @Override
        public void create(Level level, @Nullable BlockPos pos) {
            if (grid != null) {
                return;
            }
            grid = new Grid();
            grid.nodes.add(this);
            if (inWorld && pos != null) {
                location = new Location(level, pos.immutable());
                IN_WORLD.put(location, this);
            }
            listener.onStateChanged(owner, this, IGridNodeListener.State.POWER);
            listener.onGridChanged(owner, this);
        }

        @Override
        public void destroy() {
            if (grid == null) {
                return;
            }
            grid.nodes.remove(this);
            grid = null;
            if (location != null) {
                IN_WORLD.remove(location, this);
                location = null;
            }
            listener.onStateChanged(owner, this, IGridNodeListener.State.POWER);
            listener.onGridChanged(owner, this);
        }

        @Override
        public boolean isActive() {
            // Active here only means created and not yet destroyed. In AE2 a node is active only
            // when powered and, if it requires a channel, when it has one.
            return grid != null;
        }

        @Override
        public IGrid getGrid() {
            return grid;
        }

        @Override
        public <S> S getService(Class<S> serviceClass) {
            return serviceClass.cast(services.get(serviceClass));
        }

        /** Keeps the sides the node is exposed on under the node's tag name. */
        @Override
        public void saveToNBT(CompoundTag tag) {
            CompoundTag node = new CompoundTag();
            int mask = 0;
            for (Direction side : exposedSides) {
                mask |= 1 << side.ordinal();
            }
            node.putInt("exposed", mask);
            tag.put(tagName, node);
        }

        @Override
        public void loadFromNBT(CompoundTag tag) {
            if (!tag.contains(tagName, CompoundTag.TAG_COMPOUND)) {
                return;
            }
            int mask = tag.getCompound(tagName).getInt("exposed");
            exposedSides = EnumSet.noneOf(Direction.class);
            for (Direction side : Direction.values()) {
                if ((mask & 1 << side.ordinal()) != 0) {
                    exposedSides.add(side);
                }
            }
        }
    }
}
