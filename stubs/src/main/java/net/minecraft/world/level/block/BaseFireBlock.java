// Stand-in for Minecraft's BaseFireBlock: fire of any kind, which burns without collision.
package net.minecraft.world.level.block;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(Properties properties) {
        super(properties);
    }
}
