// Stand-in for NeoForge's DeferredRegister: entries are created, in order, when the registration
// event of their registry fires.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ?>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        if (seenRegisterEvent) {
            throw new IllegalStateException("Cannot register new entries after the registration event");
        }
        DeferredHolder<T, I> holder = new DeferredHolder<>(
                ResourceKey.create(registryKey, ResourceLocation.fromNamespaceAndPath(namespace, name)));
        // Holders compare by identity, so a repeated name is not caught here; NeoForge's register
        // throws on a duplicate name.
        entries.put(holder, supplier);
        return holder;
    }

    /** The holders of every entry registered on this register, in order. */
    public java.util.Collection<DeferredHolder<T, ?>> getEntries() {
        // A snapshot, unlike NeoForge's live read-only view of the entries.
        return java.util.List.copyOf(entries.keySet());
    }

    public void register(IEventBus bus) {
        bus.addListener(this::addEntries);
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) {
            return;
        }
        seenRegisterEvent = true;
        Registry<T> registry = (Registry<T>) event.getRegistry();
        for (Map.Entry<DeferredHolder<T, ?>, Supplier<? extends T>> entry : entries.entrySet()) {
            Registry.register(registry, entry.getKey().getId(), entry.getValue().get());
            entry.getKey().bind(registry);
        }
    }
}
