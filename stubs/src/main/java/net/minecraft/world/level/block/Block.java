// Stand-in for Minecraft's Block: its state definition and default state.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import java.util.HashMap;
import java.util.Map;

public class Block extends BlockBehaviour implements ItemLike {
    /** The item of each block that has one, filled as block items are made. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    /** Setting a block with these flags tells its neighbours and the clients. */
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    /** Neighbours' shapes are not updated. */
    public static final int UPDATE_KNOWN_SHAPE = 16;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    /** Every state given an id so far, at its id. */
    private static final java.util.List<BlockState> STATE_IDS = new java.util.ArrayList<>();

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /** The state to place for this context, or null to refuse the placement. */
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    /** Called after an item placed this block. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** Whether the shape fills the whole cell, from (0, 0, 0) to (1, 1, 1). */
    public static boolean isShapeFullBlock(net.minecraft.world.phys.shapes.VoxelShape shape) {
        for (net.minecraft.world.phys.AABB box : shape.toAabbs()) {
            if (box.minX <= 0 && box.minY <= 0 && box.minZ <= 0 && box.maxX >= 1 && box.maxY >= 1 && box.maxZ >= 1) {
                return true;
            }
        }
        return false;
    }

    /** The number that stands for the state in packets and level events, given on first use. */
    public static synchronized int getId(BlockState state) {
        int id = STATE_IDS.indexOf(state);
        if (id < 0) {
            STATE_IDS.add(state);
            id = STATE_IDS.size() - 1;
        }
        return id;
    }

    /** What breaking the state at pos gives, rolled in the level for the breaker and tool. */
    public static java.util.List<ItemStack> getDrops(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos,
                                                     net.minecraft.world.level.block.entity.BlockEntity blockEntity,
                                                     net.minecraft.world.entity.Entity breaker, ItemStack tool) {
        return new java.util.ArrayList<>(state.getBlock().getDrops(state, new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, net.minecraft.world.phys.Vec3.atCenterOf(pos))));
    }

    @Override
    public Item asItem() {
        return BY_BLOCK.getOrDefault(this, net.minecraft.world.item.Items.AIR);
    }

    /** Drops the stack as an item lying at the block; nothing for an empty stack or off the server. */
    public static void popResource(net.minecraft.world.level.Level level, BlockPos pos, ItemStack stack) {
        if (!stack.isEmpty() && !level.isClientSide) {
            level.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, stack));
        }
    }
}
