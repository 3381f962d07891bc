/*
 * Checks the LegacyPlainMenu family, menus that hold 36 slots. One test finds every such menu type
 * in HbmMenus by reflection and opens it on the server. It then checks that the client opened the
 * screen whose class name matches the menu's, holding a menu of the same class, type and container
 * id. The other tests check that two blocks open their menus with their own position, and the
 * shared shift-click and reach rules, all using one player placed relative to a fixed position.
 */
package com.torrezo.hbm.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.client.screen.LegacyPlainScreen;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmMenus;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;

/** The outer ring's minimal menus: each opens its own screen, and their shared slot and reach rules. */
class LegacyPlainMenusTest {
    private static final BlockPos POS = new BlockPos(19000, 64, 0);

    /**
     * Built per test instance; every menu opened here is opened against POS.
     */
    private final ServerPlayer player = setUp();

    private static ServerPlayer setUp() {
        HostLauncher.start();
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        // Two blocks south of the block's center, well inside reach.
        player.setPos(POS.getX() + 0.5D, POS.getY() + 0.5D, POS.getZ() + 2.5D);
        return player;
    }

    private static RegistryFriendlyByteBuf opening(BlockPos pos) {
        // Carries the block position that the menu's factory reads; an empty registry access is
        // enough for writing a position.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        buffer.writeBlockPos(pos);
        return buffer;
    }

    private AbstractContainerMenu open(MenuType<?> type) {
        // The server menu is built from a buffer holding POS, and the same position is written for
        // the client's copy, so both sides see it.
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> type.create(id, inventory, opening(POS)),
                Component.literal("plain")), buffer -> buffer.writeBlockPos(POS));
        return player.containerMenu;
    }

    @Test
    void everyOuterRingMenuTypeOpensItsOwnScreenOnTheClient() throws ReflectiveOperationException {
        int opened = 0;
        // Only public fields are seen, and of those only DeferredHolder fields are menu types.
        for (Field field : HbmMenus.class.getFields()) {
            if (field.getType() != DeferredHolder.class) {
                continue;
            }
            // The field is typed like DeferredHolder<MenuType<?>, MenuType<X>>: argument 1 gives
            // MenuType<X>, and its argument 0 gives the menu class X.
            Class<?> menuClass = (Class<?>) ((ParameterizedType) ((ParameterizedType) field.getGenericType())
                    .getActualTypeArguments()[1]).getActualTypeArguments()[0];
            if (!LegacyPlainMenu.class.isAssignableFrom(menuClass)) {
                continue;
            }
            // Static fields, so the holder is read with a null instance.
            MenuType<?> type = (MenuType<?>) ((DeferredHolder<?, ?>) field.get(null)).get();
            LegacyPlainMenu server = (LegacyPlainMenu) open(type);
            assertSame(type, server.getType(), field.getName());
            assertEquals(POS, server.blockPos());
            var screen = (LegacyPlainScreen<?>) Minecraft.getInstance().screen;
            // Every "Menu" in the simple name is replaced, so a class FooMenu needs a screen class
            // FooScreen in the screen package.
            assertEquals("com.torrezo.hbm.client.screen." + menuClass.getSimpleName().replace("Menu", "Screen"),
                    screen.getClass().getName(), field.getName());
            assertSame(menuClass, screen.getMenu().getClass());
            assertSame(type, screen.getMenu().getType());
            // Matching container ids show that the client screen holds the copy of the menu just
            // opened.
            assertEquals(server.containerId, screen.getMenu().containerId);
            // Thirty-six slots: the player's main rows and hotbar, as the shift-click test below
            // relies on.
            assertEquals(36, screen.getMenu().slots.size());
            opened++;
        }
        // Pins the number of plain menu types found at 112.
        assertEquals(112, opened);
    }

    @Test
    void usingTheAssemblyMachineOrThePneumaticStorageOpensItsMenuWithItsPosition() {
        ServerLevel level = (ServerLevel) player.level();
        BlockPos machine = new BlockPos(19050, 64, 0);
        BlockPos storage = new BlockPos(19060, 64, 0);
        level.setBlockAndUpdate(machine, HbmBlocks.MACHINE_ASSEMBLY_MACHINE.get().defaultBlockState());
        level.setBlockAndUpdate(storage, HbmBlocks.PNEUMATIC_STORAGE.get().defaultBlockState());
        for (BlockPos pos : new BlockPos[]{machine, storage}) {
            level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
            LegacyPlainScreen<?> screen = (LegacyPlainScreen<?>) Minecraft.getInstance().screen;
            // Each block must open its own menu class, carrying that block's position rather than
            // POS.
            assertSame(pos == machine ? AssemblyMachineMenu.class : PneumaticStorageMenu.class, screen.getMenu().getClass());
            assertEquals(pos, screen.getMenu().blockPos());
            // Closing the screen before the next use keeps the second check on the storage's own
            // screen.
            screen.onClose();
        }
    }

    @Test
    void shiftClickMovesBetweenMainRowsAndHotbarAndReachIsEightBlocks() {
        AbstractContainerMenu menu = open(HbmMenus.ASHPIT.get());
        Inventory inventory = player.getInventory();
        // Clearing all 36 slots first keeps items from earlier steps out of the counts.
        for (int slot = 0; slot < 36; slot++) {
            inventory.setItem(slot, ItemStack.EMPTY);
        }
        inventory.setItem(0, new ItemStack(Items.IRON_INGOT, 60));
        inventory.setItem(9, new ItemStack(Items.IRON_INGOT, 10));
        // Main row slot 0 (inventory 9) goes to the hotbar: first onto the equal stack, then the first empty slot.
        assertEquals(10, menu.quickMoveStack(player, 0).getCount());
        assertEquals(64, inventory.getItem(0).getCount());
        assertEquals(6, inventory.getItem(1).getCount());
        assertTrue(inventory.getItem(9).isEmpty());
        // Shift-clicking the now-empty slot returns an empty stack.
        assertTrue(menu.quickMoveStack(player, 0).isEmpty());
        // A hotbar stack goes to the main rows; with the main rows full of another item, nothing moves.
        assertEquals(6, menu.quickMoveStack(player, 28).getCount());
        assertEquals(6, inventory.getItem(9).getCount());
        for (int slot = 9; slot < 36; slot++) {
            inventory.setItem(slot, new ItemStack(Items.GOLD_INGOT, 64));
        }
        // Iron can't stack on gold and no main-row slot is empty, so nothing moves and an empty
        // stack comes back.
        assertTrue(menu.quickMoveStack(player, 27).isEmpty());
        assertEquals(64, inventory.getItem(0).getCount());
        for (int slot = 0; slot < 36; slot++) {
            inventory.setItem(slot, ItemStack.EMPTY);
        }

        player.setPos(POS.getX() + 0.5D, POS.getY() + 0.5D, POS.getZ() + 8.5D);
        // Measured from the block's center, Z +8.5 is 8.0 away and Z +8.6 is 8.1, so the limit is
        // 8 blocks with 8 itself allowed.
        assertTrue(menu.stillValid(player));
        player.setPos(POS.getX() + 0.5D, POS.getY() + 0.5D, POS.getZ() + 8.6D);
        assertFalse(menu.stillValid(player));
        // Reach is a sphere: six blocks on two axes is past eight.
        player.setPos(POS.getX() + 6.5D, POS.getY() + 6.5D, POS.getZ() + 0.5D);
        assertFalse(menu.stillValid(player));
    }
}
