/*
 * Adds language-file description lines to the tooltips of items in the reinhardtshbm namespace.
 * detailsFor reads the entries under "item.<ns>.<path>.desc", falling back to the "block." prefix.
 * Each base is read either as one entry split on "$" or as numbered entries .1, .2 and so on, up
 * to 32. When hasNativeDetails finds the tooltip already carrying lines other than the name and
 * the hint, nothing is added. Otherwise, with shift held the lines are appended in yellow, and
 * without shift one dark-gray italic hold-shift hint is appended. All text comparisons go through
 * normalize, so formatting codes, surrounding spaces and case never cause duplicates.
 */
package com.torrezo.hbm.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "reinhardtshbm", value = Dist.CLIENT)
public final class LegacyItemDetailsTooltip {
    private static final String HOLD_SHIFT_KEY = "desc.reinhardtshbm.tooltip.hold_shift";
    /**
     * Upper bound on the numbered suffixes read by appendDescription.
     */
    private static final int MAX_INDEXED_LINES = 32;

    private LegacyItemDetailsTooltip() {
    }

    @SubscribeEvent
    public static void appendLegacyDetails(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        Item item = stack.getItem();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        // Items from other namespaces, or with no registry key, are left untouched.
        if (id == null || !"reinhardtshbm".equals(id.getNamespace())) {
            return;
        }
        Language language = Language.getInstance();

        List<Component> details = detailsFor(id, language);
        // hasNativeDetails runs only when there is something to add.
        if (details.isEmpty() || hasNativeDetails(event.getToolTip(), stack, id)) {
            return;
        }

        List<Component> tooltip = event.getToolTip();
        if (Screen.hasShiftDown()) {
            for (Component detail : details) {
                // Each detail is added only if no existing line already reads the same after
                // normalize.
                if (!containsText(tooltip, detail.getString())) {
                    tooltip.add(detail.copy().withStyle(ChatFormatting.YELLOW));
                }
            }
        } else {
            // The resolved hint text is compared so that the hint is added at most once per
            // tooltip.
            String holdShift = language.getOrDefault(HOLD_SHIFT_KEY);
            if (!containsText(tooltip, holdShift)) {
                tooltip.add(Component.translatable(HOLD_SHIFT_KEY).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            }
        }
    }

    private static List<Component> detailsFor(ResourceLocation id, Language language) {
        List<Component> details = new ArrayList<>();
        String itemBase = "item." + id.getNamespace() + "." + id.getPath() + ".desc";
        String blockBase = "block." + id.getNamespace() + "." + id.getPath() + ".desc";

        appendDescription(details, itemBase, language);
        // The block-prefixed key is tried only when the item-prefixed one yielded no lines.
        if (details.isEmpty()) {
            appendDescription(details, blockBase, language);
        }
        return details;
    }

    private static void appendDescription(List<Component> target, String baseKey, Language language) {
        String singleLine = language.getOrDefault(baseKey);
        // Language.getOrDefault returns the key itself when no translation exists, so a difference
        // means a single entry exists. Splitting with limit -1 keeps empty pieces, which the blank
        // test then drops: "A$$B" yields "A" and "B".
        if (!singleLine.equals(baseKey)) {
            for (String line : singleLine.split("\\$", -1)) {
                if (!line.isBlank()) {
                    target.add(Component.literal(line));
                }
            }
            return;
        }

        // Reading stops at the first missing index, so with .1, .2 and .4 defined only .1 and .2
        // are shown.
        for (int index = 1; index <= MAX_INDEXED_LINES; index++) {
            String key = baseKey + "." + index;
            String line = language.getOrDefault(key);
            if (line.equals(key)) {
                // A missing .1 means the base has no description at all, and nothing is added.
                if (index == 1) {
                    return;
                }
                break;
            }
            if (!line.isBlank()) {
                target.add(Component.literal(line));
            }
        }
    }

    private static boolean hasNativeDetails(List<Component> tooltip, ItemStack stack, ResourceLocation id) {
        // A tooltip holding only its title line cannot contain native details.
        if (tooltip.size() <= 1) {
            return false;
        }

        Set<String> titleLines = new HashSet<>();
        titleLines.add(normalize(stack.getHoverName().getString()));
        titleLines.add(normalize(Component.translatable("item." + id.getNamespace() + "." + id.getPath()).getString()));
        titleLines.add(normalize(Component.translatable("block." + id.getNamespace() + "." + id.getPath()).getString()));
        String holdShift = normalize(Component.translatable(HOLD_SHIFT_KEY).getString());

        // Index 0 is the title and is skipped; any other line that is not blank, not one of the
        // name forms and not the hint counts as a native detail, whatever its source.
        for (int index = 1; index < tooltip.size(); index++) {
            String line = normalize(tooltip.get(index).getString());
            if (!line.isBlank() && !titleLines.contains(line) && !holdShift.equals(line)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsText(List<Component> tooltip, String text) {
        String normalized = normalize(text);
        for (Component line : tooltip) {
            if (normalize(line.getString()).equals(normalized)) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String text) {
        // Strips section-sign formatting codes (0-9, A-F, K-O, R, in either case), then trims and
        // lowercases with Locale.ROOT so the result does not depend on the user's locale: "§eHello
        // " becomes "hello".
        return text.replaceAll("(?i)§[0-9A-FK-OR]", "").trim().toLowerCase(Locale.ROOT);
    }
}
