/*
 * Tests that a particle accelerator part, once placed and used, opens a ParticleAcceleratorMenu
 * shown by a ParticleAcceleratorScreen. They check that the screen's buttons and control payloads
 * change the part's steering, with out-of-range values wrapped or clamped and far senders ignored.
 * They also check that shift-clicks send each stack to the slot its part accepts. Every test
 * shares one server level and the client's server player, and each part is placed at its own x
 * coordinate.
 */
package com.torrezo.hbm.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.block.ParticleAcceleratorBlock;
import com.torrezo.hbm.blockentity.ParticleAcceleratorBlockEntity;
import com.torrezo.hbm.client.screen.ParticleAcceleratorScreen;
import com.torrezo.hbm.network.ParticleAcceleratorControlPayload;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** A particle accelerator part opens its menu and screen, and the screen's steering reaches the part. */
class ParticleAcceleratorJobTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    private final ServerPlayer player = Minecraft.getInstance().serverPlayer;

    /**
     * Places the part's default state, stands the player two blocks south of it so the block is in
     * reach, and uses it with an empty hand. The cast assumes that use opened a
     * ParticleAcceleratorMenu; any other menu throws ClassCastException here.
     */
    private ParticleAcceleratorMenu open(Block part, BlockPos pos) {
        level.setBlockAndUpdate(pos, part.defaultBlockState());
        player.setPos(pos.getX(), pos.getY(), pos.getZ() + 2);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
        return (ParticleAcceleratorMenu) player.containerMenu;
    }

    @Test
    void theDipolesScreenOpensOnItsBlockAndSteersIt() {
        BlockPos pos = new BlockPos(5100, 70, 0);
        open(HbmBlocks.PA_DIPOLE.get(), pos);
        ParticleAcceleratorScreen screen = assertInstanceOf(ParticleAcceleratorScreen.class, Minecraft.getInstance().screen);
        assertEquals(ParticleAcceleratorBlock.Kind.DIPOLE, screen.getMenu().kind());
        ParticleAcceleratorBlockEntity dipole = (ParticleAcceleratorBlockEntity) level.getBlockEntity(pos);
        ((Button) screen.children().get(1)).onPress();
        ((Button) screen.children().get(4)).onPress();
        // The menu's getters are read only after broadcastChanges, so they show the values the
        // button presses gave the part.
        player.containerMenu.broadcastChanges();
        // The two presses leave the upper direction at 1, which the menu names east, and the
        // threshold at 100.
        assertEquals(1, screen.getMenu().dirUpper());
        assertEquals("east", screen.getMenu().directionName(screen.getMenu().dirUpper()));
        assertEquals(100, screen.getMenu().threshold());

        // A directions wraps at four; a negative threshold is held at 0.
        NetworkRegistry.deliver(new ParticleAcceleratorControlPayload(pos, ParticleAcceleratorBlockEntity.CONTROL_DIR_LOWER, 7), player);
        // The threshold payload carries -5, which the next assertions expect to come out as 0.
        NetworkRegistry.deliver(new ParticleAcceleratorControlPayload(pos, ParticleAcceleratorBlockEntity.CONTROL_THRESHOLD, -5), player);
        player.containerMenu.broadcastChanges();
        // The lower direction 7 wraps to 7 mod 4 = 3.
        assertEquals(3, screen.getMenu().dirLower());
        assertEquals(0, screen.getMenu().threshold());
        // A sender who stands too far from the part is ignored.
        player.setPos(pos.getX() + 20, pos.getY(), pos.getZ());
        // The player now stands 20 blocks east, so this request for direction 1 must not apply.
        NetworkRegistry.deliver(new ParticleAcceleratorControlPayload(pos, ParticleAcceleratorBlockEntity.CONTROL_DIR_LOWER, 1), player);
        player.containerMenu.broadcastChanges();
        // The part's own data is read, not the menu's, and index 12 still holds the 3 from the
        // wrapped request.
        assertEquals(3, dipole.menuData().get(12));
    }

    @Test
    void shiftClickSendsStacksWhereEachPartTakesThem() {
        ParticleAcceleratorMenu dipole = open(HbmBlocks.PA_DIPOLE.get(), new BlockPos(5120, 70, 0));
        // Inventory slot 9 is menu slot 5. A coil goes to a magnet's coil slot, a battery to slot 0.
        player.getInventory().setItem(9, new ItemStack(HbmItems.PA_COIL.get()));
        // Inventory slots 9 to 35 map to menu slots 5 to 31, so a quick move from menu slot 5
        // takes the stack in inventory slot 9.
        dipole.quickMoveStack(player, 5);
        assertTrue(dipole.slots.get(1).getItem().is(HbmItems.PA_COIL.get()));
        player.getInventory().setItem(9, new ItemStack(HbmItems.BATTERY_PACK.get()));
        dipole.quickMoveStack(player, 5);
        assertTrue(dipole.slots.get(0).getItem().is(HbmItems.BATTERY_PACK.get()));

        // Opening the detector replaces the player's menu, so the dipole menu is no longer used
        // after this.
        ParticleAcceleratorMenu detector = open(HbmBlocks.PA_DETECTOR.get(), new BlockPos(5140, 70, 0));
        // A bucket is what a water bucket product leaves, so the detector takes it as a helper.
        player.getInventory().setItem(9, new ItemStack(Items.BUCKET));
        detector.quickMoveStack(player, 5);
        assertTrue(detector.slots.get(1).getItem().is(Items.BUCKET));
        // Anything else stays with the player, moved from the inventory to the (emptied) hotbar.
        player.getInventory().setItem(0, ItemStack.EMPTY);
        player.getInventory().setItem(9, new ItemStack(Items.PAPER));
        detector.quickMoveStack(player, 5);
        // Menu slot 32 is hotbar slot 0 (5 + 27). Hotbar slot 0 was emptied first, so the paper
        // has a free slot to land in.
        assertTrue(detector.slots.get(32).getItem().is(Items.PAPER));
        // Outputs take nothing by hand.
        assertFalse(detector.slots.get(3).mayPlace(new ItemStack(Items.PAPER)));
        // Both slots are cleared so that later tests using inventory slot 9 or hotbar slot 0 start
        // from empty slots.
        player.getInventory().setItem(9, ItemStack.EMPTY);
        player.getInventory().setItem(0, ItemStack.EMPTY);
    }
}
