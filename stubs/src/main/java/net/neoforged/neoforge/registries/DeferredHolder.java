// Stand-in for NeoForge's DeferredHolder: a registry entry that resolves once its registry is filled.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    public DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    public T get() {
        // Filled only when DeferredRegister calls bind; NeoForge's holder looks its entry up in
        // the registry itself.
        if (value == null) {
            throw new IllegalStateException("Registry entry not present: " + key.location());
        }
        return value;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @SuppressWarnings("unchecked")
    void bind(Registry<?> registry) {
        value = (T) registry.get(key.location());
    }
}
