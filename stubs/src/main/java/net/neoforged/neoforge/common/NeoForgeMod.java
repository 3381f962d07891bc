// Stand-in for NeoForge's NeoForgeMod: the switch that makes NeoForge register its milk fluid.
package net.neoforged.neoforge.common;

public final class NeoForgeMod {
    private static boolean milkFluidEnabled;

    private NeoForgeMod() {
    }

    public static void enableMilkFluid() {
        milkFluidEnabled = true;
    }

    public static boolean isMilkFluidEnabled() {
        return milkFluidEnabled;
    }
}
