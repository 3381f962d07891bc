// Stand-in for Minecraft's DispenserBlock: a block that faces any way, and the behaviours registered per item that it fires.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Only FACING is defined here; vanilla dispensers also carry a TRIGGERED property, false by
 * default.
 */
public class DispenserBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final Map<Item, DispenseItemBehavior> DISPENSER_REGISTRY = new IdentityHashMap<>();

    public DispenserBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    public static void registerBehavior(Item item, DispenseItemBehavior behavior) {
        DISPENSER_REGISTRY.put(item, behavior);
    }
}
