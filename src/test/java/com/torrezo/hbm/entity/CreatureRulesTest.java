package com.torrezo.hbm.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.registry.HbmEntityTypes;
import com.torrezo.hbm.worldgen.dimension.CelestialInvasionSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The rules the creatures and the invasion rest on. */
class CreatureRulesTest {
    private final ServerLevel level = HostLauncher.start().overworld();

    @Test
    void warMachinesShrugOffFireAndMagicAndDampenHeavyHits() {
        LegacyTankbotEntity tankbot = HbmEntityTypes.TANKBOT.get().create(level);
        assertFalse(tankbot.hurt(level.damageSources().onFire(), 10.0F));
        assertFalse(tankbot.hurt(level.damageSources().magic(), 10.0F));
        tankbot.hurt(new DamageSource(DamageTypes.MOB_PROJECTILE), 40.0F);
        assertEquals(170.0F, tankbot.getHealth());
        tankbot.hurt(new DamageSource(DamageTypes.EXPLOSION), 140.0F);
        assertEquals(115.0F, tankbot.getHealth());
        tankbot.hurt(new DamageSource(DamageTypes.MOB_ATTACK), 200.0F);
        assertEquals(27.5F, tankbot.getHealth());
        assertTrue(tankbot.fireImmune() && !tankbot.removeWhenFarAway(1000.0));
    }

    @Test
    void theBeamStopsAtBlocksAndNeedsADirection() {
        LegacyMoonCowEntity cow = HbmEntityTypes.MOON_COW.get().create(level);
        cow.moveTo(17710.5, 70, 0.5, 0.0F, 0.0F);
        level.addFreshEntity(cow);
        Vec3 origin = new Vec3(17700.5, 70.5, 0.5);
        LegacyEntityBeamAttack.fire(level, null, origin, origin, 20.0, 5.0F, true);
        level.setBlockAndUpdate(new BlockPos(17705, 70, 0), Blocks.STONE.defaultBlockState());
        LegacyEntityBeamAttack.fire(level, null, origin, cow.position().add(0, 0.5, 0), 20.0, 5.0F, true);
        assertEquals(cow.getMaxHealth(), cow.getHealth());
        level.setBlockAndUpdate(new BlockPos(17705, 70, 0), Blocks.AIR.defaultBlockState());
        LegacyEntityBeamAttack.fire(level, null, origin, cow.position().add(0, 0.5, 0), 20.0, 5.0F, true);
        assertEquals(cow.getMaxHealth() - 5.0F, cow.getHealth());
        assertEquals(100, cow.getRemainingFireTicks());
        cow.discard();
    }

    @Test
    void syncedVariantsAndColoursAreKeptInRangeAndSaved() {
        LegacyCombatDropPodEntity pod = new LegacyCombatDropPodEntity(level, Vec3.ZERO, null, -3, 5);
        assertEquals(2, pod.color());
        pod.setPayload(new CompoundTag(), 1, -1);
        assertEquals(0, pod.color());
        CompoundTag saved = new LegacyCombatDropPodEntity(level, Vec3.ZERO, null, 0, 1).saveWithoutId(new CompoundTag());
        pod.load(saved);
        assertEquals(1, pod.color());

        LegacyScuttlecrabEntity crab = HbmEntityTypes.SCUTTLECRAB.get().create(level);
        LegacyScuttlecrabEntity.Variant rolled = crab.getVariant();
        crab.load(new CompoundTag());
        assertEquals(rolled, crab.getVariant());
        CompoundTag negative = new CompoundTag();
        negative.putByte("LegacyVariant", (byte) -1);
        crab.load(negative);
        assertEquals(LegacyScuttlecrabEntity.Variant.CLAYINFUSED, crab.getVariant());
    }

    @Test
    void invasionKillsCountByCraftAndOnlyTheMothershipOfTheFinalWaveEndsIt() {
        ServerLevel other = level.getServer().createLevel(ResourceKey.create(Registries.DIMENSION, ReinhardtsHBM.id("invasion_rules")));
        CelestialInvasionSavedData.start(other);
        CelestialInvasionSavedData.Invasion invasion = CelestialInvasionSavedData.get(other).getInvasion(other.dimension().location());
        LegacySiegeUfoEntity clay = HbmEntityTypes.SIEGE_UFO.get().create(other);
        LegacySiegeUfoEntity iron = HbmEntityTypes.SIEGE_UFO.get().create(other);
        iron.setTier(SiegeTier.IRON);
        for (var craft : java.util.List.of(clay, iron, HbmEntityTypes.SIEGE_CRAFT.get().create(other))) {
            craft.hurt(other.damageSources().magic(), 1000.0F);
        }
        assertEquals(1 + 2 + 10, invasion.kills);
        HbmEntityTypes.LEGACY_UFO.get().create(other).hurt(other.damageSources().magic(), 1000.0F);
        assertNotNull(CelestialInvasionSavedData.get(other).getInvasion(other.dimension().location()));
        invasion.wave = 4;
        invasion.bossSpawned = true;
        HbmEntityTypes.LEGACY_UFO.get().create(other).hurt(other.damageSources().magic(), 1000.0F);
        assertEquals(null, CelestialInvasionSavedData.get(other).getInvasion(other.dimension().location()));
    }
}
