package com.torrezo.hbm.item;

import net.minecraft.world.item.Item;

/**
 * A round of standard ammunition. Its type says what a fired bullet of it does on impact: the
 * blast radius (0 for none) and whether the blast sets fire.
 */
public class StandardAmmoItem extends Item {
    public StandardAmmoItem(Properties properties) {
        super(properties);
    }

    public enum StandardAmmoType {
        /** Rocket with a shaped charge: a blast of 3. */
        ROCKET_HEAT(3.0F, false),
        /** Incendiary rocket: a blast of 3 that sets fire. */
        ROCKET_INC(3.0F, true),
        /** 12-gauge explosive slug of the tankbot: a blast of 1.5. */
        TANKBOT_G12_EXPLOSIVE(1.5F, false),
        /** 7.62 mm armour-piercing round: no blast. */
        R762_AP(0.0F, false);

        private final float blastRadius;
        private final boolean incendiary;

        StandardAmmoType(float blastRadius, boolean incendiary) {
            this.blastRadius = blastRadius;
            this.incendiary = incendiary;
        }

        public float blastRadius() {
            return blastRadius;
        }

        public boolean incendiary() {
            return incendiary;
        }
    }
}
