/*
 * Client-side smoke particle that starts small and translucent, rises, drifts sideways with
 * growing random wobble, swells and fades to invisible before it is removed. The Provider builds
 * one particle per spawn request and passes the three speed arguments through as an RGB tint
 * rather than as a velocity. Each tick saves the previous position, derives alpha and size from
 * the fraction of life used, adjusts velocity, removes the particle at the end of its lifetime,
 * and otherwise moves it and damps the velocity.
 */
package com.torrezo.hbm.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

import org.jetbrains.annotations.Nullable;

/**
 * Atmospheric tower smoke: a translucent, tinted billboard that rises, drifts sideways with a
 * random wobble, grows and fades out over roughly 100-150 ticks.
 */
public final class AtmosphericEmitterTowerParticle extends TextureSheetParticle {

    private static final float BASE_SCALE = 0.375f;
    private static final float MAX_SCALE = 3.0f;
    private static final float LIFT = 0.5f;
    private static final float STRAFE = 0.075f;
    private static final float ALPHA = 0.25f;

    private AtmosphericEmitterTowerParticle(ClientLevel level, double x, double y, double z,
                                            double sx, double sy, double sz, SpriteSet sprites) {
        super(level, x, y, z);
        this.setSprite(sprites.get(this.random));
        // The spawn "speed" arguments become the colour multipliers, so callers pass a tint in the
        // 0..1 range instead of a motion vector.
        this.setColor((float) sx, (float) sy, (float) sz);
        this.alpha = ALPHA;
        this.quadSize = BASE_SCALE;
        // The lifetime is 100 to 149 ticks, so it is never zero and the division in tick() is
        // always defined.
        this.lifetime = 100 + this.random.nextInt(50);
        // Initial upward drift; hasPhysics=false disables block collision.
        this.yd = 0.2D;
        this.hasPhysics = false;
    }

    @Override
    public void tick() {
        // The old position is stored before anything moves so that the renderer can interpolate
        // between the last and current tick.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // Runs from 0 at spawn to just under 1, because the age is checked against the lifetime
        // after it is incremented.
        float life = (float) this.age / this.lifetime;
        // Fades linearly from 0.25 to 0; for example, at life 0.5 the alpha is 0.125.
        this.alpha = ALPHA - life * ALPHA;

        // Quadratic growth curve over the particle's lifetime.
        float s = MAX_SCALE * life - BASE_SCALE;
        // At life 0, s is -0.375 and the size is 0.515625. It shrinks to the 0.375 minimum at life
        // 0.125, then grows to about 7.27 at life 1.
        this.quadSize = BASE_SCALE + (float) Math.pow(s, 2);

        this.age++;
        // The particle speeds up by 0.01 per tick, but the 0.925 damping below pulls it back each
        // tick, which limits how fast it climbs.
        if (this.yd < LIFT) this.yd += 0.01D;
        // Sideways drift plus Gaussian wobble, both growing with age.
        this.xd += this.random.nextGaussian() * STRAFE * life + 0.02D * life;
        this.zd += this.random.nextGaussian() * STRAFE * life - 0.01D * life;

        // The particle is removed before it moves, so the final tick does not move it.
        if (this.age >= this.lifetime) {
            this.remove();
            return;
        }

        this.move(this.xd, this.yd, this.zd);
        this.xd *= 0.925D;
        this.yd *= 0.925D;
        this.zd *= 0.925D;
    }

    @Override
    public ParticleRenderType getRenderType() {
        // The translucent sheet is needed for the fading alpha to blend rather than cut out.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /**
     * Holds the sprite set that the particle engine supplies and gives it to each new particle,
     * which picks one sprite at random.
     */
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public @Nullable Particle createParticle(SimpleParticleType type, ClientLevel level,
                                                 double x, double y, double z,
                                                 double sx, double sy, double sz) {
            return new AtmosphericEmitterTowerParticle(level, x, y, z, sx, sy, sz, this.sprites);
        }
    }
}
