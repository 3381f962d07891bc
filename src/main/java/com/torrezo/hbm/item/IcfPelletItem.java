/*
 * A fuel pellet of the ICF (inertial confinement fusion reactor): two different fusion fuels,
 * optionally muon-catalysed. setup builds the stack of one mix; the ICF burns it down into a
 * depleted pellet.
 */
package com.torrezo.hbm.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.torrezo.hbm.registry.HbmItems;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class IcfPelletItem extends Item {
    public enum Fuel {
        DEUTERIUM,
        TRITIUM,
        HELIUM3,
        LITHIUM;

        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** The mix a pellet holds: its two fuels by name and whether it is muon-catalysed. */
    public record Mix(String first, String second, boolean muon) {
        public static final Codec<Mix> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("first").forGetter(Mix::first),
                Codec.STRING.fieldOf("second").forGetter(Mix::second),
                Codec.BOOL.optionalFieldOf("muon", false).forGetter(Mix::muon)
        ).apply(instance, Mix::new));
    }

    public IcfPelletItem(Properties properties) {
        super(properties);
    }

    public static ItemStack setup(Fuel first, Fuel second, boolean muon) {
        ItemStack stack = new ItemStack(HbmItems.ICF_PELLET.get());
        stack.set(LegacyItemComponents.ICF_PELLET.get(), new Mix(first.id(), second.id(), muon));
        return stack;
    }
}
