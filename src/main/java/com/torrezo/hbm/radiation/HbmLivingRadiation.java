/*
 * The radiation a living entity carries with it. Digamma, the radiation that no shielding stops,
 * also jams radars that see the entity.
 */
package com.torrezo.hbm.radiation;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class HbmLivingRadiation {
    private static final Map<LivingEntity, HbmLivingRadiation> BY_ENTITY = new WeakHashMap<>();

    private float digamma;

    private HbmLivingRadiation() {
    }

    /** The entity's radiation; an entity that never took any has none. */
    public static HbmLivingRadiation get(LivingEntity entity) {
        return BY_ENTITY.computeIfAbsent(entity, ignored -> new HbmLivingRadiation());
    }

    public float getDigamma() {
        return digamma;
    }
}
