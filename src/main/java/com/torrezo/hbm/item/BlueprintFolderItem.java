/*
 * A folder of blueprints, standard or of the kind that discovers new ones.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.world.item.ItemStack;

public class BlueprintFolderItem extends LegacyVariantItem {
    public enum Variant {
        STANDARD,
        DISCOVER
    }

    public BlueprintFolderItem(Properties properties) {
        super(properties);
    }

    public static ItemStack stackFor(Variant variant) {
        return stackFor(HbmItems.BLUEPRINT_FOLDER.get(), variant.name());
    }
}
