package com.torrezo.hbm.entity;

import java.util.Locale;

/**
 * Material tier of an invasion craft, cheapest first. A tier sets the craft's health and the
 * damage of its beam, and names its texture (siege_craft_<key>, ufo_siege_<key>).
 */
public enum SiegeTier {
    CLAY(15.0F, 2.0F),
    STONE(20.0F, 3.0F),
    IRON(25.0F, 4.0F),
    SILVER(30.0F, 5.0F),
    GOLD(40.0F, 6.0F),
    DESH(50.0F, 8.0F),
    SCHRAB(75.0F, 12.0F),
    DNT(100.0F, 16.0F);

    private final float health;
    private final float damage;

    SiegeTier(float health, float damage) {
        this.health = health;
        this.damage = damage;
    }

    /** Max health of a small siege UFO of this tier; the large siege craft has four times it. */
    public float health() {
        return health;
    }

    /** Damage of one beam shot. */
    public float damage() {
        return damage;
    }

    public String textureKey() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Saved tiers are read by ordinal; anything out of range reads as CLAY. */
    static SiegeTier byOrdinal(int ordinal) {
        SiegeTier[] tiers = values();
        return ordinal >= 0 && ordinal < tiers.length ? tiers[ordinal] : CLAY;
    }
}
