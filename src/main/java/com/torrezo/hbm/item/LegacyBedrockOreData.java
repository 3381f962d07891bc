package com.torrezo.hbm.item;

/**
 * Bedrock ore amounts at block coordinates, looked up by ore type.
 */
public final class LegacyBedrockOreData {
    private LegacyBedrockOreData() { }

    /**
     * The ore type's ordinal is the sampler channel, so Type order must line up with the channels.
     * An ordinal of 6 or more throws IllegalArgumentException.
     */
    public static double amount(int x, int z, BedrockOreItem.Type type) {
        return LegacyBedrockOreSampler.amount(x, z, type.ordinal());
    }

    public static double average(int x, int z) {
        return LegacyBedrockOreSampler.average(x, z);
    }
}
