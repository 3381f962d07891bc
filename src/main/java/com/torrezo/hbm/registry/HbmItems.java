package com.torrezo.hbm.registry;

import com.torrezo.hbm.item.BlowtorchItem;
import com.torrezo.hbm.item.BlueprintFolderItem;
import com.torrezo.hbm.item.BombCallerItem;
import com.torrezo.hbm.item.LargeMachineBlockItem;
import com.torrezo.hbm.item.UniversalGrenadeItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmItems {
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "reinhardtshbm");

	public static final DeferredHolder<Item, BlowtorchItem> BLOWTORCH =
			ITEMS.register("blowtorch", () -> new BlowtorchItem(new Item.Properties()));
	public static final DeferredHolder<Item, BlueprintFolderItem> BLUEPRINT_FOLDER =
			ITEMS.register("blueprint_folder", () -> new BlueprintFolderItem(new Item.Properties()));
	public static final DeferredHolder<Item, BombCallerItem> BOMB_CALLER =
			ITEMS.register("bomb_caller", () -> new BombCallerItem(new Item.Properties()));
	public static final DeferredHolder<Item, UniversalGrenadeItem> UNIVERSAL_GRENADE =
			ITEMS.register("universal_grenade", () -> new UniversalGrenadeItem(new Item.Properties()));
	public static final DeferredHolder<Item, LargeMachineBlockItem> MACHINE_FLUIDTANK =
			ITEMS.register("machine_fluidtank", () -> new LargeMachineBlockItem(HbmBlocks.MACHINE_FLUIDTANK.get(), new Item.Properties()));

	private HbmItems() {
	}

	public static void register(IEventBus eventBus) {
		ITEMS.register(eventBus);
	}
}
