package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.api.entity.LegacyRadarDetectable;
import com.torrezo.hbm.client.screen.RadarScreen;
import com.torrezo.hbm.client.screen.RadarSlotsScreen;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/**
 * The radar sees what flies above its height buffer, gives a redstone level for it, and its screen
 * switches it; then what a scan takes in, and what its map, controls and commands do.
 */
class RadarJobTest {
    private final ServerLevel level = HostLauncher.start().overworld();

    /** A small radar with a charged battery in its battery slot. */
    static RadarMachineBlockEntity poweredRadar(ServerLevel level, BlockPos pos) {
        level.setBlockAndUpdate(pos, HbmBlocks.MACHINE_RADAR.get().defaultBlockState());
        RadarMachineBlockEntity radar = (RadarMachineBlockEntity) level.getBlockEntity(pos);
        ItemStack battery = new ItemStack(HbmItems.BATTERY_PACK.get());
        battery.set(LegacyItemComponents.CHARGE.get(), 100_000L);
        radar.setItem(9, battery);
        return radar;
    }

    static Player flyer(ServerLevel level, double x, double y, double z) {
        Player flyer = new Player(level);
        flyer.setPos(x, y, z);
        level.addFreshEntity(flyer);
        return flyer;
    }

    @Test
    void findsAFlyerAboveItsBufferAndItsScreenSwitchesTheRedstoneMode() {
        BlockPos pos = new BlockPos(5000, 200, 0);
        RadarMachineBlockEntity radar = poweredRadar(level, pos);
        // Half the corner distance away (range 1000), 40 blocks up; a second one within the 30-block buffer.
        Player seen = flyer(level, 5707.5, 240, 0.5);
        Player low = flyer(level, 5000.5, 225, 0.5);
        level.tick();
        assertEquals(1, radar.radarTargets().size());
        assertEquals(seen.getId(), radar.radarTargets().getFirst().entityId());
        // Redstone mode scales with distance: 15 - floor(707 / 1414.2 * 15) = 8; the block gives it.
        assertEquals(8, radar.radarRedPower());
        assertEquals(8, level.getSignal(pos, Direction.EAST));

        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        player.setPos(5000, 200, 2);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
        RadarScreen screen = assertInstanceOf(RadarScreen.class, Minecraft.getInstance().screen);
        assertTrue(screen.getMenu().flag(4));
        ((Button) screen.children().get(4)).onPress();
        assertFalse(radar.radarRedMode());
        level.tick();
        // Blip mode: a player's blip 11, plus one.
        assertEquals(12, radar.radarRedPower());
        // The slots button opens the radar's slots through the menu.
        ((Button) screen.children().get(7)).onPress();
        assertInstanceOf(RadarSlotsScreen.class, Minecraft.getInstance().screen);
        seen.discard();
        low.discard();
        // With nothing in range its neighbour has no signal.
        level.tick();
        assertFalse(level.hasNeighborSignal(pos.east()));
    }

    /** A flying thing that tells radars how to see it: it is shown as a missile, with blip 40. */
    static final class Contact extends Entity implements LegacyRadarDetectable {
        private final boolean visible;
        private final boolean redstone;

        Contact(Level level, boolean visible, boolean redstone, double x, double y) {
            super(null, level);
            this.visible = visible;
            this.redstone = redstone;
            setPos(x, y, 0.5);
            level.addFreshEntity(this);
        }

        public boolean canBeSeenBy(BlockEntity radar) { return visible; }
        public boolean paramsApplicable(RadarScanParams params) { return params.scanMissiles(); }
        public String translationKey() { return "entity.reinhardtshbm.contact"; }
        public int blipLevel() { return 40; }
        public boolean suppliesRedstone(RadarScanParams params) { return redstone; }
        @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) { }
        @Override protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { }
        @Override protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { }
    }

    @Test
    void aScanTakesInWhatMayBeSeenAndNeedsPowerAndAltitude() {
        RadarMachineBlockEntity radar = poweredRadar(level, new BlockPos(5300, 200, 0));
        Entity hidden = new Contact(level, false, true, 5300.5, 260);
        Entity quiet = new Contact(level, true, false, 5400.5, 260);
        level.setBlockAndUpdate(new BlockPos(5300, 200, 40), HbmBlocks.RADAR_SCREEN.get().defaultBlockState());
        ItemStack link = new ItemStack(HbmItems.RADAR_LINKER.get());
        link.set(LegacyItemComponents.LINKED_POS.get(), new BlockPos(5300, 200, 40).asLong());
        radar.setItem(8, link);
        level.tick();
        // The hidden one is skipped; the quiet one is listed with its blip held to 13, but gives no redstone.
        List<RadarTarget> targets = radar.radarTargets();
        assertEquals(1, targets.size());
        assertEquals(new RadarTarget("entity.reinhardtshbm.contact", 13, 5400, 260, 0, quiet.getId(), false), targets.getFirst());
        assertEquals(0, radar.radarRedPower());
        assertEquals(targets, ((RadarScreenBlockEntity) level.getBlockEntity(new BlockPos(5300, 200, 40))).targets());
        // With missile scanning off, the quiet one's scan settings no longer take it in.
        radar.applyRadarControl(0);
        level.tick();
        assertTrue(radar.radarTargets().isEmpty());

        // Below the configured altitude (55) nothing is scanned; nor without power.
        RadarMachineBlockEntity low = poweredRadar(level, new BlockPos(5500, 40, 0));
        Entity above = flyer(level, 5500.5, 100, 0.5);
        RadarMachineBlockEntity unpowered = poweredRadar(level, new BlockPos(5600, 200, 0));
        unpowered.setItem(9, ItemStack.EMPTY);
        Entity seen = flyer(level, 5600.5, 240, 0.5);
        level.tick();
        assertTrue(low.radarTargets().isEmpty());
        assertTrue(unpowered.radarTargets().isEmpty());
        assertEquals(0, unpowered.radarRedPower());
        for (Entity entity : List.of(hidden, quiet, above, seen)) {
            entity.discard();
        }
    }

    @Test
    void theMapFillsPageByPageAndControlsAndCommandsRefuseWhatTheyCannotDo() {
        RadarMachineBlockEntity radar = poweredRadar(level, new BlockPos(5700, 200, 0));
        radar.applyRadarControl(5);
        level.tick();
        // One page of 100 cells is read a tick; the empty level's surface is held to the lowest height, 50.
        int filled = 0;
        for (int index = 0; index < 200 * 200; index++) {
            if (radar.radarMapCell(index) != 0) {
                assertEquals(50, radar.radarMapCell(index));
                filled++;
            }
        }
        assertEquals(100, filled);
        radar.applyRadarControl(6);
        assertEquals(0, radar.radarMapCell((int) (level.getGameTime() % 400L) * 100));
        // An unknown action changes nothing.
        radar.applyRadarControl(9);
        assertTrue(radar.radarShowMap() && radar.radarScanMissiles());

        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        // A relay slot out of range, an empty one, and a linker to a block that takes no commands.
        assertFalse(radar.issueRadarCommand(player, 8, -1, 0, 0));
        assertFalse(radar.issueRadarCommand(player, 0, -1, 0, 0));
        ItemStack link = new ItemStack(HbmItems.RADAR_LINKER.get());
        link.set(LegacyItemComponents.LINKED_POS.get(), new BlockPos(5700, 200, 0).asLong());
        radar.setItem(0, link);
        assertFalse(radar.issueRadarCommand(player, 0, -1, 0, 0));
    }
}
