// Stand-in for Minecraft's Blocks: air, the block of an empty position.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().replaceable());

    private Blocks() {
    }
}
