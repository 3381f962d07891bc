/*
 * Drives orbiting satellites through SatelliteSavedData, a per-level store keyed by frequency. A
 * chip item carries its frequency, orbit launches it with an optional target, and each record
 * answers commands or a strike from the coordinate item. The strike helper uses that item as the
 * shared player, types x and z into the screen it opens and clicks submit. The tests cover one
 * satellite per frequency and its save, the work of each kind, and the blocks that strikes change
 * in a level of their own.
 */
package com.torrezo.hbm.satellite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.client.screen.SatelliteCoordinateScreen;
import com.torrezo.hbm.entity.LegacyTomEntity;
import com.torrezo.hbm.entity.OrbitalLaserEntity;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.rtty.HbmRttySystem;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** Satellites kept by frequency, and each kind at its work through the coordinate item and its screen. */
class SatelliteJobTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    private final ServerPlayer player = Minecraft.getInstance().serverPlayer;

    /**
     * Builds a stack of the item tagged with a frequency, the key that satellites are kept under.
     */
    private static ItemStack chip(Supplier<? extends Item> item, int frequency) {
        ItemStack stack = new ItemStack(item.get());
        stack.set(LegacyItemComponents.FREQUENCY.get(), frequency);
        return stack;
    }

    /**
     * Counts entities of the type within the x bounds; the fixed y range of -100 to 400 and z
     * range of -1 to 13 span every strike here, whose z values run from 7 to 11.
     */
    private int near(Class<? extends net.minecraft.world.entity.Entity> type, int minX, int maxX) {
        return level.getEntitiesOfClass(type, new net.minecraft.world.phys.AABB(minX, -100, -1, maxX, 400, 13)).size();
    }

    /** Uses the coordinate item of the frequency, types x, z into the screen it opens and submits. */
    private void strike(int frequency, int x, int z) {
        player.setItemInHand(InteractionHand.MAIN_HAND, chip(HbmItems.SAT_COORD, frequency));
        player.getMainHandItem().getItem().use(level, player, InteractionHand.MAIN_HAND);
        SatelliteCoordinateScreen screen = assertInstanceOf(SatelliteCoordinateScreen.class, Minecraft.getInstance().screen);
        ((EditBox) screen.children().get(0)).setValue(Integer.toString(x));
        ((EditBox) screen.children().get(2)).setValue(Integer.toString(z));
        // The click lands at (692, 357), which is 140 and 60 past the corner of a 176 × 126 area
        // centred in 1280 × 720.
        screen.mouseClicked((1280 - 176) / 2 + 140, (720 - 126) / 2 + 60, 0);
    }

    @Test
    void satellitesAreKeptByFrequencyAndTheirChangeIsSaved() {
        ServerLevel nether = new ServerLevel(level.getServer(), Level.NETHER);
        SatelliteSavedData data = SatelliteSavedData.get(nether);
        // The target is floored, as the link message shows: 15000.7 gives 15000 and -3.2 gives -4.
        assertTrue(data.orbit(nether, chip(HbmItems.SAT_MAPPER, 15001), 15000.7, -3.2));
        assertTrue(data.isDirty());
        assertEquals("Established connection to NOT_A_SPY_SATELLITE_:) at 15000 / -4", HbmRttySystem.listen(nether, "SAT_LINK").signal());
        assertFalse(data.orbit(nether, chip(HbmItems.SAT_RADAR, 15001)), "a taken frequency gets no second satellite");
        // After the save, a fresh get must still report the mapper and its target.
        nether.getDataStorage().save();
        SatelliteSavedData loaded = SatelliteSavedData.get(nether);
        assertEquals(SatelliteSavedData.SatelliteKind.MAPPER, loaded.satellite(15001).orElseThrow().kind());
        assertEquals(15000, loaded.satellite(15001).orElseThrow().targetX());
    }

    @Test
    void eachKindDoesItsWorkWhenAsked() {
        SatelliteSavedData data = SatelliteSavedData.get(level);
        // The player stands inside block 15010, 5, the target given to the spy and the radar.
        player.setPos(15010.5, 80, 5.5);
        data.orbit(level, chip(HbmItems.SATELLITE_SPY, 15011), 15010, 5);
        data.satellite(15011).orElseThrow().onCommand(level, "spotPlayers");
        assertEquals(player.getGameProfile().getName(), data.satellite(15011).orElseThrow().tx());

        data.orbit(level, chip(HbmItems.SAT_RADAR, 15012), 15010, 5);
        SatelliteSavedData.SatelliteRecord radar = data.satellite(15012).orElseThrow();
        radar.onCommand(level, "survey");
        // survey comes first, and count then writes a number into tx.
        radar.onCommand(level, "count");
        assertTrue(Integer.parseInt(radar.tx()) >= 1, "the player is in the surveyed box");

        data.orbit(level, chip(HbmItems.SAT_RESONATOR, 15013));
        strike(15013, 15020, 7);
        // The resonator moves the player to the centre of the struck block, x 15020 + 0.5.
        assertEquals(15020.5, player.getX());

        data.orbit(level, chip(HbmItems.SATELLITE_PRECISION_LASER, 15014));
        // The clock runs past 101 ticks before the first laser strike, beyond the 100-tick
        // recharge that the later check relies on.
        while (level.getGameTime() <= 101) {
            level.getServer().tick();
        }
        strike(15014, 15030, 9);
        assertEquals(1, near(OrbitalLaserEntity.class, 15029, 15032));

        data.orbit(level, chip(HbmItems.SAT_GERALD, 15015));
        strike(15015, 15040, 11);
        strike(15015, 15050, 11);
        // No ticks have passed since the laser struck at 15030, so this strike must produce
        // nothing.
        strike(15014, 15060, 9);
        assertEquals(1, near(LegacyTomEntity.class, 15039, 15052),
                "Horizons fires once");
        // Its crater is left to the level of its own below.
        level.getEntitiesOfClass(LegacyTomEntity.class, new AABB(15039, -100, -1, 15052, 400, 13)).forEach(Entity::discard);
        assertEquals(0, near(OrbitalLaserEntity.class, 15059, 15062), "the precision laser needs 100 ticks to charge again");
        // The Horizons strike must also have completed horizons_end for the player.
        assertTrue(player.getAdvancements().getOrStartProgress(level.getServer().getAdvancements()
                .get(ReinhardtsHBM.id("horizons_end"))).isDone());
    }

    @Test
    void strikesChangeTheGroundAtTheirPoints() {
        // A level of its own, so the Tom's crater stays out of the shared one.
        ServerLevel own = new ServerLevel(level.getServer());
        SatelliteSavedData data = SatelliteSavedData.get(own);
        // The targets sit 20 blocks apart along x, at 15070, 15090 and 15110, each on stone at y
        // 63.
        BlockPos tom = new BlockPos(15070, 63, 15);
        BlockPos ray = tom.east(20);
        BlockPos laser = tom.east(40);
        for (BlockPos ground : new BlockPos[] {tom, ray, laser}) {
            own.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        }
        data.orbit(own, chip(HbmItems.SAT_GERALD, 15016), tom.getX(), tom.getZ());
        data.orbit(own, chip(HbmItems.SATELLITE_DEATH_RAY, 15017), ray.getX(), ray.getZ());
        data.orbit(own, chip(HbmItems.SATELLITE_PRECISION_LASER, 15018), laser.getX(), laser.getZ());
        while (own.getGameTime() <= 6000) {
            own.tick();
        }
        for (int frequency = 15016; frequency <= 15018; frequency++) {
            data.satellite(frequency).orElseThrow().onCommand(own, "fire");
        }
        // Seventy ticks pass before the ground at each target is read.
        for (int tick = 0; tick < 70; tick++) {
            own.tick();
        }
        // The death ray and the laser both leave air at their targets.
        assertTrue(own.getBlockState(ray).isAir() && own.getBlockState(laser).isAir());
        assertTrue(own.getBlockState(tom).is(Blocks.LAVA), "the Tom's crater begins at its target");
    }
}
