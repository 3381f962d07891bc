// Stand-in for NeoForge's ICapabilityProvider: hands out a capability of an object, or null.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
