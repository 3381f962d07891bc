/*
 * Spawns the mod's creatures in the shared overworld at x 17000 and beyond, and advances the whole
 * server tick by tick. It checks targeting, turret easing, drop-pod landing and payload release,
 * the invasion craft's beams, and the moon cow's backward walking, breeding and drops. It also
 * checks the smaller creatures' effects, the war machines' damage handling and a bullet stopped by
 * a wall. The tests share one level and one player, so several discard what they spawned, and the
 * player is replaced when found dead.
 */
package com.torrezo.hbm.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.item.StandardAmmoItem;
import com.torrezo.hbm.registry.HbmEntityTypes;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The mod's creatures spawned in the level doing what their classes set out, and the war machines' damage rules. */
class CreaturesJobTest {
    private final ServerLevel level = HostLauncher.start().overworld();

    /**
     * With floor set, a stone block goes one below the feet so the creature stands on ground; the
     * entity is positioned before it is added.
     */
    private <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z, boolean floor) {
        if (floor) {
            level.setBlockAndUpdate(BlockPos.containing(x, y - 1.0, z), Blocks.STONE.defaultBlockState());
        }
        T entity = type.create(level);
        entity.moveTo(x, y, z, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    /** The shared player, alive: one that an earlier test left dead is replaced, as the host respawns it. */
    private ServerPlayer livingPlayer() {
        Minecraft client = Minecraft.getInstance();
        if (!client.serverPlayer.isAlive()) {
            // The dead player is taken out of its level's player list and a new one is made for
            // this level; the client's reference then points at it.
            client.serverPlayer.serverLevel().players().remove(client.serverPlayer);
            client.serverPlayer = new ServerPlayer(level);
        }
        return client.serverPlayer;
    }

    private void tick(int ticks) {
        // Each tick runs the whole server, not just this level.
        java.util.stream.IntStream.range(0, ticks).forEach(tick -> level.getServer().tick());
    }

    @Test
    void theTankbotTurnsItsTurretTowardItsTarget() {
        LegacyTankbotEntity tankbot = spawn(HbmEntityTypes.TANKBOT.get(), 17000.5, 70, 0.5, true);
        // Twenty blocks east of the tankbot; both stand on stone.
        LegacyMoonCowEntity cow = spawn(HbmEntityTypes.MOON_COW.get(), 17020.5, 70, 0.5, true);
        tick(30);
        // After 30 ticks, the tankbot has taken the cow as its target.
        assertEquals(cow, tankbot.getTarget());
        // The cow stands along +X, which is yaw -90; the turret eases a tenth of the way per tick.
        assertTrue(tankbot.turretYaw(1.0F) < -80.0F && tankbot.turretYaw(1.0F) > -90.0F);
        // Both are discarded so that later tests in the same level don't meet them.
        java.util.List.of(tankbot, cow).forEach(Entity::discard);
    }

    @Test
    void theCombatDropPodLandsAndReleasesItsPayload() {
        // Stone at y 60, under the point where the pod falls.
        level.setBlockAndUpdate(new BlockPos(17040, 60, 0), Blocks.STONE.defaultBlockState());
        CompoundTag payload = new CompoundTag();
        payload.putString("id", "reinhardtshbm:glyphid");
        // Dropped from y 90 above the stone, carrying an entity tag that holds only an id.
        LegacyCombatDropPodEntity pod = new LegacyCombatDropPodEntity(level, new Vec3(17041.0, 90, 1.0), payload, 2, 1);
        level.addFreshEntity(pod);
        tick(8);
        // Within 8 ticks it has landed, resting at y 61.25, a quarter block above the stone's top
        // at 61.
        assertTrue(pod.landed() && pod.getY() == 61.25);
        tick(40);
        // Forty ticks later the first hatch is still shut, and one more tick starts opening it.
        assertEquals(0.0F, pod.hatchOne());
        tick(1);
        assertTrue(pod.hatchOne() > 0.0F);
        // Two glyphids were released within three blocks of the pod.
        assertEquals(2, level.getEntitiesOfClass(LegacyGlyphidEntity.class, pod.getBoundingBox().inflate(3)).size());
        pod.discard();
    }

    @Test
    void invasionCraftLockOnAndFireTheirBeamsAtThePlayer() {
        ServerPlayer player = livingPlayer();
        player.teleportTo(level, 17100.5, 100, 0.5, 0.0F, 0.0F);
        // Ten blocks above the player and five to the south, at the iron tier.
        LegacySiegeUfoEntity ufo = spawn(HbmEntityTypes.SIEGE_UFO.get(), 17100.5, 110, 5.5, false);
        ufo.setTier(SiegeTier.IRON);
        LegacySiegeCraftEntity craft = spawn(HbmEntityTypes.SIEGE_CRAFT.get(), 17090.5, 115, 0.5, false);
        LegacyUfoEntity mothership = spawn(HbmEntityTypes.LEGACY_UFO.get(), 17110.5, 120, 0.5, false);
        // A shortened scan wait, so the mothership picks a target within the 5 ticks below.
        mothership.setScanCooldown(5);
        player.setHealth(20.0F);
        tick(5);
        assertEquals(player, mothership.getTarget());
        // In those 5 ticks the player went from 20 health to 10.
        assertEquals(10.0F, player.getHealth());
        player.setHealth(20.0F);
        tick(35);
        // In the 35 ticks after the reset the player loses 4 health, which the message credits to
        // the iron UFO's beam.
        assertEquals(16.0F, player.getHealth(), "the iron UFO's beam");
        tick(20);
        assertTrue(craft.beamActive());
        // Locked onto the player's x position, within 1e-4.
        assertEquals(player.position().x, craft.lockPosition().x, 1e-4);
        // After a full charge, the beam is off again.
        tick(LegacySiegeCraftEntity.CHARGE_TICKS);
        assertFalse(craft.beamActive());
        java.util.List.of(ufo, craft, mothership).forEach(Entity::discard);
        // Restored so that later tests get a healthy player.
        player.setHealth(player.getMaxHealth());
    }

    @Test
    void theMoonCowWalksBackwardsBreedsMoonCowsAndDropsCheese() {
        LegacyMoonCowEntity cow = spawn(HbmEntityTypes.MOON_COW.get(), 17200.5, 70, 0.5, true);
        cow.getMoveControl().setWantedPosition(cow.getX() + 5.0, cow.getY(), cow.getZ(), 1.0);
        // One tick of the move control toward a point five blocks east.
        cow.getMoveControl().tick();
        // The target lies along +X (yaw -90); the cow turns toward yaw 90, away from it, and backs up.
        assertEquals(30.0F, cow.getYRot());
        // In that one tick it has turned from yaw 0 to 30, and its forward input is negative, so
        // it backs up.
        assertTrue(cow.zza < 0.0F);
        assertInstanceOf(LegacyMoonCowEntity.class, cow.getBreedOffspring(level, cow));
        // The magic hit must leave at least one cheese item within a block of the cow.
        cow.hurt(level.damageSources().magic(), 100.0F);
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(cow.blockPosition()).inflate(1),
                item -> item.getItem().is(HbmItems.CHEESE.get())).size() >= 1);
    }

    @Test
    void theSmallerCreaturesDoTheirParts() {
        ServerPlayer player = livingPlayer();
        player.teleportTo(level, 17300.5, 70, 0.5, 0.0F, 0.0F);
        // Two blocks east of the player, on stone.
        LegacyFleshCreeperEntity creeper = spawn(HbmEntityTypes.FLESH_CREEPER.get(), 17302.5, 70, 0.5, true);
        ZirnoxDebrisEntity debris = spawn(HbmEntityTypes.ZIRNOX_DEBRIS.get(), 17320.5, 72, 0.5, true);
        // The item lies 4 blocks below the depress field's origin at y 70, and the field pushes
        // upward.
        ItemEntity item = new ItemEntity(level, 17330.5, 66, 0.5, new ItemStack(HbmItems.CHEESE.get()));
        level.addFreshEntity(item);
        DepressEntity depress = new DepressEntity(HbmEntityTypes.DEPRESS.get(), level, net.minecraft.core.Direction.UP, 3);
        depress.moveTo(17330.5, 70, 0.5, 0.0F, 0.0F);
        level.addFreshEntity(depress);
        tick(3);
        // The field below its origin pulls the item up by 0.1 a tick, and is gone after its 3 ticks.
        assertEquals(0.3, item.getDeltaMovement().y, 1e-9);
        assertTrue(depress.isRemoved());
        // Thirty single ticks, with the creeper's position reset before each one.
        for (int tick = 0; tick < 30; tick++) {
            // Held beside the player, so its random stroll cannot take it out of reach of its fuse.
            creeper.setPos(17302.5, 70, 0.5);
            tick(1);
        }
        // The debris has come to rest on the ground, with rot positive and no longer changing
        // between ticks.
        assertTrue(debris.onGround() && debris.rot > 0.0F && debris.rot == debris.lastRot);
        assertTrue(creeper.isRemoved(), "the creeper burned its fuse beside the player and blew up");
        java.util.List.of(item, debris).forEach(Entity::discard);
    }

    @Test
    void warMachinesShrugOffFireAndMagicAndDampenHeavyHits() {
        // Created but not added to the level, so only its hurt handling runs.
        LegacyTankbotEntity tankbot = HbmEntityTypes.TANKBOT.get().create(level);
        assertFalse(tankbot.hurt(level.damageSources().onFire(), 10.0F));
        assertFalse(tankbot.hurt(level.damageSources().magic(), 10.0F));
        // Each hit that lands lowers health by less than its amount. After this first hit, 140
        // explosion damage costs 55 (170 to 115), and 200 melee damage costs 87.5 (115 to 27.5).
        tankbot.hurt(new DamageSource(DamageTypes.MOB_PROJECTILE), 40.0F);
        assertEquals(170.0F, tankbot.getHealth());
        tankbot.hurt(new DamageSource(DamageTypes.EXPLOSION), 140.0F);
        assertEquals(115.0F, tankbot.getHealth());
        tankbot.hurt(new DamageSource(DamageTypes.MOB_ATTACK), 200.0F);
        assertEquals(27.5F, tankbot.getHealth());
        // It is also fire-immune and is kept when far away.
        assertTrue(tankbot.fireImmune() && !tankbot.removeWhenFarAway(1000.0));
    }

    @Test
    void aFastBulletStopsAtAThinWallAndSparesTheMobBehindIt() {
        // The wall stands at x 17402, between the bullet at 17400.5 and the cow at 17404.5.
        level.setBlockAndUpdate(new BlockPos(17402, 70, 0), Blocks.STONE.defaultBlockState());
        LegacyMoonCowEntity cow = spawn(HbmEntityTypes.MOON_COW.get(), 17404.5, 70, 0.5, true);
        LegacyBulletEntity bullet = new LegacyBulletEntity(level, 17400.5, 70.5, 0.5, new Vec3(1.0, 0.0, 0.0),
                StandardAmmoItem.StandardAmmoType.R762_AP, 5.0F, null, 0.0F);
        // At five blocks a tick, one tick covers 17400.5 to 17405.5, past both the wall and the
        // cow, so the bullet must meet the wall first along its path.
        bullet.setDeltaMovement(5.0, 0.0, 0.0);
        level.addFreshEntity(bullet);
        tick(1);
        // After one tick the bullet is gone, and the cow still has full health.
        assertTrue(bullet.isRemoved());
        assertEquals(cow.getMaxHealth(), cow.getHealth());
        cow.discard();
    }
}
