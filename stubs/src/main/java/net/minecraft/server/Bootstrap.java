// Stand-in for Minecraft's Bootstrap: fills the vanilla part of the built-in registries.
package net.minecraft.server;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.entries.LootItem;

import java.util.Objects;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        // Touches only these holders and one loot entry type, unlike Minecraft, which bootstraps
        // every built-in registry.
        Objects.requireNonNull(Items.AIR);
        Objects.requireNonNull(net.minecraft.world.level.block.Blocks.AIR);
        Objects.requireNonNull(net.neoforged.neoforge.registries.NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS);
        Registry.register(BuiltInRegistries.LOOT_POOL_ENTRY_TYPE, ResourceLocation.parse("item"), LootItem.TYPE);
    }
}
