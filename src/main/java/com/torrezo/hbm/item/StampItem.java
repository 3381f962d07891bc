/*
 * A press stamp, of one of the stamp types.
 */
package com.torrezo.hbm.item;

public class StampItem extends LegacyVariantItem {
    /** The stamp types; each comes with the loot data that names it. */
    public enum StampType {
    }

    public StampItem(Properties properties) {
        super(properties);
    }
}
