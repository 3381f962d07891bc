package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.client.screen.RadarScreen;
import com.torrezo.hbm.client.screen.RadarSlotsScreen;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The radar sees what flies above its height buffer, gives a redstone level for it, and its screen switches it. */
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
        // Redstone mode scales with distance: 15 - floor(707 / 1414.2 * 15) = 8.
        assertEquals(8, radar.radarRedPower());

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
    }
}
