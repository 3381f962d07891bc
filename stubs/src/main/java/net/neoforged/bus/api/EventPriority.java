// Stand-in for NeoForge's EventPriority: listeners of a higher priority hear an event first.
package net.neoforged.bus.api;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
