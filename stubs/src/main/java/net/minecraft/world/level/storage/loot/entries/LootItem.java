// Stand-in for Minecraft's item entry, "minecraft:item": one of the named item.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import java.util.List;
import java.util.function.Consumer;

public class LootItem extends LootPoolSingletonContainer {
    private static final Codec<Item> ITEM = Codec.STRING.validate(name -> BuiltInRegistries.ITEM.get(ResourceLocation.parse(name)) != null
            ? DataResult.success(name) : DataResult.error(() -> "Unknown item " + name))
            .xmap(name -> BuiltInRegistries.ITEM.get(ResourceLocation.parse(name)), item -> BuiltInRegistries.ITEM.getKey(item).toString());
    public static final MapCodec<LootItem> CODEC = RecordCodecBuilder.mapCodec(instance -> singletonFields(instance)
            .and(ITEM.fieldOf("name").forGetter(entry -> entry.item))
            .apply(instance, LootItem::new));
    /**
     * Minecraft registers this type in LootPoolEntries, and its getType returns that entry; here
     * the class holds its own.
     */
    public static final LootPoolEntryType TYPE = new LootPoolEntryType(CODEC);

    private final Item item;

    private LootItem(int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions, Item item) {
        super(weight, quality, conditions, functions);
        this.item = item;
    }

    @Override
    protected void createItemStack(Consumer<ItemStack> output, LootContext context) {
        output.accept(new ItemStack(item));
    }

    @Override
    public LootPoolEntryType getType() {
        return TYPE;
    }
}
