// Stand-in for NeoForge's NeoForgeMod: the switch that makes NeoForge register its milk fluid. The
// stand-in registers no fluids of its own, so the switch changes nothing.
package net.neoforged.neoforge.common;

public final class NeoForgeMod {
    private NeoForgeMod() {
    }

    public static void enableMilkFluid() {
    }
}
