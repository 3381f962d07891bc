// Stand-in for Minecraft's DataComponents: the vanilla component types the mod reads.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<Integer> DAMAGE = DataComponentType.<Integer>builder().persistent(Codec.INT).build();
    /**
     * Built without a codec, so codec() gives null for potion contents, food and custom data here,
     * while the game gives each of them a persistent codec.
     */
    public static final DataComponentType<PotionContents> POTION_CONTENTS = DataComponentType.<PotionContents>builder().build();
    public static final DataComponentType<FoodProperties> FOOD = DataComponentType.<FoodProperties>builder().build();
    public static final DataComponentType<CustomData> CUSTOM_DATA = DataComponentType.<CustomData>builder().build();

    private DataComponents() {
    }
}
