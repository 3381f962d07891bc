package com.torrezo.hbm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.platform.InputConstants;
import com.torrezo.hbm.registry.HbmItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Detail lines from the lang file on the tooltips of the mod's items. */
class LegacyItemDetailsTooltipTest {
    static {
        HostLauncher.start();
    }

    /** The tooltip lines after the game bus has handled the event, with shift held or not. */
    private static List<String> tooltip(ItemStack stack, boolean shift, String... lines) {
        List<Component> tooltip = new ArrayList<>(List.of(stack.getHoverName()));
        for (String line : lines) {
            tooltip.add(Component.literal(line));
        }
        InputConstants.press(GLFW.GLFW_KEY_LEFT_SHIFT, shift);
        try {
            NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, tooltip));
        } finally {
            InputConstants.press(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        }
        return tooltip.stream().skip(1).map(Component::getString).toList();
    }

    @Test
    void showsDetailsWithShiftTheHintWithoutAndNothingOverOwnLines() {
        ItemStack pellet = new ItemStack(HbmItems.ICF_PELLET.get());
        assertEquals(List.of("Two fusion fuels, pressed into a pellet", "Burnt in the ICF"), tooltip(pellet, true));
        assertEquals(List.of("Hold SHIFT for details"), tooltip(pellet, false));
        assertEquals(List.of("Fuel: deuterium"), tooltip(pellet, true, "Fuel: deuterium"));
    }

    @Test
    void readsNumberedBlockKeysAndLeavesOtherItemsAlone() {
        // A block's numbered lines. A hint already there (formatting, spaces and case aside) is no
        // line of the item's own, and is not added a second time.
        assertEquals(List.of("Stores items for the pneumatic network", "Join it to other storages with pneumatic tubes"),
                tooltip(new ItemStack(HbmItems.PNEUMATIC_STORAGE.get()), true));
        assertEquals(List.of("§8Hold shift FOR details ", "Stores items for the pneumatic network",
                        "Join it to other storages with pneumatic tubes"),
                tooltip(new ItemStack(HbmItems.PNEUMATIC_STORAGE.get()), true, "§8Hold shift FOR details "));
        assertEquals(List.of("Hold SHIFT for details"),
                tooltip(new ItemStack(HbmItems.ICF_PELLET.get()), false, "Hold SHIFT for details"));
        // No description, or another namespace: nothing.
        assertEquals(List.of(), tooltip(new ItemStack(HbmItems.BOLTGUN.get()), false));
        assertEquals(List.of(), tooltip(new ItemStack(Items.COAL), false));
    }
}
