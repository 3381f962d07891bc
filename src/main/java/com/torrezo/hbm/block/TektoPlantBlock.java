/*
 * Tekto's rubber plant, growing on rubber grass: grass, fern or shrub by its state.
 */
package com.torrezo.hbm.block;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Beyond its KIND state property this block has no behaviour of its own, so which plant a placed
 * block shows comes only from that property.
 */
public class TektoPlantBlock extends Block {
    /**
     * KIND's allowed values and their saved names come from Kind, for example GRASS is stored as
     * "grass".
     */
    public static final EnumProperty<Kind> KIND = EnumProperty.create("kind", Kind.class);

    public TektoPlantBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this line KIND would not exist on this block's states, and setting it on one
        // would throw.
        builder.add(KIND);
    }

    public enum Kind implements StringRepresentable {
        GRASS,
        FERN,
        SHRUB;

        @Override
        public String getSerializedName() {
            // Locale.ROOT keeps the lowercasing the same on every system locale, so SHRUB always
            // becomes "shrub".
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
