/*
 * The mod's creative tabs, listing every item the mod registers: the machines tab holds the block
 * items of its large machines, the items tab everything else, each in the order of registration.
 * The tab titles are translated from itemGroup.reinhardtshbm.machines and .items.
 */
package com.torrezo.hbm.registry;

import com.torrezo.hbm.item.LargeMachineBlockItem;

import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmCreativeTabs {
	public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "reinhardtshbm");

	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MACHINES = CREATIVE_TABS.register("machines",
			() -> tab("machines", item -> item instanceof LargeMachineBlockItem));
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ITEMS = CREATIVE_TABS.register("items",
			() -> tab("items", item -> !(item instanceof LargeMachineBlockItem)));

	private HbmCreativeTabs() {
	}

	public static void register(IEventBus eventBus) {
		CREATIVE_TABS.register(eventBus);
	}

	/** A tab of the mod's registered items that the filter takes; its icon is the first of them. */
	private static CreativeModeTab tab(String name, Predicate<Item> filter) {
		return CreativeModeTab.builder()
				.title(Component.translatable("itemGroup.reinhardtshbm." + name))
				.icon(() -> HbmItems.ITEMS.getEntries().stream().map(holder -> (Item) holder.get()).filter(filter)
						.findFirst().map(ItemStack::new).orElse(ItemStack.EMPTY))
				.displayItems((parameters, output) -> HbmItems.ITEMS.getEntries().stream()
						.map(holder -> (Item) holder.get()).filter(filter).forEach(output::accept))
				.build();
	}
}
