/*
 * The small legacy structures scattered over the surface, one template each, read as the mod's
 * other templates from assets/reinhardtshbm/structures/<name>.nbt. The start checks at common
 * setup that every template named here is shipped: validateTemplates logs each missing one and
 * hands back their names, so a pack without them still loads and only those pieces stay away.
 */
package com.torrezo.hbm.worldgen.structure;

import com.torrezo.hbm.ReinhardtsHBM;

import java.util.List;

public final class HbmLegacyScatterStructure {
    /** The scattered pieces by template name. */
    public static final List<String> TEMPLATES = List.of("antenna", "ruin");

    private HbmLegacyScatterStructure() {
    }

    public static List<String> validateTemplates() {
        return missingTemplates("scatter", TEMPLATES);
    }

    /** The names whose template file is not on the class path, each logged once. */
    static List<String> missingTemplates(String owner, List<String> templates) {
        List<String> missing = templates.stream()
                .filter(name -> HbmLegacyScatterStructure.class.getResource(
                        "/assets/" + ReinhardtsHBM.MOD_ID + "/structures/" + name + ".nbt") == null)
                .toList();
        missing.forEach(name -> ReinhardtsHBM.LOGGER.warn("Legacy {} structure template {} is missing", owner, name));
        return missing;
    }
}
