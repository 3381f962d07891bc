// Stand-in for Minecraft's SoundType: the set of sounds a block makes.
package net.minecraft.world.level.block;

/**
 * Empty markers, told apart only by identity; vanilla types carry volume, pitch and sounds.
 */
public final class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType GRASS = new SoundType();
    public static final SoundType GLASS = new SoundType();
    public static final SoundType WOOL = new SoundType();
    public static final SoundType WOOD = new SoundType();
    public static final SoundType CHERRY_WOOD = new SoundType();
    public static final SoundType BAMBOO_WOOD = new SoundType();
    public static final SoundType NETHER_WOOD = new SoundType();
    public static final SoundType HANGING_SIGN = new SoundType();
    public static final SoundType CHERRY_WOOD_HANGING_SIGN = new SoundType();
    public static final SoundType BAMBOO_WOOD_HANGING_SIGN = new SoundType();
    public static final SoundType NETHER_WOOD_HANGING_SIGN = new SoundType();
    public static final SoundType CHISELED_BOOKSHELF = new SoundType();

    private SoundType() {
    }
}
