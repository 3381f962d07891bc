/*
 * Tests that using the manual designator from the main hand opens its screen, and that screen
 * clicks step the x and z targets stored in the held stack's custom data. Action payloads are
 * dropped when the main hand holds something else or the request is malformed, and a snap request
 * sets the targets from the player's position. data() reads a copy of that custom data.
 */
package com.torrezo.hbm.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.torrezo.hbm.client.screen.ManualDesignatorScreen;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The manual designator's screen edits the targets on the held item, and only on it. */
class ManualDesignatorJobTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    private final ServerPlayer player = Minecraft.getInstance().serverPlayer;

    private static CompoundTag data(ItemStack stack) {
        // Falls back to CustomData.EMPTY, so a stack with no data gives an empty tag, which the
        // later assertion compares against new CompoundTag().
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    @Test
    void theScreenStepsTheTargetsOfTheHeldDesignatorAndBadRequestsChangeNothing() {
        ItemStack designator = new ItemStack(HbmItems.DESIGNATOR_MANUAL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, designator);
        designator.getItem().use(level, player, InteractionHand.MAIN_HAND);
        ManualDesignatorScreen screen = assertInstanceOf(ManualDesignatorScreen.class, Minecraft.getInstance().screen);
        // Centres the 176 by 178 GUI in a 1280 by 720 window: left = 552, top = 271.
        int left = (1280 - 176) / 2;
        int top = (720 - 178) / 2;
        // Button columns are 27 pixels apart starting 25 pixels in, and each click lands one pixel
        // inside the button.
        screen.mouseClicked(left + 25 + 2 * 27 + 1, top + 26 + 1, 0); // X + 10
        screen.mouseClicked(left + 25 + 3 * 27 + 1, top + 134 + 1, 0); // Z - 50
        assertEquals(10, data(designator).getInt("xCoord"));
        assertEquals(-50, data(designator).getInt("zCoord"));

        // The designator is no longer in the hand, so its data must stay as the clicks left it.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT));
        NetworkRegistry.deliver(new ManualDesignatorActionPayload(0, 100, 0), player);
        assertEquals(10, data(designator).getInt("xCoord"), "a player not holding the designator changes nothing");

        // A fresh designator with no data, held at x 15103.6 and z -7.4.
        player.setItemInHand(InteractionHand.MAIN_HAND, designator = new ItemStack(HbmItems.DESIGNATOR_MANUAL.get()));
        player.setPos(15103.6, 64, -7.4);
        NetworkRegistry.deliver(new ManualDesignatorActionPayload(0, 7, 0), player);
        NetworkRegistry.deliver(new ManualDesignatorActionPayload(0, 5, 2), player);
        NetworkRegistry.deliver(new ManualDesignatorActionPayload(2, 1, 0), player);
        assertEquals(new CompoundTag(), data(designator), "odd steps, references and snaps with a value are dropped");
        // Two snap requests with value 0 set x and z from the position. 15103.6 becomes 15104 and
        // -7.4 becomes -7, so each coordinate is rounded to the nearest block, not floored.
        NetworkRegistry.deliver(new ManualDesignatorActionPayload(2, 0, 0), player);
        NetworkRegistry.deliver(new ManualDesignatorActionPayload(2, 0, 1), player);
        assertEquals(15104, data(designator).getInt("xCoord"));
        assertEquals(-7, data(designator).getInt("zCoord"));
    }
}
