/*
 * Radiation's view of each server level: the radiation resistance of its 16-block sections,
 * cached by section until the blocks in them change. Explosions that write blocks straight into
 * sections, past the level's own block updates, drop the cached figures here. Nothing in the
 * build computes resistance yet, so the cache starts empty.
 */
package com.torrezo.hbm.radiation;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public final class HbmRadiationWorlds {
    private static final Map<ServerLevel, Map<Long, Float>> RESISTANCE = new WeakHashMap<>();

    private HbmRadiationWorlds() {
    }

    /** Forgets the resistance of one section, keyed by SectionPos.asLong. */
    public static synchronized void invalidateResistanceSection(ServerLevel level, long sectionKey) {
        Map<Long, Float> sections = RESISTANCE.get(level);
        if (sections != null) {
            sections.remove(sectionKey);
        }
    }

    /** Forgets the resistance of every section of the level. */
    public static synchronized void invalidateAllResistance(ServerLevel level) {
        RESISTANCE.remove(level);
    }
}
