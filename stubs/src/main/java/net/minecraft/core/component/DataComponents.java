// Stand-in for Minecraft's DataComponents: the vanilla component types the mod reads.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.world.item.alchemy.PotionContents;

public final class DataComponents {
    public static final DataComponentType<Integer> DAMAGE = DataComponentType.<Integer>builder().persistent(Codec.INT).build();
    public static final DataComponentType<PotionContents> POTION_CONTENTS = DataComponentType.<PotionContents>builder().build();

    private DataComponents() {
    }
}
