/*
 * The larger legacy structures that world generation picks from, one template each: the Martian
 * base that MartianStartEvents places for a start on Mars, and the bunker of the legacy surface.
 * validateTemplates checks at common setup that each is shipped, as HbmLegacyScatterStructure does
 * for its pieces: each missing one is logged and named in what it hands back.
 */
package com.torrezo.hbm.worldgen.structure;

import java.util.List;

public final class HbmLegacyStructureSelection {
    public static final List<String> TEMPLATES = List.of("martian-base", "bunker");

    private HbmLegacyStructureSelection() {
    }

    public static List<String> validateTemplates() {
        return HbmLegacyScatterStructure.missingTemplates("selection", TEMPLATES);
    }
}
