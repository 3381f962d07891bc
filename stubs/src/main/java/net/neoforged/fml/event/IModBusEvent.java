// Stand-in for NeoForge's IModBusEvent: marks events that fire on the mod event bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
