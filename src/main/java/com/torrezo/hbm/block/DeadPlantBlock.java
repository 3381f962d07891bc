/*
 * A dead plant left on spoiled ground: one block whose state records which kind of plant withered
 * there (generic, grass, flower, big flower or fern).
 */
package com.torrezo.hbm.block;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class DeadPlantBlock extends Block {
    public static final EnumProperty<Kind> KIND = EnumProperty.create("kind", Kind.class);

    public DeadPlantBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(KIND);
    }

    public enum Kind implements StringRepresentable {
        GENERIC,
        GRASS,
        FLOWER,
        BIG_FLOWER,
        FERN;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
