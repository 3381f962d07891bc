// Stand-in for Minecraft's ParticleTypes: the vanilla particles that the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public final class ParticleTypes {
    /**
     * None of these types is put in BuiltInRegistries.PARTICLE_TYPE here, whereas the game
     * registers each one under its name.
     */
    public static final SimpleParticleType CLOUD = new SimpleParticleType(false);
    public static final SimpleParticleType END_ROD = new SimpleParticleType(false);
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType(false);
    public static final SimpleParticleType SMOKE = new SimpleParticleType(false);
    public static final SimpleParticleType PORTAL = new SimpleParticleType(false);
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType(true);
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType(true);
    public static final SimpleParticleType FLAME = new SimpleParticleType(false);
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(false) {
    };
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>(false) {
    };

    private ParticleTypes() {
    }
}
