/*
 * Exercises the defuse keypad from both ends. Using an explosive block opens a DefuseMenu on the
 * server and a DefuseScreen on the client, and each key pressed on the screen advances or ends the
 * menu. Input is matched against the menu's four-step sequence: the right sequence disarms, and a
 * wrong key sets the explosive off. Payloads from another player or for another position are
 * ignored, and a menu left alone closes after a set number of ticks.
 */
package com.torrezo.hbm.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.blockentity.WallChargeBlockEntity;
import com.torrezo.hbm.client.screen.DefuseScreen;
import com.torrezo.hbm.explosion.LegacySpecialNukeExplosionData;
import com.torrezo.hbm.network.DefuseInputPayload;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The defuse keypad, opened by using an explosive and worked through its screen's keys. */
class DefuseMenuJobTest {
    /**
     * Key codes pressed on the screen, looked up by a sequence step's value, which runs from 0 to
     * 3.
     */
    private static final int[] KEYS = {87, 83, 65, 68};

    /**
     * Places the block, stands the player on top of it, uses it with an empty hand, and fails
     * unless the defuse screen opened.
     */
    private static DefuseScreen open(ServerLevel level, ServerPlayer player, BlockPos pos, Block block) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        player.setPos(pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
        return assertInstanceOf(DefuseScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void rightStepsDefuseAndStrangersChangeNothing() {
        MinecraftServer server = HostLauncher.start();
        ServerLevel level = server.overworld();
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        BlockPos pos = new BlockPos(16200, 64, 16200);
        DefuseScreen screen = open(level, player, pos, HbmBlocks.TIMED_EXPLOSIVE.get());
        DefuseMenu menu = assertInstanceOf(DefuseMenu.class, player.containerMenu);
        int[] sequence = screen.getMenu().sequence();
        // The sequence always has four steps.
        assertEquals(4, sequence.length);
        // Draws the screen once before any input.
        screen.render(new GuiGraphics(), 0, 0, 0.0F);

        // The same key is sent once by the client-side player and once by the menu's player for
        // the block above; neither moves the step.
        NetworkRegistry.deliver(new DefuseInputPayload(pos, sequence[0]), Minecraft.getInstance().player);
        NetworkRegistry.deliver(new DefuseInputPayload(pos.above(), sequence[0]), player);
        assertEquals(0, menu.step());
        for (int index = 0; index < sequence.length; index++) {
            assertTrue(screen.keyPressed(KEYS[sequence[index]], 0, 0));
            if (index == 1) {
                // After two correct keys, a server tick brings the screen's menu to step 2.
                server.tick();
                assertEquals(2, screen.getMenu().step());
            }
        }
        // The full sequence closes the menu and removes the block, dropping the explosive as an
        // item near it.
        assertNull(player.containerMenu);
        assertTrue(level.getBlockState(pos).isAir());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1.0D)).stream()
                .anyMatch(item -> item.getItem().is(HbmItems.TIMED_EXPLOSIVE.get())));
    }

    @Test
    void wrongStepsDetonateTimeoutsCloseAndChargesDisarmInPlace() {
        MinecraftServer server = HostLauncher.start();
        ServerLevel level = server.overworld();
        ServerPlayer player = Minecraft.getInstance().serverPlayer;

        BlockPos mine = new BlockPos(16220, 64, 16200);
        level.setBlockAndUpdate(mine.east(), Blocks.STONE.defaultBlockState());
        DefuseScreen screen = open(level, player, mine, HbmBlocks.LANDMINE.get());
        // Adding 1 modulo 4 always gives a value other than the first step, so this key is wrong:
        // with a first step of 3, it presses the key for 0.
        screen.keyPressed(KEYS[(screen.getMenu().sequence()[0] + 1) % 4], 0, 0);
        assertNull(player.containerMenu);
        // The landmine's blast also clears the stone placed beside it.
        assertTrue(level.getBlockState(mine).isAir() && level.getBlockState(mine.east()).isAir());

        BlockPos bomb = new BlockPos(16240, 64, 16200);
        screen = open(level, player, bomb, HbmBlocks.CRASHED_BALEFIRE.get());
        // Adding 2 modulo 4 is likewise always wrong, and it starts the balefire explosion as
        // queued tasks.
        screen.keyPressed(KEYS[(screen.getMenu().sequence()[0] + 2) % 4], 0, 0);
        assertTrue(LegacySpecialNukeExplosionData.hasActiveTasks(level));
        // Ticks up to 100 times, stopping as soon as the explosion's tasks are done.
        for (int tick = 0; tick < 100 && LegacySpecialNukeExplosionData.hasActiveTasks(level); tick++) {
            server.tick();
        }
        assertTrue(!LegacySpecialNukeExplosionData.hasActiveTasks(level) && level.getBlockState(bomb).isAir());

        BlockPos charge = new BlockPos(16320, 64, 16200);
        // Redstone under the charge powers it, so the next tick starts its fuse before the keypad
        // is used.
        level.setBlockAndUpdate(charge.below(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        screen = open(level, player, charge, HbmBlocks.CHARGE_BREACHING.get());
        server.tick();
        WallChargeBlockEntity fuse = assertInstanceOf(WallChargeBlockEntity.class, level.getBlockEntity(charge));
        assertTrue(fuse.started());
        for (int sequenceIndex : screen.getMenu().sequence()) {
            screen.keyPressed(KEYS[sequenceIndex], 0, 0);
        }
        // Defusing stops the fuse but leaves the charge in place, and 110 more ticks don't set it
        // off.
        assertTrue(!fuse.started() && level.getBlockState(charge).is(HbmBlocks.CHARGE_BREACHING.get()));
        for (int tick = 0; tick < 110; tick++) {
            server.tick();
        }
        assertTrue(level.getBlockState(charge).is(HbmBlocks.CHARGE_BREACHING.get()));

        open(level, player, new BlockPos(16340, 64, 16200), HbmBlocks.TIMED_EXPLOSIVE.get());
        // The menu is still open after 199 ticks and closed after the 200th, so an idle keypad
        // times out at that point.
        for (int tick = 0; tick < 199; tick++) {
            server.tick();
        }
        assertInstanceOf(DefuseMenu.class, player.containerMenu);
        server.tick();
        assertNull(player.containerMenu);
    }
}
