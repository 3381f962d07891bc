/*
 * Defines a water mob that scuttles sideways, reversing at random intervals, and drops clay balls
 * on death. Its variant is kept in synced entity data so clients can read it. The variant is
 * rolled once on the server at creation and written to the save tag; reading that tag replaces the
 * rolled value. Submerged movement comes only from the sideways push in tick and the damping in
 * travel.
 */
package com.torrezo.hbm.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class LegacyScuttlecrabEntity extends WaterAnimal {
    public enum Variant {
        TROPICAL,
        CLAYINFUSED
    }

    /**
     * Holds the variant ordinal as a byte with a default of 0, so a client sees TROPICAL until the
     * server's value syncs.
     */
    private static final EntityDataAccessor<Byte> VARIANT = SynchedEntityData.defineId(
            LegacyScuttlecrabEntity.class,
            EntityDataSerializers.BYTE
    );

    private float crabDirection = 1.0F;
    /**
     * Starts at zero, so the first tick in water flips the direction at once, and the first
     * sideways move goes the negative way.
     */
    private int switchTimer;

    public LegacyScuttlecrabEntity(EntityType<? extends LegacyScuttlecrabEntity> type, Level level) {
        super(type, level);
        if (!level.isClientSide) {
            // One crab in eight is clay-infused. The roll happens only on the server and may be
            // overwritten by a saved variant.
            setVariant(random.nextInt(8) == 0 ? Variant.CLAYINFUSED : Variant.TROPICAL);
        }
        getNavigation().setCanFloat(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return WaterAnimal.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(VARIANT, (byte) 0);
    }

    public Variant getVariant() {
        Variant[] variants = Variant.values();
        // floorMod keeps any byte in range: 5 maps to CLAYINFUSED, and so does -1.
        return variants[Math.floorMod(entityData.get(VARIANT), variants.length)];
    }

    private void setVariant(Variant variant) {
        entityData.set(VARIANT, (byte) variant.ordinal());
    }

    @Override
    public void tick() {
        super.tick();
        if (isInWater()) {
            // Scuttles sideways, periodically reversing direction.
            if (--switchTimer <= 0) {
                crabDirection *= -1.0F;
                // Each stretch in one direction lasts 20 to 99 ticks.
                switchTimer = 20 + random.nextInt(80);
            }
            // With Minecraft's yaw convention the crab faces along (-sin, cos), so a push along
            // (cos, sin) is perpendicular to it. At yaw 0 it faces +Z and is pushed along X.
            float radians = getYRot() * Mth.DEG_TO_RAD;
            setDeltaMovement(getDeltaMovement().add(
                    Math.cos(radians) * 0.008D * crabDirection,
                    0.0D,
                    Math.sin(radians) * 0.008D * crabDirection
            ));
        }
    }

    @Override
    public void travel(Vec3 ignored) {
        if (!isInWater()) {
            super.travel(ignored);
            return;
        }
        Vec3 motion = getDeltaMovement();
        // Submerged, motion is damped by 0.8 per tick; vanilla travel is skipped.
        setDeltaMovement(motion.x * 0.8D, motion.y * 0.8D, motion.z * 0.8D);
        move(MoverType.SELF, getDeltaMovement());
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        int looting = 0;
        if (getLastHurtByMob() != null && !getLastHurtByMob().getMainHandItem().isEmpty()) {
            looting = EnchantmentHelper.getItemEnchantmentLevel(
                    level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOOTING),
                    getLastHurtByMob().getMainHandItem()
            );
        }
        // 0 to 2 clay balls, plus up to the Looting level.
        int count = random.nextInt(3) + random.nextInt(1 + looting);
        for (int index = 0; index < count; index++) {
            spawnAtLocation(Items.CLAY_BALL);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("LegacyVariant", (byte) getVariant().ordinal());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Tags without the key keep the variant rolled in the constructor.
        if (tag.contains("LegacyVariant")) {
            setVariant(Variant.values()[Math.floorMod(tag.getByte("LegacyVariant"), Variant.values().length)]);
        }
    }
}
