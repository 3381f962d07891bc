/*
 * A spent RTG pellet; its variant names the isotope it was.
 */
package com.torrezo.hbm.item;

public class RtgDepletedPelletItem extends LegacyVariantItem {
    public RtgDepletedPelletItem(Properties properties) {
        super(properties);
    }
}
