// Stand-in for Minecraft's Registry: entries by id, in the order they were registered.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.location());
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    private final Map<ResourceLocation, Set<ResourceLocation>> tags = new java.util.HashMap<>();

    /** Sets which ids the tag holds, as a data reload does. */
    public void bindTag(ResourceLocation tag, java.util.Collection<ResourceLocation> ids) {
        tags.put(tag, Set.copyOf(ids));
    }

    public boolean isInTag(net.minecraft.tags.TagKey<T> tag, T value) {
        ResourceLocation id = getKey(value);
        return id != null && tags.getOrDefault(tag.location(), Set.of()).contains(id);
    }

    /** A holder of the value that knows the value's tags. */
    public Holder<T> wrapAsHolder(T value) {
        // This holder has no key, so unwrapKey is empty and is(ResourceKey) gives false; Minecraft
        // instead gives a registered value its reference holder, which knows its key.
        return new Holder<>() {
            @Override
            public T value() {
                return value;
            }

            @Override
            public boolean is(net.minecraft.tags.TagKey<T> tag) {
                return isInTag(tag, value);
            }
        };
    }

    public java.util.Optional<T> getOptional(ResourceLocation id) {
        return java.util.Optional.ofNullable(byId.get(id));
    }

    /** A holder of the entry under the key, which knows its key; an absent entry throws. */
    @SuppressWarnings("unchecked")
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        T value = byId.get(key.location());
        if (value == null) {
            throw new IllegalStateException("Missing key in " + this.key.location() + ": " + key.location());
        }
        return new Holder.Reference<>((ResourceKey<T>) key, value);
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }
}
