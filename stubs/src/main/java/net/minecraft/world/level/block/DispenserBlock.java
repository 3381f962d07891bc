// Stand-in for Minecraft's DispenserBlock: the facing of a dispenser and the behaviours registered per item.
package net.minecraft.world.level.block;

import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import java.util.IdentityHashMap;
import java.util.Map;

public class DispenserBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final Map<Item, DispenseItemBehavior> DISPENSER_REGISTRY = new IdentityHashMap<>();

    private DispenserBlock() {
    }

    public static void registerBehavior(Item item, DispenseItemBehavior behavior) {
        DISPENSER_REGISTRY.put(item, behavior);
    }
}
