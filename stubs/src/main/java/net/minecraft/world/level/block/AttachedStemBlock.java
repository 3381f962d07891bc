// Stand-in for Minecraft's AttachedStemBlock: a fully grown stem bent toward the fruit beside it.
package net.minecraft.world.level.block;

public class AttachedStemBlock extends Block {
    public AttachedStemBlock(Properties properties) {
        super(properties);
    }
}
