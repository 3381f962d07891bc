// Stand-in for Minecraft's ItemStack: an item, a count and the data components it carries.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.ItemCapability;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    /** What the providers registered for this stack's item hand out, or null. */
    public <T> T getCapability(ItemCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /**
     * This stub reads the item's default and gives 64 for an empty stack, whereas Minecraft reads
     * the stack's MAX_STACK_SIZE component.
     */
    public int getMaxStackSize() {
        return isEmpty() ? 64 : item.getDefaultMaxStackSize();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // Only components set on this stack are held, so any component an item would carry by
        // default reads as null here; in Minecraft, a stack also sees its item's default
        // components.
        return (T) components.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value == null ? defaultValue : value;
    }

    public void remove(DataComponentType<?> type) {
        components.remove(type);
    }

    public <T> void set(DataComponentType<? super T> type, T value) {
        if (this != EMPTY) {
            components.put(type, value);
        }
    }

    /** Damage is held between 0 and the item's durability, so an item without one takes none. */
    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, isEmpty() ? 0 : item.getMaxDamage(this))));
    }

    public int getDamageValue() {
        Integer damage = get(DataComponents.DAMAGE);
        return damage == null ? 0 : damage;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        if (taken <= 0) {
            return EMPTY;
        }
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    /** Writes the item's id and count into the given compound; components are not kept. */
    public Tag save(HolderLookup.Provider registries, Tag output) {
        CompoundTag tag = (CompoundTag) output;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        return tag;
    }

    /**
     * An empty stack is written here as air with count 0, whereas Minecraft's save throws on an
     * empty stack.
     */
    public Tag save(HolderLookup.Provider registries) {
        return save(registries, new CompoundTag());
    }

    /** An empty stack as an empty compound, any other as save does. */
    public Tag saveOptional(HolderLookup.Provider registries) {
        return isEmpty() ? new CompoundTag() : save(registries);
    }

    /** The item's name, as the language file gives it under item.<namespace>.<path>. */
    public net.minecraft.network.chat.Component getHoverName() {
        net.minecraft.resources.ResourceLocation id = BuiltInRegistries.ITEM.getKey(getItem());
        return net.minecraft.network.chat.Component.translatable("item." + id.getNamespace() + "." + id.getPath());
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (!tag.contains("id")) {
            return EMPTY;
        }
        // Only the id and count are read, so components come back empty.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        return item == null ? EMPTY : new ItemStack(item, tag.getInt("count"));
    }

    public net.minecraft.core.component.DataComponentMap getComponents() {
        return new net.minecraft.core.component.DataComponentMap(components);
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem() && Objects.equals(first.components, second.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    /** One of what the item leaves behind when crafted with, or EMPTY. */
    public ItemStack getCraftingRemainingItem() {
        Item remainder = isEmpty() ? null : item.getCraftingRemainingItem();
        return remainder == null ? EMPTY : new ItemStack(remainder);
    }
}
