// Stand-in for NeoForge's ModList: the stand-in host loads this mod alone, plus the mods that the
// system property hbm.host.loadedMods names (comma-separated, read on each query), so that an
// optional integration such as AE2's can be switched on (-Dhbm.host.loadedMods=ae2).
package net.neoforged.fml;

import java.util.Arrays;
import java.util.Set;

public final class ModList {
    public static final String LOADED_MODS_PROPERTY = "hbm.host.loadedMods";
    private static final ModList INSTANCE = new ModList(Set.of("minecraft", "neoforge", "reinhardtshbm"));

    private final Set<String> loaded;

    private ModList(Set<String> loaded) {
        this.loaded = loaded;
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId) || Arrays.stream(System.getProperty(LOADED_MODS_PROPERTY, "").split(","))
                .map(String::trim).anyMatch(modId::equals);
    }
}
