// Stand-in for Minecraft's VineBlock: vines on a wall.
package net.minecraft.world.level.block;

public class VineBlock extends Block {
    public VineBlock(Properties properties) {
        super(properties);
    }
}
