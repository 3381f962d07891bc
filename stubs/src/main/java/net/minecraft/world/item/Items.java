// Stand-in for Minecraft's Items: the vanilla items that the mod and its data name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item LEATHER = register("leather");
    public static final Item CLAY_BALL = register("clay_ball");
    /**
     * The empty bucket stacks to 64 here, as a plain Item, whereas Minecraft's stacks to 16.
     */
    public static final Item BUCKET = register("bucket");
    /**
     * Filled buckets stack to 64 here, since stacksTo(1) is not set, whereas Minecraft's stack to
     * one.
     */
    public static final Item WATER_BUCKET = register("water_bucket", new Item.Properties().craftRemainder(BUCKET));
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item.Properties().craftRemainder(BUCKET));
    public static final Item GLASS_BOTTLE = register("glass_bottle");
    /**
     * A plain Item here, stacking to 64, whereas Minecraft's potion stacks to one.
     */
    public static final Item POTION = register("potion");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item DIAMOND = register("diamond");
    public static final Item EMERALD = register("emerald");
    public static final Item REDSTONE = register("redstone");
    public static final Item COAL = register("coal");
    public static final Item CHARCOAL = register("charcoal");
    public static final Item GUNPOWDER = register("gunpowder");
    public static final Item ARROW = register("arrow");
    public static final Item BREAD = register("bread");
    public static final Item PAPER = register("paper");
    public static final Item BOOK = register("book");
    public static final Item WHEAT = register("wheat");
    /** Plants wheat. */
    public static final Item WHEAT_SEEDS = register("wheat_seeds",
            new BlockItem(net.minecraft.world.level.block.Blocks.WHEAT, new Item.Properties()));
    public static final Item GRAVEL = register("gravel",
            new BlockItem(net.minecraft.world.level.block.Blocks.GRAVEL, new Item.Properties()));
    public static final Item PACKED_ICE = register("packed_ice",
            new BlockItem(net.minecraft.world.level.block.Blocks.PACKED_ICE, new Item.Properties()));

    private Items() {
    }

    private static Item register(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item register(String name, Item.Properties properties) {
        return register(name, new Item(properties));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", name), item);
    }
}
