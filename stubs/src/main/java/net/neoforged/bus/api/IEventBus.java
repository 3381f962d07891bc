// Stand-in for NeoForge's IEventBus.
package net.neoforged.bus.api;

import java.util.function.Consumer;

/**
 * Lacks most of NeoForge's IEventBus methods.
 */
public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    void register(Object target);

    <T extends Event> T post(T event);
}
