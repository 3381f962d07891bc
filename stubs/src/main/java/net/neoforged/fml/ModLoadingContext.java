// Stand-in for FML's ModLoadingContext: the mod being loaded, one in this host.
package net.neoforged.fml;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final ModContainer container = new ModContainer();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public ModContainer getActiveContainer() {
        return container;
    }
}
