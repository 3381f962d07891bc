/*
 * The data components of the mod's items. A legacy item keeps the sub-type that the old metadata
 * value stood for as a variant name; a battery keeps its charge; bedrock ore keeps which ore it is;
 * a linker keeps the block it points at.
 */
package com.torrezo.hbm.item;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LegacyItemComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "reinhardtshbm");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> VARIANT =
            DATA_COMPONENTS.register("variant", () -> DataComponentType.<String>builder().persistent(Codec.STRING).build());

    /** The energy a battery holds. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> CHARGE =
            DATA_COMPONENTS.register("charge", () -> DataComponentType.<Long>builder().persistent(Codec.LONG).build());

    /** Which ore a bedrock ore stack is: a legacy type's name or a celestial definition's id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> BEDROCK_ORE =
            DATA_COMPONENTS.register("bedrock_ore", () -> DataComponentType.<String>builder().persistent(Codec.STRING).build());
    /** The block position a linker points at, packed with BlockPos.asLong. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> LINKED_POS =
            DATA_COMPONENTS.register("linked_pos", () -> DataComponentType.<Long>builder().persistent(Codec.LONG).build());

    /** The frequency a satellite chip carries (SatelliteChipItem). */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> FREQUENCY =
            DATA_COMPONENTS.register("frequency", () -> DataComponentType.<Integer>builder().persistent(Codec.INT).build());

    /** The foundry material, amount and state that scraps hold (ScrapsItem). */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ScrapsItem.Contents>> SCRAPS =
            DATA_COMPONENTS.register("scraps", () -> DataComponentType.<ScrapsItem.Contents>builder().persistent(ScrapsItem.Contents.CODEC).build());
    /** The fuel mix of an ICF pellet (IcfPelletItem). */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<IcfPelletItem.Mix>> ICF_PELLET =
            DATA_COMPONENTS.register("icf_pellet", () -> DataComponentType.<IcfPelletItem.Mix>builder().persistent(IcfPelletItem.Mix.CODEC).build());

    private LegacyItemComponents() {
    }

    public static void register(IEventBus eventBus) {
        DATA_COMPONENTS.register(eventBus);
    }
}
