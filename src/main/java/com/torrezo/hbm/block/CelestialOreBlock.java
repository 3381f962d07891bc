/*
 * Defines an ore block with a host_rock state property that records which rock it sits in,
 * defaulting to OVERWORLD. withHostRock sets that property on states of this block and returns
 * other blocks' states unchanged. HostRock.fromProfile turns a profile string into a host rock
 * value.
 */
package com.torrezo.hbm.block;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class CelestialOreBlock extends Block {
    public static final EnumProperty<HostRock> HOST_ROCK = EnumProperty.create("host_rock", HostRock.class);

    public CelestialOreBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(HOST_ROCK, HostRock.OVERWORLD));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HOST_ROCK);
    }

    public static BlockState withHostRock(BlockState state, HostRock hostRock) {
        // States of other blocks lack HOST_ROCK, and setValue throws on a missing property, so
        // those states are returned untouched.
        if (state.getBlock() instanceof CelestialOreBlock) {
            return state.setValue(HOST_ROCK, hostRock);
        }
        return state;
    }

    public enum HostRock implements StringRepresentable {
        OVERWORLD,
        MUN,
        MINMUS,
        DUNA,
        MOHO,
        DRES,
        EVE,
        IKE,
        LAYTHE,
        TEKTO;

        public static HostRock fromProfile(String profile) {
            // Matching ignores case through Locale.ROOT, so "Duna" and "DUNA" both give DUNA.
            // "moon" is an alias for MUN, and any unrecognised profile falls back to OVERWORLD.
            return switch (profile.toLowerCase(Locale.ROOT)) {
                case "mun", "moon" -> MUN;
                case "minmus" -> MINMUS;
                case "duna" -> DUNA;
                case "moho" -> MOHO;
                case "dres" -> DRES;
                case "eve" -> EVE;
                case "ike" -> IKE;
                case "laythe" -> LAYTHE;
                case "tekto" -> TEKTO;
                default -> OVERWORLD;
            };
        }

        @Override
        public String getSerializedName() {
            // The lower-case enum name becomes the host_rock value in block states; for example,
            // LAYTHE becomes "laythe". Locale.ROOT keeps that value the same under any system
            // locale.
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
