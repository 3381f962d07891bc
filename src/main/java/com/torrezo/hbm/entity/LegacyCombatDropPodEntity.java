/*
 * Runs a falling drop pod that carries a saved entity tag and releases copies of that entity where
 * it lands. The server drops the pod up to four blocks per tick until it finds a solid block, then
 * snaps it onto that block and seeds the visual tilt from the block's coordinates. After a fixed
 * wait it opens its hatches and spawns the payload once. The state that clients need (colour,
 * hatch angles, landing flag, tilt) goes through synced entity data, while the payload, count and
 * timers stay on the server and are written to the save tag.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.registry.HbmEntityTypes;
import com.torrezo.hbm.registry.HbmSoundEvents;

import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class LegacyCombatDropPodEntity extends Entity {
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.defineId(LegacyCombatDropPodEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> HATCH_ONE =
            SynchedEntityData.defineId(LegacyCombatDropPodEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> HATCH_TWO =
            SynchedEntityData.defineId(LegacyCombatDropPodEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> LANDED =
            SynchedEntityData.defineId(LegacyCombatDropPodEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Float> YAW_JITTER =
            SynchedEntityData.defineId(LegacyCombatDropPodEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> PITCH_JITTER =
            SynchedEntityData.defineId(LegacyCombatDropPodEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> ROLL_JITTER =
            SynchedEntityData.defineId(LegacyCombatDropPodEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Never synced to clients; only the server reads it, when releasing the payload and when
     * saving.
     */
    private CompoundTag payload;
    private int amount;
    /**
     * Ticks to wait after touching down before the hatches start opening; reset to 40 again at the
     * moment of landing.
     */
    private int landingDelay = 40;
    /**
     * Server-side copy of the LANDED flag, kept so it can be saved; both are set together on
     * landing and on load.
     */
    private boolean landed;
    /**
     * Set before any spawning, so the payload is released at most once, even across a save and
     * reload.
     */
    private boolean payloadReleased;

    public LegacyCombatDropPodEntity(EntityType<? extends LegacyCombatDropPodEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
        setInvulnerable(false);
    }

    /**
     * The position is set before the payload, and the payload setter clamps its inputs.
     */
    public LegacyCombatDropPodEntity(Level level, Vec3 position, CompoundTag payload, int amount, int color) {
        this(HbmEntityTypes.COMBAT_DROP_POD.get(), level);
        setPos(position);
        setPayload(payload, amount, color);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(COLOR, 0);
        builder.define(HATCH_ONE, 0.0F);
        builder.define(HATCH_TWO, 0.0F);
        builder.define(LANDED, false);
        builder.define(YAW_JITTER, 0.0F);
        builder.define(PITCH_JITTER, 0.0F);
        builder.define(ROLL_JITTER, 0.0F);
    }

    public int color() {
        return entityData.get(COLOR);
    }

    public float hatchOne() {
        return entityData.get(HATCH_ONE);
    }

    public float hatchTwo() {
        return entityData.get(HATCH_TWO);
    }

    public float yawJitter() {
        return entityData.get(YAW_JITTER);
    }

    public float pitchJitter() {
        return entityData.get(PITCH_JITTER);
    }

    public float rollJitter() {
        return entityData.get(ROLL_JITTER);
    }

    public boolean landed() {
        return entityData.get(LANDED);
    }

    public void setPayload(CompoundTag entityData, int amount, int color) {
        // The tag is copied, so later changes to the caller's tag don't reach the pod.
        this.payload = entityData == null ? null : entityData.copy();
        this.amount = Math.max(0, amount);
        // The colour is clamped to 0..2, so 5 becomes 2 and -1 becomes 0.
        this.entityData.set(COLOR, Math.max(0, Math.min(2, color)));
    }

    @Override
    public void tick() {
        super.tick();
        // Gravity is turned off again on every tick, so all vertical motion comes from the
        // explicit setPos steps.
        setNoGravity(true);

        if (!entityData.get(LANDED)) {
            if (level().isClientSide) {
                // Until LANDED arrives from the server, the client moves the pod down four blocks
                // per tick, matching the server's four one-block steps.
                setPos(getX(), getY() - 4.0, getZ());
            } else {
                tickDescent();
            }
            return;
        }

        if (level().isClientSide) {
            return;
        }

        // While the delay runs, the hatches stay shut and the payload is held back; about two
        // seconds at 20 ticks per second.
        if (landingDelay > 0) {
            landingDelay--;
            return;
        }

        // Each tick closes 20% of the remaining gap, so a hatch goes 0 → 18 → 32.4 → … and only
        // approaches ±90 without reaching it.
        entityData.set(HATCH_ONE, approach(entityData.get(HATCH_ONE), 90.0F));
        entityData.set(HATCH_TWO, approach(entityData.get(HATCH_TWO), -90.0F));
        if (!payloadReleased) {
            releasePayload();
        }
    }

    private void tickDescent() {
        // The pod moves in four one-block steps rather than one four-block jump, so it cannot pass
        // through a single-block floor within one tick.
        for (int step = 0; step < 4; step++) {
            // The block probed sits one block above the pod's position, shifted half a block
            // toward negative x and z.
            BlockPos obstruction = BlockPos.containing(getX() - 0.5, getY() + 1.0, getZ() - 0.5);
            if (!level().getBlockState(obstruction).isAir()) {
                landed = true;
                entityData.set(LANDED, true);
                landingDelay = 40;
                setDeltaMovement(Vec3.ZERO);
                // The int arithmetic may wrap around. The same block always gives the same seed,
                // and so the same tilt and impact pitch; for example, block (0,5,0) gives seed 5 ×
                // 27644437 = 138222185.
                int seed = (obstruction.getY() + obstruction.getZ() * 27_644_437)
                        * 27_644_437 + obstruction.getX();
                Random random = new Random(seed);
                entityData.set(YAW_JITTER, (float) (random.nextDouble() * 360.0));
                entityData.set(PITCH_JITTER, (float) (random.nextDouble() * 8.0));
                entityData.set(ROLL_JITTER, (float) (random.nextDouble() * 6.0));
                // The pod is centred on the struck block and raised 1.25 above its base.
                setPos(obstruction.getX() + 0.5, obstruction.getY() + 1.25, obstruction.getZ() + 0.5);
                level().playSound(null, getX(), getY(), getZ(), HbmSoundEvents.METAL_IMPACT.get(),
                        SoundSource.HOSTILE, 10.0F, 0.5F + random.nextFloat() * 0.5F);
                return;
            }
            setPos(getX(), getY() - 1.0, getZ());
        }

        // A pod that finds nothing is removed once it falls 16 blocks below the world's minimum
        // build height.
        if (getY() < level().getMinBuildHeight() - 16.0) {
            discard();
        }
    }

    private void releasePayload() {
        payloadReleased = true;
        // Nothing spawns when there is no payload, the count is zero, or the level is not a server
        // level, but the door sound still plays.
        if (payload != null && amount > 0 && level() instanceof ServerLevel server) {
            for (int index = 0; index < amount; index++) {
                Entity entity = loadPayloadEntity(server, payload);
                if (entity != null) {
                    // Every copy is loaded from the same tag, so copies after the first get a
                    // fresh UUID; the first keeps whatever UUID the tag holds.
                    if (index > 0) {
                        entity.setUUID(UUID.randomUUID());
                    }
                    // Spawned entities appear a quarter block below the pod's own position.
                    entity.setPos(getX(), getY() - 0.25, getZ());
                    server.addFreshEntity(entity);
                }
            }
        }
        // The count is zeroed, so a saved pod records that nothing is left to release.
        amount = 0;
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.IRON_DOOR_OPEN,
                SoundSource.HOSTILE, 10.0F, 0.9F);
    }

    private static Entity loadPayloadEntity(ServerLevel level, CompoundTag tag) {
        // Type 8 is the NBT string tag. The method returns null when the id is missing, can't be
        // parsed, isn't a registered entity type, or the type can't create an entity.
        if (!tag.contains("id", 8)) {
            return null;
        }
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null) {
            return null;
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        if (type == null) {
            return null;
        }
        Entity entity = type.create(level);
        if (entity == null) {
            return null;
        }
        // The entity loads from a copy, so the pod's stored payload stays untouched between the
        // several loads.
        entity.load(tag.copy());
        return entity;
    }

    private static float approach(float current, float target) {
        return current + (target - current) * 0.2F;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (payload != null) {
            tag.put("payload", payload.copy());
        }
        tag.putInt("amount", amount);
        tag.putInt("landingDelay", landingDelay);
        tag.putBoolean("landed", landed);
        tag.putBoolean("payloadReleased", payloadReleased);
        tag.putFloat("hatchOne", entityData.get(HATCH_ONE));
        tag.putFloat("hatchTwo", entityData.get(HATCH_TWO));
        tag.putFloat("yawJitter", entityData.get(YAW_JITTER));
        tag.putFloat("pitchJitter", entityData.get(PITCH_JITTER));
        tag.putFloat("rollJitter", entityData.get(ROLL_JITTER));
        tag.putInt("color", entityData.get(COLOR));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // The loaded values are clamped the same way as in setPayload, so a damaged save can't
        // produce a negative count, a negative delay or an out-of-range colour.
        payload = tag.contains("payload") ? tag.getCompound("payload").copy() : null;
        amount = Math.max(0, tag.getInt("amount"));
        landingDelay = Math.max(0, tag.getInt("landingDelay"));
        landed = tag.getBoolean("landed");
        entityData.set(LANDED, landed);
        payloadReleased = tag.getBoolean("payloadReleased");
        entityData.set(HATCH_ONE, tag.getFloat("hatchOne"));
        entityData.set(HATCH_TWO, tag.getFloat("hatchTwo"));
        entityData.set(YAW_JITTER, tag.getFloat("yawJitter"));
        entityData.set(PITCH_JITTER, tag.getFloat("pitchJitter"));
        entityData.set(ROLL_JITTER, tag.getFloat("rollJitter"));
        entityData.set(COLOR, Math.max(0, Math.min(2, tag.getInt("color"))));
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The limit compares against a squared distance, so the pod renders out to about 15,811
        // blocks.
        return distance < 250_000_000.0;
    }
}
